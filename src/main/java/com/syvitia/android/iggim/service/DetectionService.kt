/*
 * Declares an accessibility service that ignores every event and interrupt and returns 0 from
 * onStartCommand. Its companion holds two shared nullable fields, for a top package name and a top
 * class name, and both start as null.
 */
package com.syvitia.android.iggim.service

import android.accessibilityservice.AccessibilityService
import android.annotation.SuppressLint
import android.content.Intent
import android.view.accessibility.AccessibilityEvent

class DetectionService : AccessibilityService() {


    companion object {
        private val TAG = "DetectionService"
        var currentPackage: String? = null//当前顶层包名
        var currentClass: String? = null//当前顶层类名
    }

    @SuppressLint("WrongConstant")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return 0
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }
}
