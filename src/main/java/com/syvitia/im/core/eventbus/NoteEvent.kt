/*
 * Event holding an integer action; companion constants name codes 1, 2 and 3.
 */
package com.syvitia.im.core.eventbus

class NoteEvent(val action: Int) {

    companion object {
        const val ACTION_ONE = 1
        const val ACTION_TWO = 2
        const val ACTION_THREE = 3
    }
}
