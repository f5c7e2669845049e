package com.syvitia.android.iggim.ui.desktop.negative.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.dao.model.NoteInfoEntity

/**
 * Presenter interface for the note list screen
 */
interface INoteListPresenter : ILifePresenter {

    /**
     * View callback interface for the note list screen
     */
    interface View {
        /**
         * Show the note list
         */
        fun showNotes(notes: List<NoteInfoEntity>)
    }

    /**
     * Load the note list
     */
    fun loadNotes()
}
