/*
 * Shows a picked video or audio file for the user to check, then runs its transcription and opens
 * the matching result screen. The URI and audio flag come in through the intent built by start.
 * initView reads them, and bindVideoMetadata fills the shared durationMs, which then decides the
 * estimate text, whether the transcribe button is enabled and the file info saved to history.
 * Transcription runs off the main thread. Its result either leads to showResult, which records
 * history, opens the result screen and finishes, or to showError, which lets the user retry.
 */
package com.lanrania.module_custom.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.lanrania.lib_base.activity.BaseActivity
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.databinding.ActivityVideoTranscriptionPreviewBinding
import com.lanrania.module_custom.transcription.BaiduVideoTranscriber
import com.lanrania.module_custom.ui.widget.AudioPlaybackController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * 选择视频或音频后的预览页，确认时长后开始转写。
 */
class VideoTranscriptionPreviewActivity : BaseActivity<ActivityVideoTranscriptionPreviewBinding>() {

    /**
     * Set only after initView has checked the intent; if the URI extra is missing the activity
     * finishes first, so no other method reads this field uninitialised.
     */
    private lateinit var videoUri: Uri
    /**
     * Zero means the length is unknown, either from a missing or unparsable metadata value or from
     * a failed read. Later steps treat zero as "allow transcription" rather than as too short.
     */
    private var durationMs: Long = 0
    private var isAudio: Boolean = false
    /**
     * Created only for audio, in bindPreview. It is paused on leaving and released in onDestroy.
     */
    private var audioPlayer: AudioPlaybackController? = null

    override fun createViewBinding(): ActivityVideoTranscriptionPreviewBinding =
        ActivityVideoTranscriptionPreviewBinding.inflate(layoutInflater)

    override fun initView() {
        applyWhiteStatusBarWithDarkIcons()
        val uriString = intent.getStringExtra(EXTRA_VIDEO_URI)
        val uri = uriString?.let { Uri.parse(it) }
        // Returning before videoUri is assigned keeps the lateinit field from being read; finish
        // alone would not stop the rest of initView.
        if (uri == null) {
            finish()
            return
        }

        videoUri = uri
        isAudio = intent.getBooleanExtra(EXTRA_AUDIO, false)

        // Insets are applied to the scrolling content and the bottom bar on their own, so the
        // fixed button bar clears the system navigation area.
        scheduleTopInset(binding.scrollContent)
        scheduleBottomInset(binding.bottomBar)

        binding.ivBack.setOnClickListener { finish() }
        binding.previewContainer.setOnClickListener {
            // The preview container is hidden for audio, and this check keeps a stray click from
            // trying video playback on an audio file.
            if (!isAudio) playPreview()
        }
        binding.btnTranscribe.setOnClickListener { startTranscription() }

        if (isAudio) {
            binding.tvPageTitle.text = "确认音频转写"
            binding.tvPageSubtitle.text = "试听确认后开始处理"
            binding.previewContainer.isVisible = false
            binding.audioPlayerBar.root.isVisible = true
        }

        bindVideoMetadata()
    }

