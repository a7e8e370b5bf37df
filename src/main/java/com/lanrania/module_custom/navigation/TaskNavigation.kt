/*
 * Maps a task-history entry back to a screen that can run it again. restartTask parses the entry's
 * saved Uri, sends titles recognised as transcription to restartTranscription, and otherwise turns
 * the title into a FeatureCenterActivity.Feature through featureForTitle. A saved Uri is passed on
 * only when isUriReadable can open it; otherwise the user is asked to pick a file. All routing
 * rests on substrings of the stored title.
 */
package com.lanrania.module_custom.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.lanrania.lib_base.SwitchConfigUtils
import com.lanrania.module_custom.R
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.ui.activity.FeatureCenterActivity
import com.lanrania.module_custom.ui.activity.MediaPickerActivity
import com.lanrania.module_custom.ui.activity.TaskHistoryActivity
import com.lanrania.module_custom.ui.activity.VideoTranscriptionPreviewActivity

/**
 * 任务历史重新执行：统一复用历史记录中的媒体 Uri。
 */
object TaskNavigation {

    fun featureFor(item: TaskHistoryStore.Item): FeatureCenterActivity.Feature? =
        featureForTitle(item.title)

    /**
     * The first matching branch wins, so a title containing both 视频转音频 and 压缩 maps to
     * VIDEO_TO_AUDIO. A title that matches no branch gives null, which restartTask reports as
     * unsupported.
     */
    fun featureForTitle(title: String): FeatureCenterActivity.Feature? = when {
        title.contains("实时悬浮") -> FeatureCenterActivity.Feature.FLOAT_TRANSCRIBE
        title.contains("视频转音频") || title.contains("M4A") ->
            FeatureCenterActivity.Feature.VIDEO_TO_AUDIO
        title.contains("视频压缩") || title.contains("压缩") ->
            FeatureCenterActivity.Feature.VIDEO_COMPRESS
        title.contains("MD5") || title.contains("文件副本") || title.contains("指纹") ->
            FeatureCenterActivity.Feature.MODIFY_FILE_FINGERPRINT
        title.contains("改写") || title.contains("纠错") || title.contains("总结") -> {
            // In audit mode these titles map to null, so restarting them shows the unsupported
            // toast.
            if (SwitchConfigUtils.isAuditMode) null
            else FeatureCenterActivity.Feature.REWRITE
        }
        title.contains("相似") -> FeatureCenterActivity.Feature.SIMILARITY
        title.contains("违禁") || title.contains("风险词") ->
            FeatureCenterActivity.Feature.PROHIBITED_WORDS
        else -> null
    }

    /**
     * restartTask checks this before featureForTitle, so a title matching here never reaches the
     * feature mapping; the floating transcription's title does not match, so it opens its tool page.
     */
    fun isTranscriptionTask(title: String): Boolean =
        !title.contains("实时悬浮") && title.contains("转写") ||
            title.contains("转文字") ||
            title.contains("音频转") ||
            title.contains("视频转文")

    /**
     * 音频转文字 gives true and opens the audio picker; 视频转文字 lacks 音频 and gives false, so the video
     * picker opens.
     */
    fun isAudioTranscription(title: String): Boolean =
        title.contains("音频") && (title.contains("转写") || title.contains("转文字"))

    fun openHistory(context: Context) {
        context.startActivity(Intent(context, TaskHistoryActivity::class.java))
    }

    fun restartTask(
        context: Context,
        item: TaskHistoryStore.Item,
        launchMediaPicker: (MediaPickerActivity.MediaType) -> Unit,
    ) {
        // A missing file, a null uri or a blank string all become null, meaning nothing was saved.
        val uri = item.file?.uri?.takeIf { it.isNotBlank() }?.let(Uri::parse)

        // 视频转音频 contains none of the transcription substrings (it has 转音频, not 音频转), so it falls
        // through to VIDEO_TO_AUDIO.
        if (isTranscriptionTask(item.title)) {
            restartTranscription(context, item.title, uri, launchMediaPicker)
            return
        }

        val feature = featureFor(item)
        if (feature == null) {
            Toast.makeText(context, R.string.task_restart_unsupported, Toast.LENGTH_SHORT).show()
            return
        }

        // Only the three media features receive the saved Uri, and only after a test open
        // succeeds; other features open without it.
        if (uri != null && isUriReadable(context, uri) && featureUsesMediaFile(feature)) {
            FeatureCenterActivity.start(context, feature, uri)
            return
        }

        // A Uri that reaches this check could not be opened, so the toast asks for a new file
        // before the page opens without one.
        if (uri != null && featureUsesMediaFile(feature)) {
            Toast.makeText(context, R.string.task_restart_pick_file, Toast.LENGTH_SHORT).show()
        }
        FeatureCenterActivity.start(context, feature)
    }

    private fun restartTranscription(
        context: Context,
        title: String,
        savedUri: Uri?,
        launchMediaPicker: (MediaPickerActivity.MediaType) -> Unit,
    ) {
        val audioOnly = isAudioTranscription(title)
        if (savedUri != null && isUriReadable(context, savedUri)) {
            // If starting the preview throws, the error is dropped and the matching picker opens
            // instead.
            runCatching {
                VideoTranscriptionPreviewActivity.start(context, savedUri, audioOnly)
            }.onFailure {
                launchMediaPicker(
                    if (audioOnly) MediaPickerActivity.MediaType.AUDIO
                    else MediaPickerActivity.MediaType.VIDEO,
                )
            }
            return
        }

        // An unreadable saved Uri gets a toast first; with nothing saved the picker opens
        // silently.
        if (savedUri != null) {
            Toast.makeText(context, R.string.task_restart_pick_file, Toast.LENGTH_SHORT).show()
        }
        launchMediaPicker(
            if (audioOnly) MediaPickerActivity.MediaType.AUDIO
            else MediaPickerActivity.MediaType.VIDEO,
        )
    }

    private fun featureUsesMediaFile(feature: FeatureCenterActivity.Feature): Boolean =
        feature == FeatureCenterActivity.Feature.VIDEO_TO_AUDIO ||
            feature == FeatureCenterActivity.Feature.VIDEO_COMPRESS ||
            feature == FeatureCenterActivity.Feature.MODIFY_FILE_FINGERPRINT

    // 只有打开时抛出异常才视为不可读
    fun isUriReadable(context: Context, uri: Uri): Boolean =
        runCatching {
            // Opens and closes the stream at once, reading nothing, just to probe access.
            context.contentResolver.openInputStream(uri)?.use { }
            true
        }.getOrDefault(false)
}
