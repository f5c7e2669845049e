package com.syvitia.android.iggim.ui.desktop.negative.presenter

import com.syvitia.android.iggim.ui.desktop.negative.model.AppInfoDataIntent
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import io.reactivex.Observable
import java.util.ArrayList

/**
 * Presenter interface for the memory cleaning screen
 */
interface IMemoryCleaningPresenter : ILifePresenter {

    /**
     * View callback interface for the memory cleaning screen
     */
    interface View

    /**
     * Clean memory
     */
    fun cleanMemory(apps: ArrayList<AppInfoDataIntent>): Observable<Int>
}
