/*
 * Reports a finished copy job to the activity. On failure it shows the error. On success it stages
 * the output file under a name based on the source, opens the save picker and shows both sizes and
 * the MD5.
 */
package com.lanrania.module_custom.ui.activity

import android.net.Uri

import java.io.File

internal class CopyResultReporter(
    private val activity: FeatureCenterActivity,
    private val work: Result<String>,
    private val output: File,
    private val uri: Uri,
    private val sourceSize: Long,
) {
    operator fun invoke() {
        // Runs before either branch, so the busy state ends on failure as well as success.
        activity.setProcessing(false)
        work.exceptionOrNull()?.let {
            activity.showError("生成失败：${it.message}")
            return
        }
        // getOrThrow cannot throw here because failures returned above; the value is the MD5 text.
        val md5 = work.getOrThrow()
        // The suggested name drops only the last extension, so clip.v1.mov becomes
        // clip.v1_new.mp4.
        activity.prepareOutput(
            output,
            "${activity.displayName(uri).substringBeforeLast('.')}_new.mp4",
            "video/mp4",
        )
        activity.createOutput.launch(activity.pendingOutputName)
        activity.complete(
            "新副本已生成。\n\n结果信息\n原文件：${activity.formatBytes(sourceSize)}\n新文件：${activity.formatBytes(output.length())}\n新的 MD5：\n$md5\n\n请在导出后自行播放确认兼容性。",
            "已生成新的文件副本 · ${activity.formatBytes(output.length())}",
        )
    }
}
