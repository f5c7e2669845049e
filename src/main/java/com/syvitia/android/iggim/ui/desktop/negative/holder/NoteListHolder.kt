/*
 * Shows a note's content and its formatted modification time in a list row. When the row is
 * tapped, it passes the last bound NoteInfoEntity to the onItemClick callback.
 */
package com.syvitia.android.iggim.ui.desktop.negative.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.formatModifyTime
import com.syvitia.im.core.dao.model.NoteInfoEntity

class NoteListHolder constructor(
    val contentView: View,
    val onItemClick: (NoteInfoEntity) -> Unit
) : RecyclerView.ViewHolder(contentView) {

    private val tvCardNote by lazy { contentView.findViewById<TextView>(R.id.Cp) }
    private val tvCardNoteTime by lazy { contentView.findViewById<TextView>(R.id.Ip) }

    init {
        contentView.setOnClickListener(this::onItemClicked)
    }

    /**
     * Holds the last bound note. It stays null until the first bind, so a tap before that does
     * nothing.
     */
    var note: NoteInfoEntity? = null

    fun bind(noteInfoEntity: NoteInfoEntity) {
        note = noteInfoEntity
        tvCardNote.text = noteInfoEntity.noteContent
        tvCardNoteTime.text = noteInfoEntity.formatModifyTime()
    }

    private fun onItemClicked(view: View) {
        note?.let { onItemClick.invoke(it) }
    }
}
