/*
 * Marker class with no fields, so only its type carries meaning.
 */
package com.syvitia.im.core.eventbus

class StartCheckIsHomeEvent
