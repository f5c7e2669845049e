/*
 * Process-wide nullable slot holding an AppInfoDataSource list, shared by all readers and writers.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu.model

import com.syvitia.android.iggim.ui.desktop.negative.cpu.CPUScanAndListActivity

object IntentModel {

    var toCPUData : ArrayList<CPUScanAndListActivity.AppInfoDataSource>? = null
}
