/*
 * Mutable theme entry that passes viewType up to BaseThemesData and bases its identity on id
 * alone.
 */
package com.syvitia.im.core.api.model.request

class ThemesData(var state: Int = 0,
                 var id: String, var shape_type: Int, var progress: Int, viewType: Int, var type: Int, var name: String?, var cover: String?,
                 var url: String?, var default_name: String, var free: Boolean, var new: Boolean
) : BaseThemesData(viewType) {
    /**
     * Requires the exact ThemesData class, so subclasses and null are unequal; state, progress and
     * other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other?.javaClass != ThemesData::class.java) {
            return false
        }
        return if (id != (other as ThemesData).id) {
            false
        } else {
            true
        }
    }

    /**
     * Hashes only id, matching equals, even as other fields change.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
