package com.syvitia.android.iggim.ui.desktop.negative.presenter.impl

import com.syvitia.android.iggim.ui.desktop.negative.presenter.INoteContentPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.dao.model.NoteInfoEntity
import com.syvitia.im.core.eventbus.NoteEvent
import com.syvitia.im.core.module.CoreService
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class NoteContentPresenter(val view: INoteContentPresenter.View) : LifePresenter(), INoteContentPresenter {

    /**
     * Reads the note with this id off the main thread and shows it on the main thread; an unknown
     * id shows a fresh empty note instead.
     */
    override fun deleteNote(id: Long) {
        val observable = Observable.create<NoteInfoEntity> { domainEmitter -> emitNote(id, domainEmitter) }
        val observer = object : DisposableObserver<NoteInfoEntity>() {
            public override fun onNext(noteInfoEntity: NoteInfoEntity) {
                view.showNote(noteInfoEntity)
            }

            public override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            public override fun onComplete() {
            }
        }
        addToComposite(observer)
        observable.subscribeOn(Schedulers.c())
                .unsubscribeOn(Schedulers.c())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * A createTime of 0 marks the note as never saved, so saveNote treats it as new.
     */
    private fun createEmptyNote(): NoteInfoEntity {
        val noteInfoEntity = NoteInfoEntity()
        noteInfoEntity.createTime = 0
        noteInfoEntity.modifyTime = System.currentTimeMillis()
        noteInfoEntity.noteContent = ""
        return noteInfoEntity
    }

    override fun saveNote(noteInfoEntity: NoteInfoEntity) {
        // Set first so that a new note's createTime below equals this same modifyTime.
        noteInfoEntity.modifyTime = System.currentTimeMillis()
        // A note without a creation time has never been saved before
        val type: Int = if (noteInfoEntity.createTime.toLong() <= 0) {
            AppTools.requestSaveNote("02010007")
            FirebaseEvent.logEvent("new_note")
            noteInfoEntity.createTime = noteInfoEntity.modifyTime
            // Event type 1 marks a new note and 2 an update; the removal below posts 3.
            1
        } else {
            2
        }

        // The note is stored before the event is posted, so listeners that reload see the saved
        // state.
        CoreService.getInstance().appDbModule.saveNoteInfo(noteInfoEntity)
        EventBus.f().c(NoteEvent(type))
    }

    /**
     * Removes the note with this id and posts type 3 so listeners can react to the removal.
     */
    override fun loadNote(id: Long) {
        CoreService.getInstance().appDbModule.deleteNoteInfo(id)
        EventBus.f().c(NoteEvent(3))
    }

    /**
     * Always emits exactly one note and then completes.
     */
    private fun emitNote(id: Long, domainEmitter: ObservableEmitter<NoteInfoEntity>) {
        var noteInfoEntity = CoreService.getInstance().appDbModule.getNoteInfo(id)
        if (noteInfoEntity == null) {
            noteInfoEntity = createEmptyNote()
        }
        domainEmitter.onNext(noteInfoEntity)
        domainEmitter.onComplete()
    }
}
