/*
 * Writes the activity's pending text into the chosen URI through a buffered writer. It shows a
 * short toast on success, or a long toast with the error message on failure.
 */
package com.lanrania.module_custom.ui.activity

import android.net.Uri
import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TextExporter(
    private val activity: FeatureCenterActivity,
    private val uri: Uri,
) {
    suspend operator fun invoke() {
        runCatching {
            // use closes the writer, and the stream beneath it, even when write throws.
            checkNotNull(activity.contentResolver.openOutputStream(uri)) { "无法创建文件" }
                .bufferedWriter()
                .use { it.write(activity.pendingTextExport) }
        }.onSuccess {
            withContext(Dispatchers.Main) { Toast.makeText(activity, "文本已导出", Toast.LENGTH_SHORT).show() }
        }.onFailure {
            withContext(Dispatchers.Main) { Toast.makeText(activity, "导出失败：${it.message}", Toast.LENGTH_LONG).show() }
        }
    }
}
