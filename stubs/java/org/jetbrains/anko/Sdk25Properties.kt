// Stand-in for Anko (org.jetbrains.anko; no registry reached here serves it): the view properties the app uses,
// as Anko's SDK module defines them.
@file:JvmName("Sdk25PropertiesKt")

package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

/** Set-only, as in Anko: reading it throws. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("'backgroundResource' property does not have a getter")
    set(value) = setBackgroundResource(value)
