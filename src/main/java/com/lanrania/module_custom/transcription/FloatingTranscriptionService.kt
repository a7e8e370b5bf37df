package com.lanrania.module_custom.transcription

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import androidx.core.view.isVisible
import com.lanrania.module_custom.R
import com.lanrania.module_custom.databinding.LayoutFloatingTranscriptionOverlayBinding
import com.lanrania.module_custom.ui.activity.FloatingTranscriptionResultActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * 悬浮转写：在其他应用之上显示可拖动的悬浮窗，录制麦克风到 WAV，并每隔几秒把新录的语音送去识别。
 */
class FloatingTranscriptionService : Service() {
    private lateinit var binding: LayoutFloatingTranscriptionOverlayBinding
    private lateinit var windowManager: WindowManager
    private lateinit var params: WindowManager.LayoutParams
    private lateinit var wavFile: File
    private lateinit var wav: RandomAccessFile
    private val handler = Handler(Looper.getMainLooper())
    private val recognizer = Executors.newSingleThreadExecutor()
    private val transcript = StringBuilder()
    private var record: AudioRecord? = null
    private var reader: Thread? = null
    private var token: String? = null
    private var failedChunk: ByteArray? = null
    @Volatile private var running = false
    @Volatile private var paused = false
    @Volatile private var recordedBytes = 0L

