/*
 * Immutable widget description: label, size limits, optional provider and drawables, and an int
 * icon.
 */
package com.syvitia.im.core.model

import android.content.ComponentName
import android.graphics.drawable.Drawable

/**
 * Only provider, previewImage and iconImage have defaults (null); every other field must be
 * passed.
 */
data class AppWidget (
        val label :String  ,
        val minWidth: Int  ,
        val minHeight: Int  ,
        val minResizeWidth: Int  ,
        val minResizeHeight: Int  ,
        val provider:ComponentName?=null,
        val previewImage:Drawable?=null,
        val iconImage:Drawable?=null,
        val icon:Int  ,
        )
