package com.syvitia.im.core.eventbus;

/**
 * EventBus,用于广播的Command
 *
 */
public class CheckLoginCommand {

}