    private val tick = object : Runnable {
        override fun run() {
            val seconds = recordedBytes / BYTES_PER_SECOND
            binding.tvElapsed.text = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
            handler.postDelayed(this, 1000)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        binding = LayoutFloatingTranscriptionOverlayBinding.inflate(LayoutInflater.from(this))
        params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
            y = (160 * resources.displayMetrics.density).toInt()
        }
        bindControls()
        windowManager.addView(binding.root, params)
        wavFile = File(cacheDir, "floating_${System.currentTimeMillis()}.wav")
        wav = RandomAccessFile(wavFile, "rw").apply { write(wavHeader(0)) }
        startInForeground()
        startRecording()
        handler.post(tick)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindControls() {
        var downX = 0f
        var downY = 0f
        var startX = 0
        var startY = 0
        binding.dragHeader.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX; downY = event.rawY; startX = params.x; startY = params.y
                }
                MotionEvent.ACTION_MOVE -> {
                    params.x = startX + (event.rawX - downX).toInt()
                    params.y = startY + (event.rawY - downY).toInt()
                    windowManager.updateViewLayout(binding.root, params)
                }
            }
            true
        }
        binding.btnToggle.setOnClickListener {
            val chunk = failedChunk
            when {
                chunk != null -> { failedChunk = null; recognize(chunk) }
                paused -> resume()
                else -> pause()
            }
            showState()
        }
        binding.btnMinimize.setOnClickListener { setExpanded(false) }
        binding.collapsedBar.setOnClickListener { setExpanded(true) }
        binding.btnResult.setOnClickListener { stop(openResult = true) }
        binding.btnClose.setOnClickListener { stop(openResult = false) }
        showState()
    }

    /** The microphone stays available in the background only to a foreground service of type microphone. */
    private fun startInForeground() {
        val title = getString(R.string.float_overlay_title)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW))
        }
        startForeground(NOTIFICATION_ID, NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.home_float_transcribe)
            .setContentTitle(title)
            .setContentText(getString(R.string.float_collapsed_listening))
            .build())
    }

    private fun startRecording() {
        val size = maxOf(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), READ_BYTES)
        val audio = AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        record = audio
        audio.startRecording()
        running = true
        reader = thread(name = "floating-recorder") {
            val buffer = ByteArray(READ_BYTES)
            val chunk = ByteArrayOutputStream()
            while (running) {
                val read = if (paused) 0 else audio.read(buffer, 0, buffer.size)
                if (read <= 0) {
                    Thread.sleep(20)
                    continue
                }
                synchronized(wav) { wav.write(buffer, 0, read) }
                recordedBytes += read
                chunk.write(buffer, 0, read)
                if (chunk.size() >= CHUNK_BYTES) {
                    recognize(chunk.toByteArray())
                    chunk.reset()
                }
            }
            if (chunk.size() > 0) recognize(chunk.toByteArray())
        }
    }

    /** Chunks are recognised one at a time, in order; the token is fetched once. */
    private fun recognize(pcm: ByteArray) {
        recognizer.execute {
            val result = runCatching {
                val transcriber = BaiduVideoTranscriber(this)
                val accessToken = token ?: transcriber.requestAccessToken().also { token = it }
                transcriber.recognizePcm(accessToken, pcm)
            }
            handler.post {
                result.onSuccess { text ->
                    failedChunk = null
                    if (!text.isNullOrBlank()) {
                        if (transcript.isNotEmpty()) transcript.append(' ')
                        transcript.append(text.trim())
                        binding.tvTranscript.text = transcript
                        binding.transcriptScroll.post { binding.transcriptScroll.fullScroll(android.view.View.FOCUS_DOWN) }
                    }
                    showState()
                }.onFailure {
                    failedChunk = pcm
                    binding.tvStatus.text = "识别失败：${it.message}"
                    binding.btnToggle.setText(R.string.float_action_retry)
                }
            }
        }
    }

    private fun pause() {
        paused = true
        record?.stop()
    }

    private fun resume() {
        record?.startRecording()
        paused = false
    }

    private fun showState() {
        if (failedChunk != null) return
        val dot = if (paused) R.drawable.bg_floating_status_dot_idle else R.drawable.bg_floating_status_dot_active
        binding.statusDot.setBackgroundResource(dot)
        binding.collapsedDot.setBackgroundResource(dot)
        binding.tvStatus.setText(if (paused) R.string.float_collapsed_paused else R.string.float_collapsed_listening)
        binding.tvCollapsedLabel.setText(if (paused) R.string.float_collapsed_paused else R.string.float_collapsed_listening)
        binding.btnToggle.setText(if (paused) R.string.float_action_resume else R.string.float_action_pause)
    }

    private fun setExpanded(expanded: Boolean) {
        binding.expandedPanel.isVisible = expanded
        binding.collapsedBar.isVisible = !expanded
    }

    /** Stops recording, completes the WAV and removes the window; the result page opens once the last chunk is recognised. */
    private fun stop(openResult: Boolean) {
        if (!running) return
        running = false
        reader?.join()
        record?.run { runCatching { stop() }; release() }
        record = null
        synchronized(wav) {
            wav.seek(0)
            wav.write(wavHeader(wav.length() - WAV_HEADER_BYTES))
            wav.close()
        }
        handler.removeCallbacks(tick)
        windowManager.removeView(binding.root)
        stopForeground(STOP_FOREGROUND_REMOVE)
        recognizer.execute {
            handler.post {
                if (openResult) {
                    startActivity(Intent(this, FloatingTranscriptionResultActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(FloatingTranscriptionResultActivity.EXTRA_AUDIO_PATH, wavFile.absolutePath)
                        .putExtra(FloatingTranscriptionResultActivity.EXTRA_TEXT, transcript.toString()))
                }
                stopSelf()
            }
        }
    }

    override fun onDestroy() {
        stop(openResult = false)
        recognizer.shutdown()
        super.onDestroy()
    }

    companion object {
        const val RATE = 16000
        const val BYTES_PER_SECOND = RATE * 2
        /** Speech is sent for recognition every five seconds. */
        const val CHUNK_BYTES = 5 * BYTES_PER_SECOND
        private const val READ_BYTES = BYTES_PER_SECOND / 10
        const val WAV_HEADER_BYTES = 44
        private const val CHANNEL_ID = "floating_transcription"
        private const val NOTIFICATION_ID = 1

        /** The 44-byte RIFF header of 16 kHz mono 16-bit PCM with dataBytes of samples. */
        fun wavHeader(dataBytes: Long): ByteArray = ByteBuffer.allocate(WAV_HEADER_BYTES).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt((36 + dataBytes).toInt()).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(RATE).putInt(BYTES_PER_SECOND)
            .putShort(2).putShort(16).put("data".toByteArray()).putInt(dataBytes.toInt())
            .array()
    }
}
