/*
 * Shows an editable transcript of an audio file, with a playback bar for that same audio. start
 * passes the audio uri as a string and the transcript as extras. initView reads them, finishing at
 * once if the uri is missing, then fills the editor and wires up copy, export, share and an
 * AudioPlaybackController. Every edit reruns updateTextCount, which keeps the three action buttons
 * enabled only while the text has content. Export goes through the system's create-document
 * picker, with the text captured before launch and kept across recreation through the saved state.
 */
package com.lanrania.module_custom.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.lanrania.lib_base.activity.BaseActivity
import com.lanrania.module_custom.R
import com.lanrania.module_custom.data.TextMetrics
import com.lanrania.module_custom.databinding.ActivityVideoTranscriptionResultBinding
import com.lanrania.module_custom.ui.widget.AudioPlaybackController

class AudioTranscriptionResultActivity : BaseActivity<ActivityVideoTranscriptionResultBinding>() {
    /**
     * Assigned only after initView has checked the extra, so code that runs after an early finish
     * must not read it.
     */
    private lateinit var audioUri: Uri
    /**
     * Stays null when initView returns early for a missing uri, which is why onPause and onDestroy
     * reach it through ?.
     */
    private var audioPlayer: AudioPlaybackController? = null
    private var pendingExportText: String = ""

    /**
     * The picker result arrives after exportText has returned, so the text to write comes from
     * pendingExportText, captured at launch and kept in the saved state. A null uri means the user
     * cancelled.
     */
    private val createTextFile = registerForActivityResult(
        ActivityResultContracts.CreateDocument()
    ) { uri ->
        if (uri == null) {
            Toast.makeText(this, "已取消导出", Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        // If openOutputStream returns null, the ?: branch throws, so runCatching sends that case
        // to the failure toast along with any write error.
        runCatching {
            contentResolver.openOutputStream(uri)?.bufferedWriter(Charsets.UTF_8)?.use { writer ->
                writer.write(pendingExportText)
            } ?: error("无法创建文件")
        }.onSuccess {
            Toast.makeText(this, "文本已导出", Toast.LENGTH_SHORT).show()
        }.onFailure {
            Toast.makeText(this, "导出失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    override fun createViewBinding(): ActivityVideoTranscriptionResultBinding {
        return ActivityVideoTranscriptionResultBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Brings back text captured before a picker launch if the activity was recreated while the
        // picker was open; on a first start there is no bundle and the field falls back to
        // orEmpty.
        pendingExportText = savedInstanceState?.getString(KEY_PENDING_EXPORT).orEmpty()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PENDING_EXPORT, pendingExportText)
    }

    override fun initView() {
        applyWhiteStatusBarWithDarkIcons()
        val uriText = intent.getStringExtra(EXTRA_URI)
        // Returning here leaves audioUri unset and skips creating the player, so nothing below may
        // run without a uri.
        if (uriText.isNullOrBlank()) {
            Toast.makeText(this, "音频信息丢失，请重新转写", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        audioUri = Uri.parse(uriText)

        scheduleToolPageInsets(binding.pageRoot)
        binding.tvResultTitle.text = "音频转写结果"
        binding.tvResultSubtitle.text = "已生成音频文本，可继续编辑和加工"
        binding.tvResultStatus.text = "音频"
        binding.previewContainer.isVisible = false
        binding.audioPlayerBar.root.isVisible = true
        binding.etTranscript.setText(intent.getStringExtra(EXTRA_TEXT).orEmpty())
        // Runs once before the watcher is attached, so the count and the button states match the
        // initial text.
        updateTextCount()
        binding.etTranscript.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = updateTextCount()
        })
        binding.ivBack.setOnClickListener { finish() }
        binding.btnCopy.setOnClickListener { copyText() }
        binding.btnExport.setOnClickListener { exportText() }
        binding.btnShare.setOnClickListener { shareText() }
        audioPlayer = AudioPlaybackController(
            context = this,
            playButton = binding.audioPlayerBar.btnAudioPlay,
            seekBar = binding.audioPlayerBar.seekAudio,
            currentTimeView = binding.audioPlayerBar.tvAudioCurrent,
            totalTimeView = binding.audioPlayerBar.tvAudioTotal,
            statusView = binding.audioPlayerBar.tvAudioStatus,
            titleView = binding.audioPlayerBar.tvAudioTitle
        ).also { controller ->
            controller.bindUri(audioUri, getString(R.string.audio_source_default))
        }
    }

    /**
     * Trimmed, so a transcript made only of spaces or newlines counts as blank for copy, export
     * and share.
     */
    private fun currentText(): String = binding.etTranscript.text?.toString()?.trim().orEmpty()

    private fun copyText() {
        val text = currentText()
        if (text.isBlank()) {
            Toast.makeText(this, "暂无可复制文本", Toast.LENGTH_SHORT).show()
            return
        }
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("音频转写文本", text))
        Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
    }

    private fun exportText() {
        // Stored in the field before the blank check, because the picker callback reads this field
        // rather than the editor.
        pendingExportText = currentText()
        if (pendingExportText.isBlank()) {
            Toast.makeText(this, "暂无可导出文本", Toast.LENGTH_SHORT).show()
            return
        }
        // The suggested file name ends with the current time in epoch milliseconds, so repeated
        // exports propose different names.
        createTextFile.launch("音频转写_${System.currentTimeMillis()}.txt")
    }

    private fun shareText() {
        val text = currentText()
        if (text.isBlank()) {
            Toast.makeText(this, "暂无可分享文本", Toast.LENGTH_SHORT).show()
            return
        }
        sharePlainText(text, "分享转写文本")
    }

    /**
     * runCatching covers startActivity throwing, for example when no app can take the chooser. The
     * toast shows the exception's message, or a fixed fallback if the message is null.
     */
    private fun sharePlainText(text: String, chooserTitle: String) {
        runCatching { val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
            }
            startActivity(Intent.createChooser(intent, chooserTitle))
        }.onFailure {
            Toast.makeText(this, "分享失败：${it.message ?: "没有可用应用"}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateTextCount() {
        // A count of zero disables copy, export and share together, matching the blank checks in
        // those handlers.
        val count = TextMetrics.nonWhitespaceCount(binding.etTranscript.text)
        binding.tvTextCount.text = "$count 字 · 音频转写结果可编辑"
        val hasText = count > 0
        binding.btnCopy.isEnabled = hasText
        binding.btnExport.isEnabled = hasText
        binding.btnShare.isEnabled = hasText
    }

    /**
     * Pauses before calling super, so playback stops as soon as the screen leaves the foreground.
     */
    override fun onPause() {
        audioPlayer?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the player and clears the reference, so any later ?. call on it does nothing.
        audioPlayer?.release()
        audioPlayer = null
        super.onDestroy()
    }

    override fun initData() = Unit

    companion object {
        private const val EXTRA_URI = "audio_uri"
        private const val EXTRA_TEXT = "transcript"
        private const val KEY_PENDING_EXPORT = "pending_export"

        /**
         * The uri travels as a string and is parsed back in initView. Both extras use the private
         * keys declared above.
         */
        fun start(context: Context, audioUri: Uri, transcript: String) {
            context.startActivity(
                Intent(context, AudioTranscriptionResultActivity::class.java)
                    .putExtra(EXTRA_URI, audioUri.toString())
                    .putExtra(EXTRA_TEXT, transcript)
            )
        }
    }
}
