/*
 * Shows one note in an editor and writes edits back when the screen closes. onCreate sets up the
 * title-bar delete dialog, a watcher that caps the text length and updates a character counter,
 * and delayed keyboard focus; it then asks the presenter to load the note by createTime. The
 * presenter answers through showNote, which stores noteInfo. The finish override saves through the
 * presenter only while noteInfo is set, and deleting clears it first so the deleted note is not
 * saved again.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.presenter.INoteContentPresenter
import com.syvitia.android.iggim.ui.desktop.negative.presenter.impl.NoteContentPresenter
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.common.MLog
import com.syvitia.common.UIUtil
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.dao.model.NoteInfoEntity

import kotlin.jvm.JvmField

/**
 * 单个备忘录界面
 */
@Route(path = "/desk/note_content")
class NoteContentActivity : BaseActivity<INoteContentPresenter>(), INoteContentPresenter.View {

    /**
     * Key passed to both loadNote and deleteNote; it stays 0 unless the route sets it.
     */
    @JvmField @Autowired var createTime = 0L
    /**
     * Set by showNote and cleared on delete; finish only saves while it is non-null.
     */
    var noteInfo: NoteInfoEntity? = null

    /**
     * Saves only if the editor text differs from the loaded content. Does nothing while noteInfo
     * is null, e.g. before showNote ran or after the note was deleted.
     */
    override fun finish() {
        noteInfo?.run {
            if (findViewById<EditText>(R.id.H4)?.text?.toString() ?: "" != this.noteContent) {
                this.noteContent = findViewById<EditText>(R.id.H4)?.text?.toString()?:""
                // A note with createTime above 0 is saved even when its text was cleared to empty.
                // A note with createTime 0 or less is saved only when it has text, so an empty new
                // note is never stored.
                if (this.createTime > 0) {

                    // 保存笔记
                    supportPresenter.saveNote(this)
                } else {
                    if (this.noteContent.isNotEmpty()) {

                        // 保存笔记
                        supportPresenter.saveNote(this)
                    }
                }
            }
        }
        // Runs on every path, after the save check.
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s0)
        addIGGAgent("02010006")
        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleRightTextRes(R.string.x1)
        // The right title button asks for confirmation; only the dialog's positive listener
        // deletes.
        titleBarView.setTitleRightTextBtnClickListener { view ->
            DialogUtils.showTwoButtonDialog(this@NoteContentActivity,
                    getString(R.string.wc), null, R.string.K1, R.string.J1,
                    DialogInterface.OnClickListener { dialog, which ->
                        try {
                            // If dismiss throws, the error is logged and the deletion still goes
                            // ahead.
                            dialog.dismiss()
                        } catch (e: Exception) {
                            MLog.logErrorWithTag("MLog", e.message)
                        }
                        addIGGAgent("02010021")
                        FirebaseEvent.logEvent("delete_note")
                        supportPresenter.deleteNote(createTime)
                        // Clearing noteInfo before finish makes the finish override skip its save.
                        noteInfo = null
                        finish()
                    }, null).show()
        }
        val etContent: EditText? = findViewById(R.id.H4)
        etContent?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Caps the text at 1000 characters. Example: typing one character at the end of
                // 1000 gives length 1001 and the cursor at 1001. The surplus before the cursor, range
                // 1000..1001, is deleted, back to 1000. setText re-enters this watcher with length
                // 1000, so it does not loop.
                if ((s?.length ?:0) > 1000) {
                    var toast = Toast.makeText(this@NoteContentActivity, R.string.dd, Toast.LENGTH_SHORT)
                    toast.show();
                    val surplus = (s?.length ?: 0) - 1000
                    // The cut ends at the cursor, so the most recently typed or pasted text is
                    // removed. Clamping at 0 keeps the range valid when the cursor is nearer the
                    // start than the surplus.
                    val cut = (findViewById<EditText>(R.id.H4).selectionStart - surplus).coerceAtLeast(0)
                    findViewById<EditText>(R.id.H4).setText(s?.delete(cut, cut + surplus))
                    // The cursor always moves to the end, wherever the cut was made.
                    findViewById<EditText>(R.id.H4).setSelection(1000)
                }
                // delete has already shortened s in place, so the counter shows the trimmed
                // length.
                val length = s?.length ?: 0
                findViewById<TextView>(R.id.Do)?.text = getString(R.string.Zc, length.toString())
            }
        })
        // 打开键盘
        etContent?.postDelayed({
            focusAndShowKeyboard(etContent)
        }, 500)
        // Loading is started last; its result arrives asynchronously through showNote.
        supportPresenter.loadNote(createTime)
    }

    override fun bindPresenter(): INoteContentPresenter {
        return NoteContentPresenter(this)
    }

    override fun showNote(noteInfoEntity: NoteInfoEntity) {
        this.noteInfo = noteInfoEntity
        findViewById<TextView>(R.id.Xo)?.text = noteInfoEntity.formatModifyTime()
        // setText fires the text watcher, so the counter shows the loaded length.
        findViewById<EditText>(R.id.H4)?.setText(noteInfoEntity.noteContent)
        // Only a note with createTime above 0 offers the delete button.
        titleBarView.setTitleRightTextVisibility(if (noteInfoEntity.createTime > 0) View.VISIBLE else View.GONE)
    }

    companion object {
        /**
         * Makes the helper callable from Java as a plain static method.
         */
        @JvmStatic
        fun focusAndShowKeyboard(editText: EditText) {
            editText.requestFocus()
            UIUtil.showKeyboard(editText)
        }
    }
}
