package com.syvitia.android.iggim.ui.desktop.negative.presenter.impl

import com.syvitia.android.iggim.ui.desktop.negative.presenter.INoteListPresenter
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.dao.model.NoteInfoEntity
import com.syvitia.im.core.module.CoreService
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class NoteListPresenter(val view: INoteListPresenter.View) : LifePresenter(), INoteListPresenter {

    /**
     * Queries all notes off the main thread and hands the list to the view on the main thread.
     */
    override fun loadNotes() {
        val observable = Observable.create<List<NoteInfoEntity>> { domainEmitter -> queryAllNotes(domainEmitter) }
        val observer = object : DisposableObserver<List<NoteInfoEntity>>() {
            public override fun onNext(list: List<NoteInfoEntity>) {
                view.showNotes(list)
            }

            // Errors, including exceptions thrown inside the query, arrive here and are only
            // printed; the view is not updated.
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
     * Emits the whole list once and then completes.
     */
    private fun queryAllNotes(domainEmitter: ObservableEmitter<List<NoteInfoEntity>>) {
        domainEmitter.onNext(CoreService.getInstance().appDbModule.noteInfoList)
        domainEmitter.onComplete()
    }
}
