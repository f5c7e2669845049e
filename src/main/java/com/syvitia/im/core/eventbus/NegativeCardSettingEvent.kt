/*
 * Event holding an integer action; ACTION_DEFAULT is the only constant declared.
 */
package com.syvitia.im.core.eventbus

class NegativeCardSettingEvent(val action: Int) {

    companion object {
        const val ACTION_DEFAULT = 1
    }
}
