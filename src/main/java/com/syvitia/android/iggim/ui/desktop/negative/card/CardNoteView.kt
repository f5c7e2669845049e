package com.syvitia.android.iggim.ui.desktop.negative.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.feng.skin.manager.loader.SkinManager

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.formatModifyTime
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.im.core.dao.model.NoteInfoEntity
import com.syvitia.im.core.eventbus.NoteEvent
import com.syvitia.im.core.module.CoreService

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Note card showing up to three latest notes, with an empty state shown instead when there are
 * none.
 */
class CardNoteView : CardContentView, View.OnClickListener {

    /**
     * Holds exactly the notes currently shown, in row order, so a row click maps by index to the
     * note it displays.
     */
    private val noteList = ArrayList<NoteInfoEntity>()

    private val emptyLayout: LinearLayout
    private val noteLayout1: LinearLayout
    private val noteContent1: TextView
    private val noteTime1: TextView
    private val noteLayout2: LinearLayout
    private val noteContent2: TextView
    private val noteTime2: TextView
    private val noteLayout3: LinearLayout
    private val noteContent3: TextView
    private val noteTime3: TextView
    private val menuLayout: LinearLayout

    constructor(context: Context) : super(context) {
        // The header views are already set here because the base constructor has run.
        ivCardIcon.setBackgroundResource(R.drawable.xb)
        tvCardTitle.setText(R.string.Yc)
        // The note layout goes inside the base frame, so the findViewById calls below also find
        // views inside it.
        LayoutInflater.from(context).inflate(R.layout.O4, flyCardContent)
        emptyLayout = findViewById(R.id.jc)
        noteLayout1 = findViewById(R.id.Rb)
        noteContent1 = findViewById(R.id.Dp)
        noteTime1 = findViewById(R.id.Jp)
        noteLayout2 = findViewById(R.id.Sb)
        noteContent2 = findViewById(R.id.Ep)
        noteTime2 = findViewById(R.id.Kp)
        noteLayout3 = findViewById(R.id.Tb)
        noteContent3 = findViewById(R.id.Fp)
        noteTime3 = findViewById(R.id.Lp)
        menuLayout = findViewById(R.id.Ub)
        emptyLayout.setOnClickListener(this)
        noteLayout1.setOnClickListener(this)
        noteLayout2.setOnClickListener(this)
        noteLayout3.setOnClickListener(this)
        findViewById<TextView>(R.id.Hp).setOnClickListener(this)
        findViewById<TextView>(R.id.Gp).setOnClickListener(this)
        // Tints the image with a color taken from SkinManager when the view is built.
        findViewById<ImageView>(R.id.N8).setColorFilter(SkinManager.h().b(R.color.M4))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ivCardIcon.setBackgroundResource(R.drawable.xb)
        tvCardTitle.setText(R.string.Yc)
        LayoutInflater.from(context).inflate(R.layout.O4, flyCardContent)
        emptyLayout = findViewById(R.id.jc)
        noteLayout1 = findViewById(R.id.Rb)
        noteContent1 = findViewById(R.id.Dp)
        noteTime1 = findViewById(R.id.Jp)
        noteLayout2 = findViewById(R.id.Sb)
        noteContent2 = findViewById(R.id.Ep)
        noteTime2 = findViewById(R.id.Kp)
        noteLayout3 = findViewById(R.id.Tb)
        noteContent3 = findViewById(R.id.Fp)
        noteTime3 = findViewById(R.id.Lp)
        menuLayout = findViewById(R.id.Ub)
        emptyLayout.setOnClickListener(this)
        noteLayout1.setOnClickListener(this)
        noteLayout2.setOnClickListener(this)
        noteLayout3.setOnClickListener(this)
        findViewById<TextView>(R.id.Hp).setOnClickListener(this)
        findViewById<TextView>(R.id.Gp).setOnClickListener(this)
        findViewById<ImageView>(R.id.N8).setColorFilter(SkinManager.h().b(R.color.M4))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ivCardIcon.setBackgroundResource(R.drawable.xb)
        tvCardTitle.setText(R.string.Yc)
        LayoutInflater.from(context).inflate(R.layout.O4, flyCardContent)
        emptyLayout = findViewById(R.id.jc)
        noteLayout1 = findViewById(R.id.Rb)
        noteContent1 = findViewById(R.id.Dp)
        noteTime1 = findViewById(R.id.Jp)
        noteLayout2 = findViewById(R.id.Sb)
        noteContent2 = findViewById(R.id.Ep)
        noteTime2 = findViewById(R.id.Kp)
        noteLayout3 = findViewById(R.id.Tb)
        noteContent3 = findViewById(R.id.Fp)
        noteTime3 = findViewById(R.id.Lp)
        menuLayout = findViewById(R.id.Ub)
        emptyLayout.setOnClickListener(this)
        noteLayout1.setOnClickListener(this)
        noteLayout2.setOnClickListener(this)
        noteLayout3.setOnClickListener(this)
        findViewById<TextView>(R.id.Hp).setOnClickListener(this)
        findViewById<TextView>(R.id.Gp).setOnClickListener(this)
        findViewById<ImageView>(R.id.N8).setColorFilter(SkinManager.h().b(R.color.M4))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        ivCardIcon.setBackgroundResource(R.drawable.xb)
        tvCardTitle.setText(R.string.Yc)
        LayoutInflater.from(context).inflate(R.layout.O4, flyCardContent)
        emptyLayout = findViewById(R.id.jc)
        noteLayout1 = findViewById(R.id.Rb)
        noteContent1 = findViewById(R.id.Dp)
        noteTime1 = findViewById(R.id.Jp)
        noteLayout2 = findViewById(R.id.Sb)
        noteContent2 = findViewById(R.id.Ep)
        noteTime2 = findViewById(R.id.Kp)
        noteLayout3 = findViewById(R.id.Tb)
        noteContent3 = findViewById(R.id.Fp)
        noteTime3 = findViewById(R.id.Lp)
        menuLayout = findViewById(R.id.Ub)
        emptyLayout.setOnClickListener(this)
        noteLayout1.setOnClickListener(this)
        noteLayout2.setOnClickListener(this)
        noteLayout3.setOnClickListener(this)
        findViewById<TextView>(R.id.Hp).setOnClickListener(this)
        findViewById<TextView>(R.id.Gp).setOnClickListener(this)
        findViewById<ImageView>(R.id.N8).setColorFilter(SkinManager.h().b(R.color.M4))
    }

