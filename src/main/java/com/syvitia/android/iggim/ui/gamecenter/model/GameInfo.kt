package com.syvitia.android.iggim.ui.gamecenter.model

import android.graphics.Bitmap

/**
 * app info
 */
data class GameInfo(
        val packageName: String,
        val className: String,
        val name: String,
        val shortName: String,
        val iconBitmap: Bitmap? = null,
        val marketUrl: String?
)
