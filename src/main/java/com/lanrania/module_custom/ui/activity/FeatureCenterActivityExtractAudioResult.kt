/*
 * Handles the result of extracting an audio track: on success it names, prepares and offers the
 * M4A output for saving; on failure it shows the error.
 */
package com.lanrania.module_custom.ui.activity

import android.net.Uri
import java.io.File

internal fun FeatureCenterActivity.onExtractAudioResult(work: Result<Unit>, output: File, uri: Uri, sourceSize: Long) {
    setProcessing(false)
    work.onSuccess {
        // A source named clip.mp4 becomes clip.m4a; a name with no dot keeps its whole text before
        // .m4a is added.
        val preferredName = displayName(uri).substringBeforeLast('.') + ".m4a"
        prepareOutput(output, preferredName, "audio/mp4")
        createOutput.launch(pendingOutputName)
        complete("音轨提取完成，请选择保存位置。\n\n结果信息\n原视频：${formatBytes(sourceSize)}\n音频文件：${formatBytes(output.length())}\n格式：M4A\n\n你可以继续导出、分享或打开预览。", "已提取 M4A 音轨 · ${formatBytes(output.length())}")
    }.onFailure { showError("提取失败：${it.message}") }
}
