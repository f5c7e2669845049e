package com.syvitia.im.core.eventbus

class FloatingBallEvent {
    var enabled: Boolean = false

    // Second accessor pair over the same state
    var isOnOrOff: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    /**
     * This is the only constructor, so every instance must state its on/off value.
     */
    constructor(isOnOrOff: Boolean) {
        this.enabled = isOnOrOff
    }
}
