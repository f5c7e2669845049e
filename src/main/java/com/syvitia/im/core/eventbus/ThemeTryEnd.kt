/*
 * Event wrapping a ThemesData, exposed read-only through getThemesData rather than a property.
 */
package com.syvitia.im.core.eventbus

import com.syvitia.im.core.api.model.request.ThemesData

class ThemeTryEnd(private val themesData: ThemesData) {

    fun getThemesData(): ThemesData {
        return themesData
    }
}