    private fun openNote(noteId: Long) {
        RouterManage.AppModule.openNoteContent(context, noteId)
    }

    private fun openNoteList() {
        RouterManage.AppModule.openNoteContent(context)
    }

    private fun openNoteCreator() {
        RouterManage.AppModule.openNoteList(context)
    }

    override fun reset() {

    }

    override fun refreshContent() {
        // At most three notes are asked for, one per row. This local list shadows the field of the
        // same name.
        val noteList = CoreService.getInstance().appDbModule.getRecentNotes(3)
        // The field is cleared first, so an empty result leaves no old notes for onClick to open.
        this.noteList.clear()
        // With no notes, only the empty layout shows, and the rows and menu are hidden.
        if (noteList.isEmpty()) {
            emptyLayout.visibility = View.VISIBLE
            noteLayout1.visibility = View.GONE
            noteLayout2.visibility = View.GONE
            noteLayout3.visibility = View.GONE
            menuLayout.visibility = View.GONE
        } else {
            this.noteList.addAll(noteList)
            emptyLayout.visibility = View.GONE
            menuLayout.visibility = View.VISIBLE
            noteLayout1.visibility = View.VISIBLE
            noteContent1.text = noteList[0].noteContent
            noteTime1.text = formatModifyTime(noteList[0])
            // Rows beyond the result size are hidden. For example, two notes show rows 1 and 2 and
            // hide row 3.
            if (noteList.size > 1) {
                noteLayout2.visibility = View.VISIBLE
                noteContent2.text = noteList[1].noteContent
                noteTime2.text = formatModifyTime(noteList[1])
            } else {
                noteLayout2.visibility = View.GONE
            }
            if (noteList.size > 2) {
                noteLayout3.visibility = View.VISIBLE
                noteContent3.text = noteList[2].noteContent
                noteTime3.text = formatModifyTime(noteList[2])
            } else {
                noteLayout3.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.Hp -> {
                openNoteCreator()
            }
            R.id.jc, R.id.Gp -> {
                openNoteList()
            }
            R.id.Rb -> {
                // Each size check matches the visibility rule in refreshContent, so a row click
                // never indexes past the notes shown.
                if (noteList.size > 0) {
                    // The note is opened with its createTime, converted to Long.
                    openNote(noteList[0].createTime.toLong())
                }
            }
            R.id.Sb -> {
                if (noteList.size > 1) {
                    openNote(noteList[1].createTime.toLong())
                }
            }
            R.id.Tb -> {
                if (noteList.size > 2) {
                    openNote(noteList[2].createTime.toLong())
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering the same subscriber twice makes EventBus throw, and attach can happen more
        // than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach stops events from reaching a view that is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread because refreshContent changes view text and visibility. Any
     * NoteEvent reloads the whole card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NoteEvent) {
        refreshContent()
    }

}
