package com.syvitia.android.iggim.ui.zdemo.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter
import java.io.File

interface IDemoPresenter : ILifePresenter {

    fun testHttpError()

    /**
     * The JSON is built on a background thread, and the result is reported through
     * View.onGridJsonCreated.
     */
    fun createGridJson()

    interface View {
        fun onTestHttpError()
        fun showMessage(msg: String?)
        // The file is null if runBackground never set it.
        fun onGridJsonCreated(result : Boolean, file: File?)
    }

    fun onResult(result: String)


    /**
     * @param countryCode account country code.
     * @param account user account.
     * @param password user password.
     * @param passwordType password type.
     *  0: plain text; non zero: md5.
     */
    fun login(countryCode: Int, account: String, password: String, passwordType: Int)

}
