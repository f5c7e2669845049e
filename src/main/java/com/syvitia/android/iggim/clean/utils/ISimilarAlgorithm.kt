package com.syvitia.android.iggim.clean.utils

/**
 * @des 实现生成 hash 特征值功能
 */
interface ISimilarAlgorithm {
    /**
     * An empty result makes groupSimilarImages skip that file.
     */
    fun computeHash(path: String): String
}