    private fun bindVideoMetadata() {
        // Name and size come from the content provider and do not depend on the retriever, so they
        // are read before the try and still shown if metadata extraction fails.
        val (fileName, sizeBytes) = queryFileInfo(videoUri)
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(this, videoUri)
            // A missing or non-numeric duration becomes 0 (unknown) rather than throwing.
            durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).orEmpty()
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).orEmpty()
            val extractedBitmap = if (!isAudio) {
                // OPTION_CLOSEST_SYNC takes the nearest key frame to time 0, which is used as the
                // still cover until the user taps play.
                retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } else {
                null
            }
            bindPreview(fileName, sizeBytes, width, height, extractedBitmap)
        } catch (_: Exception) {
            bindPreview(fileName, sizeBytes, "", "", null)
            // Set after bindPreview, so it replaces the estimate text bindPreview wrote.
            // durationMs keeps whatever value was read before the failure.
            binding.tvEstimate.text = "未能读取素材时长，可尝试转写"
        } finally {
            // Releases the retriever on both the success and the failure path.
            retriever.release()
        }
    }

    private fun bindPreview(
        fileName: String,
        sizeBytes: Long,
        width: String,
        height: String,
        frame: Bitmap?
    ) {
        binding.tvFileName.text = fileName
        binding.tvFileMeta.text = buildString {
            append(formatBytes(sizeBytes))
            if (durationMs > 0) {
                append(" · ${formatDuration(durationMs)}")
            }
            if (width.isNotBlank() && height.isNotBlank()) {
                append(" · ${width}×$height")
            }
        }
        binding.tvEstimate.text = when {
            durationMs <= 0 -> "转写时长将按音轨长度计算"
            durationMs > MAX_DURATION_MS -> "单次最多支持 15 分钟素材，请先裁剪后再转写"
            else -> {
                val minutes = estimateMinutes(durationMs)
                "预计 $minutes 分钟完成 · 将自动分段识别"
            }
        }
        frame?.let { binding.ivVideoCover.setImageBitmap(it) }
        // Disabled only when the known duration is longer than the limit. An unknown duration of 0
        // still lets the user try.
        binding.btnTranscribe.isEnabled = durationMs in 1..MAX_DURATION_MS || durationMs <= 0
        if (isAudio) {
            audioPlayer = AudioPlaybackController(
                context = this,
                playButton = binding.audioPlayerBar.btnAudioPlay,
                seekBar = binding.audioPlayerBar.seekAudio,
                currentTimeView = binding.audioPlayerBar.tvAudioCurrent,
                totalTimeView = binding.audioPlayerBar.tvAudioTotal,
                statusView = binding.audioPlayerBar.tvAudioStatus,
                titleView = binding.audioPlayerBar.tvAudioTitle
            ).also { controller -> controller.bindUri(videoUri, fileName) }
        }
    }

    private fun playPreview() {
        // runCatching covers failures thrown directly by setVideoURI or start. Errors reported
        // later during playback go through the error listener instead.
        runCatching {
            binding.ivVideoCover.isVisible = false
            binding.tvPlay.isVisible = false
            binding.videoPreview.setVideoURI(videoUri)
            binding.videoPreview.setOnCompletionListener { restorePreview() }
            binding.videoPreview.setOnErrorListener { _, _, _ ->
                restorePreview()
                Toast.makeText(this, "无法播放预览，请直接开始转写", Toast.LENGTH_SHORT).show()
                // Returning true marks the error as handled, so the view does not fall back to its
                // own error handling after this toast.
                true
            }
            binding.videoPreview.start()
        }.onFailure {
            restorePreview()
            Toast.makeText(this, "无法播放预览，请直接开始转写", Toast.LENGTH_SHORT).show()
        }
    }

    private fun restorePreview() {
        binding.ivVideoCover.isVisible = true
        binding.tvPlay.isVisible = true
    }

    private fun startTranscription() {
        audioPlayer?.pause()
        binding.errorGroup.isVisible = false
        // Disabled so repeated taps cannot start parallel transcriptions. Only showError enables
        // it again; on success the activity finishes.
        binding.btnTranscribe.isEnabled = false
        binding.btnTranscribe.text = "正在转写…"
        binding.progressGroup.isVisible = true
        binding.tvProgress.text = if (isAudio) "正在识别音频语音" else "正在提取音轨并识别语音"

        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // transcribe returns a Result, so failures arrive through fold below rather than
                // as exceptions escaping the coroutine.
                BaiduVideoTranscriber(this@VideoTranscriptionPreviewActivity).transcribe(videoUri)
            }
            result.fold(
                onSuccess = { showResult(it) },
                onFailure = { showError(it.message ?: "转写失败，请检查网络或稍后再试") }
            )
        }
    }

    private fun showResult(transcript: String) {
        binding.progressGroup.isVisible = false
        // The history entry records the text length and file info, including the same durationMs
        // (possibly 0), before moving on.
        TaskHistoryStore.add(
            this,
            if (isAudio) "音频转文字" else "视频转文字",
            "已生成 ${transcript.length} 字可编辑文本",
            TaskHistoryStore.readFileInfo(this, videoUri, durationMs)
        )
        if (isAudio) {
            AudioTranscriptionResultActivity.start(this, videoUri, transcript)
        } else {
            VideoTranscriptionResultActivity.start(this, videoUri, transcript)
        }
        // Finishing removes the preview, so going back from the result screen skips it.
        finish()
    }

    private fun showError(message: String) {
        binding.progressGroup.isVisible = false
        binding.errorGroup.isVisible = true
        binding.tvError.text = message
        binding.btnTranscribe.text = "重新尝试"
        binding.btnTranscribe.isEnabled = true
    }

    private fun queryFileInfo(uri: Uri): Pair<String, Long> {
        var name = if (isAudio) "已选择音频" else "已选择视频"
        var size = 0L
        contentResolver.query(
            uri,
            arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE),
            null,
            null,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                // Indices follow the projection order: 0 is DISPLAY_NAME and 1 is SIZE. A null
                // cursor or empty row keeps the default name and a size of 0.
                name = cursor.getString(0) ?: name
                size = cursor.getLong(1)
            }
        }
        return name to size
    }

    private fun formatDuration(durationMs: Long): String {
        val minutes = durationMs / 60_000
        // For 125000 ms, minutes is 2 and seconds is 125 % 60 = 5, which gives "02:05". Minutes
        // are not wrapped into hours.
        val seconds = (durationMs / 1000) % 60
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }

    private fun estimateMinutes(durationMs: Long): Int {
        val minutes = durationMs / 60_000.0
        // For a 10 minute file, 10.0 × 0.35 = 3.5, which truncates to 3, plus 1 gives 4. For a
        // file under about 2.86 minutes the product truncates to 0, so the estimate is 1.
        return ((minutes * 0.35).toInt() + 1).coerceAtLeast(1)
    }

    private fun formatBytes(bytes: Long): String = when {
        bytes >= 1024 * 1024 -> String.format(Locale.getDefault(), "%.1f MB", bytes / 1024f / 1024f)
        // Integer division, so 1536 bytes shows as "1 KB". From 1048576 bytes up, one decimal
        // place is shown, for example "5.0 MB".
        bytes >= 1024 -> "${bytes / 1024} KB"
        else -> "$bytes B"
    }

    override fun initData() {}

    override fun onPause() {
        // Pauses both players before super so playback stops when the screen leaves the
        // foreground.
        binding.videoPreview.pause()
        audioPlayer?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        audioPlayer?.release()
        audioPlayer = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_VIDEO_URI = "extra_video_uri"
        private const val EXTRA_AUDIO = "extra_audio"
        private const val MAX_DURATION_MS = 15 * 60 * 1000L

        fun start(context: Context, uri: Uri, isAudio: Boolean = false) {
            context.startActivity(Intent(context, VideoTranscriptionPreviewActivity::class.java).apply {
                // The URI travels as a string and initView parses it back. The audio flag defaults
                // to false, which means video.
                putExtra(EXTRA_VIDEO_URI, uri.toString())
                putExtra(EXTRA_AUDIO, isAudio)
            })
        }
    }
}
