/*
 * Open BussJNIListener implementation that declares no members of its own.
 */
package com.syvitia.im.core.listener

 open class AppDBSimpleListener : BussJNIListener {

}
