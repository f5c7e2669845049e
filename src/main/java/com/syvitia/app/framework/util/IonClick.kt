/*
 * Declares three callbacks that an implementer receives for a first, a second and a third click.
 */
package com.syvitia.app.framework.util

interface IonClick {
    fun onFirstClick()

    fun onSecondClick()

    fun onThirdClick()
}
