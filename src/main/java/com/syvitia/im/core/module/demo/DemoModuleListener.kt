/*
 * A listener whose onMessage does nothing until a subclass overrides it.
 */
package com.syvitia.im.core.module.demo

import com.syvitia.im.core.listener.BussJNIListener

open class DemoModuleListener : BussJNIListener {

    open fun onMessage(result: String?) {
    }
}
