/*
 * Copies a source file into the destination URI, then on the main dispatcher shows either a
 * success message or the error message. File actions are shown again in both cases.
 */
package com.lanrania.module_custom.ui.activity

import android.net.Uri

import java.io.File
import java.io.FileInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FileExporter(
    private val activity: FeatureCenterActivity,
    private val uri: Uri,
    private val source: File,
) {
    suspend operator fun invoke() {
        runCatching {
            // A null stream from the resolver becomes an IllegalStateException, so it reaches
            // onFailure like any I/O error.
            checkNotNull(activity.contentResolver.openOutputStream(uri)) { "无法创建文件" }.use { output ->
                FileInputStream(source).use { input -> input.copyTo(output) }
            }
        }.onSuccess {
            // UI calls are switched to the main dispatcher whatever dispatcher this suspend
            // function runs on.
            withContext(Dispatchers.Main) {
                activity.showResult("已导出到你选择的位置。\n${source.name}")
                activity.showFileActions()
            }
        }.onFailure {
            withContext(Dispatchers.Main) {
                activity.showResult("导出失败：${it.message}")
                activity.showFileActions()
            }
        }
    }
}
