/*
 * Holder serialized by SimilarData; assigning similarGroups also adds each path of every group to
 * similarPaths, which the setter never clears.
 */
package com.syvitia.android.iggim.clean.utils

class SimilarDataSp {
    public var similarPaths: HashSet<String> = HashSet()

    public var similarGroups: HashMap<String, ArrayList<String>> = HashMap()
        set(value) {//把Value里的每一项取出来 保存到similarPaths里面
            field = value
            for (entry in value.entries) {
                entry.value.forEach {
                    similarPaths.add(it)
                }
            }
        }
}
