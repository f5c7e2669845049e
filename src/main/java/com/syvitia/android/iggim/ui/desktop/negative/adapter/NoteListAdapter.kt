/*
 * Shows notes in a RecyclerView: setNoteList replaces the private backing list and rebinds
 * everything, each created holder gets the same click callback for the item_note_layout row, and
 * onBindViewHolder passes only the note at that position.
 */
package com.syvitia.android.iggim.ui.desktop.negative.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.holder.NoteListHolder
import com.syvitia.im.core.dao.model.NoteInfoEntity

class NoteListAdapter(val onItemClick: ((NoteInfoEntity) -> Unit)) : RecyclerView.Adapter<NoteListHolder>() {

    private val noteList: ArrayList<NoteInfoEntity> = ArrayList()

    fun setNoteList(noteList: List<NoteInfoEntity>) {
        this.noteList.clear()
        if (noteList.isNotEmpty()) {
            this.noteList.addAll(noteList)
        }
        // A full refresh is needed because the list is replaced wholesale; without it the
        // RecyclerView keeps stale counts and rows.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return noteList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteListHolder {
        return NoteListHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_note_layout, parent, false), onItemClick)
    }

    override fun onBindViewHolder(holder: NoteListHolder, position: Int) {
        holder.bind(noteList[position])
    }
}
