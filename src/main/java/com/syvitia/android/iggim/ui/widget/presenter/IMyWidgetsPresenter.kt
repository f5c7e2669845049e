/*
 * getWidgets starts a load whose results come back through View.onGetWidgets, with a success flag
 * and a list that may be null.
 */
package com.syvitia.android.iggim.ui.widget.presenter

import com.android.launcher3.model.WidgetItem
import com.syvitia.app.framework.wl.presenter.ILifePresenter

interface IMyWidgetsPresenter : ILifePresenter {
    interface View {
        fun onGetWidgets(success: Boolean, items: List<WidgetItem>?)
    }

    fun getWidgets()
}
