/*
 * Shows the outcome of a floating recording session, with the transcript arriving as a text extra
 * and the recording as a file-path extra. onCreate reads both and wires the buttons. If the
 * recording file exists it is bound to an AudioPlaybackController; otherwise the player and the
 * audio share button are disabled. Copy and share read the live trimmed editor text, so the user's
 * edits are what leave the page. The player is paused in onPause and released in onDestroy.
 */
package com.lanrania.module_custom.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.databinding.ActivityFloatingTranscriptionResultBinding
import com.lanrania.module_custom.ui.widget.AudioPlaybackController
import java.io.File

class FloatingTranscriptionResultActivity : AppCompatActivity() {
    private lateinit var binding: ActivityFloatingTranscriptionResultBinding
    private var audioPlayer: AudioPlaybackController? = null
    /**
     * Null when the path extra is missing or blank, or when it names no existing file; both the
     * player setup and shareAudio branch on this.
     */
    private var audioFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWhiteStatusBarWithDarkIcons()
        binding = ActivityFloatingTranscriptionResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        scheduleToolPageInsets(binding.pageRoot)

        audioFile = intent.getStringExtra(EXTRA_AUDIO_PATH)
            ?.takeIf { it.isNotBlank() }
            ?.let(::File)
            ?.takeIf(File::exists)
        binding.etTranscript.setText(intent.getStringExtra(EXTRA_TEXT).orEmpty())

        binding.btnBack.setOnClickListener { finish() }
        binding.btnCopy.setOnClickListener { copyText() }
        binding.btnShareText.setOnClickListener { shareText() }
        binding.btnShareAudio.setOnClickListener { shareAudio() }

        // The controller is kept in audioPlayer so onPause and onDestroy can reach it; with no
        // file, the run block dims the share button to 0.45 alpha and shows a status text instead.
        audioFile?.let { file ->
            audioPlayer = AudioPlaybackController(
                context = this,
                playButton = binding.audioPlayerBar.btnAudioPlay,
                seekBar = binding.audioPlayerBar.seekAudio,
                currentTimeView = binding.audioPlayerBar.tvAudioCurrent,
                totalTimeView = binding.audioPlayerBar.tvAudioTotal,
                statusView = binding.audioPlayerBar.tvAudioStatus,
                titleView = binding.audioPlayerBar.tvAudioTitle,
            ).also { controller ->
                controller.bindFile(file, "本次悬浮录音")
            }
        } ?: run {
            binding.audioPlayerBar.btnAudioPlay.isEnabled = false
            binding.audioPlayerBar.tvAudioStatus.text = "本次没有可用录音文件"
            binding.btnShareAudio.isEnabled = false
            binding.btnShareAudio.alpha = 0.45f
        }
        // Only the first onCreate adds the history entry, so recreating the page adds no second one.
        // The count is the length of the trimmed text.
        if (savedInstanceState == null) TaskHistoryStore.add(
            this,
            "实时悬浮转写",
            if (currentText().isBlank()) "已保存录音，可继续整理文本" else "已生成 ${currentText().length} 字实时转写文本",
        )
    }

    /**
     * Trimmed editor text, empty when the editor holds nothing; copy, share and the history
     * summary all use it, so "  hi " counts as 2 characters.
     */
    private fun currentText(): String = binding.etTranscript.text?.toString()?.trim().orEmpty()

    private fun copyText() {
        val text = currentText()
        if (text.isBlank()) {
            Toast.makeText(this, "没有可复制的文本", Toast.LENGTH_SHORT).show()
            return
        }
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("实时悬浮转写", text))
        Toast.makeText(this, "文本已复制", Toast.LENGTH_SHORT).show()
    }

    private fun shareText() {
        val text = currentText()
        if (text.isBlank()) {
            Toast.makeText(this, "没有可分享的文本", Toast.LENGTH_SHORT).show()
            return
        }
        // Any error from starting the chooser is shown in a toast instead of escaping, with a
        // default text when the error carries no message.
        try {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
            }
            startActivity(Intent.createChooser(intent, "分享转写文本"))
        } catch (error: Throwable) {
            Toast.makeText(this, "分享失败：${error.message ?: "没有可用应用"}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareAudio() {
        val file = audioFile
        if (file == null) {
            Toast.makeText(this, "没有可分享的录音", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val uri = shareUri(file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "audio/wav"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Putting the URI in clipData as well as EXTRA_STREAM lets the read-permission
                // flag reach the receiving app; the chooser carries the same flag.
                clipData = ClipData.newUri(contentResolver, file.name, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val chooser = Intent.createChooser(intent, "分享录音")
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(chooser)
        } catch (error: Throwable) {
            Toast.makeText(this, "分享录音失败：${error.message ?: "文件权限异常"}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareUri(file: File): Uri {
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for the app; getUriForFile throws for a file outside that provider's configured
        // paths.
        return FileProvider.getUriForFile(this, "${packageName}.provider", file)
    }

    override fun onPause() {
        // Pausing before super stops playback whenever the page leaves the foreground.
        audioPlayer?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // The ?. call does nothing when no file was bound; clearing the field drops the released
        // controller.
        audioPlayer?.release()
        audioPlayer = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_AUDIO_PATH = "floating_transcription_audio_path"
        const val EXTRA_TEXT = "floating_transcription_text"
    }
}
