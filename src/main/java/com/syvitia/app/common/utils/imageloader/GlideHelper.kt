/*
 * Returns a placeholder color or drawable resource id picked at random from a fixed numbered set,
 * using one Random shared through the companion object, so callers keep no state of their own.
 */
package com.syvitia.app.common.utils.imageloader

import com.syvitia.app.common.R
import java.util.Random

class GlideHelper{

    companion object {
        /**
         * Public and mutable, so callers can swap in a seeded Random to get repeatable picks.
         */
        var random = Random()

        fun randomColor(): Int {
            return when(random.nextInt(5)) {
                0 -> R.color.placeholder_color_1
                1 -> R.color.placeholder_color_2
                2 -> R.color.placeholder_color_3
                3 -> R.color.placeholder_color_4
                4 -> R.color.placeholder_color_5
                5 -> R.color.placeholder_color_6
                else -> R.color.placeholder_color_1
            }
        }

        fun randomDrawable(): Int {
            // Adding 1 shifts the draw from 0..4 to 1..5, matching the numbering of the drawable
            // names.
            return when(random.nextInt(5) + 1) {
                1 -> R.drawable.placeholder_image_1
                2 -> R.drawable.placeholder_image_2
                3 -> R.drawable.placeholder_image_3
                4 -> R.drawable.placeholder_image_4
                5 -> R.drawable.placeholder_image_5
                6 -> R.drawable.placeholder_image_6
                else -> R.drawable.placeholder_image_1
            }
        }

    }

}
