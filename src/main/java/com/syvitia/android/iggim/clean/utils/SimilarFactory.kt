/*
 * Registry of image-hash algorithms keyed by integer id, plus the 8-pixel hash side length and a
 * shared log tag.
 */
package com.syvitia.android.iggim.clean.utils

class SimilarFactory {
    companion object {
        const val HASH_SIZE = 8
        const val ALGORITHM_AVG = 0
        const val ALGORITHM_DCT = 1
        private val TAG = this.javaClass.name
        fun getTag(): String? {
            return TAG
        }

        var algorithms =
            hashMapOf<Int, ISimilarAlgorithm>(
                ALGORITHM_AVG to SimilarImageAvg(),
                ALGORITHM_DCT to SimilarImageDct()
            )

        /**
         * Only ids 0 and 1 are registered initially; an id with no entry makes the !! throw
         * NullPointerException.
         */
        fun getAlgorithm(position: Int): ISimilarAlgorithm {
            return algorithms[position]!!
        }
    }
}
