/*
 * Holds the data for one appearance option; its fields are mutable, so selected can be changed in
 * place.
 */
package com.syvitia.android.iggim.ui.guide.model

import android.graphics.drawable.Drawable

class GuideAppearanceModel(
    var smart: Boolean, var wallpaper: Drawable, var style: Drawable,
    var title: String, var desc: String, var selected: Boolean, var defaultName: String?
) {
}
