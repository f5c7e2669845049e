/*
 * Maps a category id to a main folder id and turns a main id into a display name. Ids 33 to 49 all
 * map to 1, ids 1 to 32 each appear in exactly one CATEGORY_GROUPS array, and everything else
 * falls to 0. Names for positive main ids come from string resources looked up by a formatted
 * name.
 */
package com.syvitia.android.iggim.utils

import android.content.Context
import com.syvitia.android.iggim.R
import java.util.Locale

class CategoryHelper {

    companion object {

        const val MAX_FOLDER_CATEGORIES = 4
        const val MAIN_ID_SYSTEM_TOOLS = 0
        const val MAIN_ID_OTHER = -1
        const val MAIN_ID_NONE = -99

        const val STRING_TEMPLATE = "launcher_category_txt_%d"
        private val CATEGORY_ID_RANGE = 33..49
        private val CATEGORY_GROUPS: MutableMap<Int, IntArray> = mutableMapOf(
            Pair(2, intArrayOf(20, 31, 10, 6)),
            Pair(3, intArrayOf(24)),
            Pair(4, intArrayOf(27, 7, 8)),
            Pair(5, intArrayOf(30, 18, 2)),
            Pair(6, intArrayOf(9, 21, 4, 1)),
            Pair(7, intArrayOf(26)),
            Pair(8, intArrayOf(19, 32, 17, 12, 28, 22, 14, 3, 13, 15, 11)),
            Pair(9, intArrayOf(5, 16, 25, 29)),
            Pair(10, intArrayOf(23))
        )

        /**
         * For example, 40 returns 1, 24 returns 3, and 50 returns 0, the same value as
         * MAIN_ID_SYSTEM_TOOLS.
         */
        fun findMainId(id: Int): Int {
            if (CATEGORY_ID_RANGE.contains(id)) return 1
            for ((mainId, idArray) in CATEGORY_GROUPS) if (idArray.contains(id)) return mainId
            return 0
        }

        fun getCategoryName(ctx: Context, mainId: Int): String {
            return if (mainId <= 0) {
                when (mainId) {
                    MAIN_ID_OTHER -> ctx.resources.getString(R.string.k7)
                    MAIN_ID_SYSTEM_TOOLS -> ctx.resources.getString(R.string.l7)
                    else -> ctx.resources.getString(R.string.v3)
                }
            } else {
                // Locale.ROOT keeps the digits ASCII in every locale, so mainId 3 always becomes
                // launcher_category_txt_3; getIdentifier returns 0 when no such string exists.
                val resId = ctx.resources.getIdentifier(
                    String.format(Locale.ROOT, STRING_TEMPLATE, mainId),
                    "string",
                    ctx.packageName
                )
                try {
                    ctx.resources.getString(resId)
                } catch (e: Exception) {
                    // A missing string resource throws; fall back to the default folder name
                    ctx.resources.getString(R.string.v3)
                }
            }
        }
    }
}
