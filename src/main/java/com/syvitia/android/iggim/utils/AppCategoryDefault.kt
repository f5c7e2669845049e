/*
 * Looks up the package of whichever activity the package manager resolves for an ACTION_MAIN
 * intent in the calculator app category. It returns null when nothing resolves or the lookup
 * throws, and the exception is only printed.
 */
package com.syvitia.android.iggim.utils

import android.content.Context
import android.content.Intent

class AppCategoryDefault {
    companion object {
        fun getBrowserPackage(context: Context): String? {
            try {
                val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR)
                    .addFlags(0x10000000) // Intent.FLAG_ACTIVITY_NEW_TASK
                    .addFlags(0x200000)
                val ri = context.packageManager.resolveActivity(intent, 0)
                return ri?.activityInfo?.packageName
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
