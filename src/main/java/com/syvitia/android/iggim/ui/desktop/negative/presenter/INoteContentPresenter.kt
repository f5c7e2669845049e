package com.syvitia.android.iggim.ui.desktop.negative.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.dao.model.NoteInfoEntity

/**
 * Presenter interface for the note content screen
 */
interface INoteContentPresenter : ILifePresenter {

    /**
     * View callback interface for the note content screen
     */
    interface View {
        /**
         * Show note content
         */
        fun showNote(note: NoteInfoEntity)
    }

    /**
     * Load note content
     */
    fun loadNote(id: Long)

    /**
     * Save the note
     */
    fun saveNote(note: NoteInfoEntity)

    /**
     * Delete a note
     */
    fun deleteNote(id: Long)
}
