/*
 * Shows a video next to its transcript, which the user can edit, copy, export as a TXT file or
 * share. The start helper passes the video URI and transcript as string extras, and initView reads
 * them back. If the URI is missing, the page closes before any view wiring. A text watcher keeps
 * the character label and the enabled state of the three action buttons in step with the edit
 * field. Export stores the trimmed text first, then opens a document picker; when the picker
 * returns a URI, its callback writes that stored text as UTF-8.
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
import android.view.View
import android.widget.MediaController
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lanrania.lib_base.activity.BaseActivity
import com.lanrania.module_custom.data.TextMetrics
import com.lanrania.module_custom.databinding.ActivityVideoTranscriptionResultBinding

/**
 * 视频转写结果页：内置播放器播放原视频，下方展示可编辑转写文本，
 * 工具栏支持复制、导出 TXT（系统文件选择器）、分享。
 */
class VideoTranscriptionResultActivity : BaseActivity<ActivityVideoTranscriptionResultBinding>() {

    /**
     * Assigned only in initView after the URI extra passes its blank check; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var videoUri: Uri
    /**
     * Captured when export starts, because the file picker result arrives later; edits made while
     * the picker is open are not written. It is kept in the saved state, so a page recreated
     * meanwhile still writes it.
     */
    private var pendingExportText: String = ""

    // 通过系统文件选择器创建文档，写入待导出文本
    private val createTextFile: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.CreateDocument()) { uri ->
            if (uri == null) {
                // A null URI means the picker closed without creating a document, so nothing is
                // written.
                Toast.makeText(this, "已取消导出", Toast.LENGTH_SHORT).show()
                return@registerForActivityResult
            }
            // The missing-stream exception and any write error both end up in onFailure, so they
            // show the same toast.
            runCatching {
                val stream = contentResolver.openOutputStream(uri)
                    ?: throw IllegalStateException("无法创建文件")
                // use closes the writer and its stream even when write throws, so a failed export
                // leaves no open handle.
                stream.bufferedWriter(Charsets.UTF_8).use { it.write(pendingExportText) }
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
        // When no bundle or key exists, orEmpty gives an empty string rather than null.
        pendingExportText = savedInstanceState?.getString(KEY_PENDING_EXPORT).orEmpty()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PENDING_EXPORT, pendingExportText)
    }

    override fun initData() {}

    override fun initView() {
        applyWhiteStatusBarWithDarkIcons()
        val uriString = intent.getStringExtra(EXTRA_URI)
        // A missing or blank extra finishes the page and returns, so the player and listeners are
        // never set up.
        if (uriString.isNullOrBlank()) {
            Toast.makeText(this, "素材信息丢失，请重新转写", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        videoUri = Uri.parse(uriString)

        scheduleToolPageInsets(binding.pageRoot)
        // A missing transcript gives an empty field, so the count is 0 and all three buttons start
        // disabled.
        binding.etTranscript.setText(intent.getStringExtra(EXTRA_TEXT) ?: "")
        // Called once by hand because the watcher is added after setText, so the initial text
        // fires no callback.
        updateTextCount()
        binding.etTranscript.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateTextCount()
            }
        })
        binding.ivBack.setOnClickListener { finish() }

        // 内置播放器：带系统播放控制栏，点击预览区开始播放
        binding.videoPlayer.setVideoURI(videoUri)
        binding.videoPlayer.setMediaController(MediaController(this))
        // Tapping hides the hint and starts playback; the completion and error listeners show it
        // again.
        binding.previewContainer.setOnClickListener {
            binding.tvPlayHint.visibility = View.GONE
            binding.videoPlayer.start()
        }
        binding.videoPlayer.setOnCompletionListener {
            binding.tvPlayHint.visibility = View.VISIBLE
        }
        binding.videoPlayer.setOnErrorListener { _, _, _ ->
            binding.tvPlayHint.visibility = View.VISIBLE
            Toast.makeText(this, "原视频暂时无法播放", Toast.LENGTH_SHORT).show()
            // Returning true reports the error as handled.
            true
        }

        binding.btnCopy.setOnClickListener { copyText() }
        binding.btnExport.setOnClickListener { exportText() }
        binding.btnShare.setOnClickListener { shareText() }
    }

    /**
     * Every action uses trimmed text, so "  ab \n" is copied, exported or shared as "ab".
     */
    private fun currentText(): String = binding.etTranscript.text?.toString()?.trim().orEmpty()

    private fun copyText() {
        val text = currentText()
        // The button is disabled at a zero count, but this check also catches text that trims to
        // blank.
        if (text.isBlank()) {
            Toast.makeText(this, "暂无可复制文本", Toast.LENGTH_SHORT).show()
            return
        }
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("转写文本", text))
        Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
    }

    private fun exportText() {
        pendingExportText = currentText()
        if (pendingExportText.isBlank()) {
            Toast.makeText(this, "暂无可导出文本", Toast.LENGTH_SHORT).show()
            return
        }
        // The millisecond timestamp gives each export a distinct suggested name.
        createTextFile.launch("视频转写_${System.currentTimeMillis()}.txt")
    }

    private fun shareText() {
        val text = currentText()
        if (text.isBlank()) {
            Toast.makeText(this, "暂无可分享文本", Toast.LENGTH_SHORT).show()
            return
        }
        sharePlainText(text, "分享转写文本")
    }

    private fun sharePlainText(text: String, chooserTitle: String) {
        // 分享失败只给提示，不影响页面
        runCatching {
            // A plain-text ACTION_SEND wrapped in a chooser; if no app can receive it, the failure
            // is shown as a toast.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
            }
            startActivity(Intent.createChooser(intent, chooserTitle))
        }.onFailure { throwable ->
            Toast.makeText(this, "分享失败：${throwable.message ?: "没有可用应用"}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateTextCount() {
        // This one count drives both the label and the buttons; any count above zero enables copy,
        // export and share together.
        val count = TextMetrics.nonWhitespaceCount(binding.etTranscript.text)
        binding.tvTextCount.text = "$count 字 · 可直接编辑"
        val hasText = count > 0
        binding.btnCopy.isEnabled = hasText
        binding.btnExport.isEnabled = hasText
        binding.btnShare.isEnabled = hasText
    }

    override fun onPause() {
        // Pausing before super stops playback whenever the page leaves the foreground.
        binding.videoPlayer.pause()
        super.onPause()
    }

    companion object {
        private const val EXTRA_URI = "video_uri"
        private const val EXTRA_TEXT = "transcript"
        private const val KEY_PENDING_EXPORT = "pending_export"

        /**
         * The URI is sent as its string form and parsed back with Uri.parse in initView.
         */
        fun start(context: Context, videoUri: Uri, transcript: String) {
            val intent = Intent(context, VideoTranscriptionResultActivity::class.java).apply {
                putExtra(EXTRA_URI, videoUri.toString())
                putExtra(EXTRA_TEXT, transcript)
            }
            context.startActivity(intent)
        }
    }
}
