/*
 * Stores similar-image groups in KeyValMng as the JSON of a SimilarDataSp and loads them back with
 * the paths of deleted files removed.
 */
package com.syvitia.android.iggim.clean.utils

import com.syvitia.im.core.module.system.KeyValMng
import java.io.File

object SimilarData {


    fun saveSimilarData(value: HashMap<String, ArrayList<String>>) {
        val sp = SimilarDataSp()
        sp.similarGroups = value
        KeyValMng.putString("key_string_similar_data", JsonUtil.toJson(sp));
    }

    fun loadSimilarData(): HashMap<String, ArrayList<String>> {
        val data = KeyValMng.getString("key_string_similar_data", "")
        val sp = JsonUtil.parseJson(SimilarDataSp::class.java, data ?: "")
        // Missing paths are gathered first, keyed by path with their group key as value, and
        // removed afterwards so no list changes while it is iterated.
        val deleteData = HashMap<String, String>()//需要删除的数据
        val localData = HashMap<String, ArrayList<String>>()
        localData.putAll(sp.similarGroups)


        for (entry in localData.entries) {
            entry.value.forEach {
                if (!File(it).exists()) {
                    deleteData[it] = entry.key
                }
            }
        }
        for (entry in deleteData.entries) {
            sp.similarGroups[entry.value]?.remove(entry.key)
            localData[entry.value]?.apply {
                remove(entry.key)
            }
        }
        // Iterating the copy lets entries be removed from sp.similarGroups during the loop; only
        // groups left with exactly one path are dropped.
        for (entry in localData.entries) {
            val key = entry.key
            if (entry.value.size == 1) {
                sp.similarGroups.remove(key)
            }
        }
        return sp.similarGroups
    }
}
