/*
 * Counts the positions at which two hash strings differ.
 */
package com.syvitia.android.iggim.clean.utils

class SimilarImageUtil {
    companion object {

        /**
         * 汉明距离
         */
        fun hammingDistance(hash1: String, hash2: String): Int {
            var distance = 0
            val arr1 = hash1.toCharArray()
            val arr2 = hash2.toCharArray()
            // Iterates over hash1's length only, so extra characters in hash2 are ignored and a
            // shorter hash2 throws; "0110" against "0011" gives 2.
            for (i in arr1.indices) {
                if (arr1[i] != arr2[i]) {
                    distance++
                }
            }
            return distance
        }
    }
}
