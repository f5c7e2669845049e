/*
 * Implements DownloadListener4WithSpeed with overrides that all do nothing. A subclass can
 * therefore override only the callbacks it needs and leave the rest as no-ops. The class is open
 * for that reason. OKDownloadUtils.createTask accepts any DownloadListener4WithSpeed, so such a
 * subclass can be passed straight to it.
 */
package com.syvitia.im.core.module.download

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

open class DownloadSimpleListener: DownloadListener4WithSpeed() {
    override fun taskStart(task: DownloadTask) {

    }

    override fun infoReady(
        task: DownloadTask,
        info: BreakpointInfo,
        resumable: Boolean,
        model: Listener4SpeedAssistExtend.Listener4SpeedModel
    ) {

    }

    /**
     * currentOffset and taskSpeed describe the whole task, while progressBlock reports per block;
     * both are ignored unless overridden.
     */
    override fun progress(
        task: DownloadTask,
        currentOffset: Long,
        taskSpeed: SpeedCalculator
    ) {

    }

    /**
     * Left empty, so the end of a task is not observed unless a subclass overrides this; realCause
     * may be null.
     */
    override fun taskEnd(
        task: DownloadTask,
        cause: EndCause,
        realCause: Exception?,
        taskSpeed: SpeedCalculator
    ) {

    }

    override fun connectStart(
        task: DownloadTask,
        blockIndex: Int,
        requestHeaderFields: MutableMap<String, MutableList<String>>
    ) {

    }

    override fun connectEnd(
        task: DownloadTask,
        blockIndex: Int,
        responseCode: Int,
        responseHeaderFields: MutableMap<String, MutableList<String>>
    ) {

    }

    override fun progressBlock(
        task: DownloadTask,
        blockIndex: Int,
        contentLength: Long,
        blockSpeed: SpeedCalculator
    ) {

    }

    override fun blockEnd(
        task: DownloadTask,
        blockIndex: Int,
        info: BlockInfo?,
        blockSpeed: SpeedCalculator
    ) {

    }
}
