/*
 * Lists notes in a RecyclerView and opens the note editor route. The title button opens it without
 * a createTime, and tapping a row opens it with that note's createTime. Notes are loaded through
 * the presenter in onCreate and reloaded each time a NoteEvent is posted on EventBus; results come
 * back through showNotes. EventBus registration is made in onCreate and removed in onDestroy.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.adapter.NoteListAdapter
import com.syvitia.android.iggim.ui.desktop.negative.presenter.INoteListPresenter
import com.syvitia.android.iggim.ui.desktop.negative.presenter.impl.NoteListPresenter
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.im.core.dao.model.NoteInfoEntity
import com.syvitia.im.core.eventbus.NoteEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/desk/note_list")
class NoteListActivity : BaseActivity<INoteListPresenter>(), INoteListPresenter.View {

    lateinit var noteAdapter: NoteListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t0)
        addIGGAgent("02010020")
        titleBarView.clearTitleBar()
        titleBarView.setBackClickFinish(this)
        setTitle(R.string.cd)
        titleBarView.setTitleRightTextRes(R.string.yc)
        titleBarView.setTitleRightTextBtnClickListener { view -> RouterManage.AppModule.openNoteContent(this@NoteListActivity) }
        // The adapter is built here with a click lambda, so it must exist before showNotes can
        // reach setNoteList.
        noteAdapter = NoteListAdapter({ noteInfoEntity ->
            RouterManage.AppModule.openNoteContent(this@NoteListActivity, noteInfoEntity.createTime)
        })
        findViewById<RecyclerView>(R.id.je)?.apply {
            layoutManager = LinearLayoutManager(this@NoteListActivity)
            adapter = noteAdapter
        }
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        supportPresenter.loadNotes()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread, so the reload and any adapter update run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NoteEvent) {
        supportPresenter.loadNotes()
    }

    override fun showNotes(noteList: List<NoteInfoEntity>) {
        // An empty result closes the list instead of showing an empty view. This applies both on
        // first load and on any reload triggered by a NoteEvent.
        if (noteList.isEmpty()) {
            finish()
        } else {
            noteAdapter.setNoteList(noteList)
        }
    }

    override fun bindPresenter(): INoteListPresenter {
        return NoteListPresenter(this)
    }

    override fun getStatusBarColorId(): Int {
        return R.color.f0
    }
}
