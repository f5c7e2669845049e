/*
 * Read-only view of an app: icon, title, description, component, launch intent and install flags.
 */
package com.syvitia.im.core.model

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap

interface AppInfoConvert {

    fun getContentDescription(): CharSequence?

    fun getIconBitmap(): Bitmap?

    fun getTitle(): CharSequence?

    fun getComponentName(): ComponentName?

    fun getIntent(): Intent?

    fun isNewInstall(): Boolean

    /**
     * Returns an Int, unlike the Boolean isNewInstall.
     */
    fun isSystemApp(): Int
}
