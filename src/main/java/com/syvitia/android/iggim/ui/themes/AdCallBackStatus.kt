/*
 * Defines the fixed set of states an ad callback can report.
 */
package com.syvitia.android.iggim.ui.themes

enum class AdCallBackStatus {
    NONE,
    OFF_SHOW_AD,
    TIMEOUT,// 超时
    NOT_SHOW_AD,
    FINISH_SHOW_AD//广告播放完毕
}
