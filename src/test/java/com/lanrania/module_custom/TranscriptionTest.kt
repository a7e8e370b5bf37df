/*
 * Runs video and audio transcription end to end under Robolectric. media builds a FileProvider uri
 * whose ShadowMediaExtractor tracks carry PCM from StandIn.speech. preview opens
 * VideoTranscriptionPreviewActivity from the intent the app itself starts. transcribe presses the
 * button and waits for either the result page or the error group. Results reach
 * VideoTranscriptionResultActivity or AudioTranscriptionResultActivity with the text in the
 * "transcript" extra. The StandIn server's recognized list holds the byte size of each uploaded
 * chunk. The private resampler is also called by reflection to check channel mixing and frame
 * picking.
 */
package com.lanrania.module_custom

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.Uri
import android.view.Surface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.transcription.BaiduVideoTranscriber
import com.lanrania.module_custom.ui.activity.AudioTranscriptionResultActivity
import com.lanrania.module_custom.ui.activity.VideoTranscriptionPreviewActivity
import com.lanrania.module_custom.ui.activity.VideoTranscriptionResultActivity
import com.lanrania.testing.StandIn
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/**
 * The host's extractor hands the track's bytes to the host's decoder, which passes them on: the
 * track is the PCM that espeak-ng spoke, so the app's resampling and the stand-in's recogniser
 * really run.
 */
@RunWith(RobolectricTestRunner::class)
class TranscriptionTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only used to launch the preview; its recorded start intent builds the real preview page.
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()


    /**
     * configureApp resets the server's settings, and fileProvider registers the provider again for
     * this test's cache directory. The file's own 4096 bytes are zeros, so what the app decodes
     * comes only from the tracks registered for its uri. These are a 320x240 video track unless
     * video is false, plus an audio track at rate and channels when pcm is not null.
     */
    private fun media(name: String, pcm: ByteArray?, rate: Int = 44_100, channels: Int = 2, video: Boolean = true): Uri {
        StandIn.server.configureApp()
        StandIn.fileProvider()
        val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(4096)) }
        val uri = FileProvider.getUriForFile(app, "com.lanrania.module_host.provider", file)
        val source = DataSource.toDataSource(app, uri)
        if (video) ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), ByteArray(1000))
        pcm?.let { ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", rate, channels), it) }
        return uri
    }

    private fun preview(uri: Uri, audio: Boolean): VideoTranscriptionPreviewActivity {
        VideoTranscriptionPreviewActivity.start(host, uri, audio)
        return Robolectric.buildActivity(VideoTranscriptionPreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** Starts the transcription and waits for the result page, or for the error. */
    private fun VideoTranscriptionPreviewActivity.transcribe(): Intent? {
        findViewById<View>(R.id.btnTranscribe).performClick()
        // Polls for up to 60 s. On success the preview finishes after starting a result page; on
        // failure errorGroup shows and nothing is started, so null is returned.
        StandIn.waitUntil(60_000) { isFinishing || findViewById<View>(R.id.errorGroup).visibility == View.VISIBLE }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun videoSpeechBecomesEditableTextThatIsCopiedExportedAndShared() {
        // 44.1 kHz stereo speech makes the app mix down and resample before the upload.
        val page = preview(media("talk.mp4", StandIn.speech("hello world, this is a test of the speech service", 44_100, 2)), audio = false)
        assertEquals("talk.mp4", page.findViewById<TextView>(R.id.tvFileName).text)
        val result = page.transcribe()!!
        assertEquals(VideoTranscriptionResultActivity::class.java.name, result.component!!.className)
        val text = result.getStringExtra("transcript")!!
        // The recogniser's words are not fixed, so only their shape is checked: lowercase letters,
        // apostrophes and spaces.
        assertTrue(text, text.matches(Regex("[a-z' ]+")))
        assertEquals("视频转文字", TaskHistoryStore.items(app).single().title)

        val controller = Robolectric.buildActivity(VideoTranscriptionResultActivity::class.java, result).setup()
        var resultPage = controller.get()
        assertEquals(text, resultPage.findViewById<EditText>(R.id.etTranscript).text.toString())
        // The count leaves out whitespace, so hello world would show 10 字.
        assertEquals("${text.count { !it.isWhitespace() }} 字 · 可直接编辑", resultPage.findViewById<TextView>(R.id.tvTextCount).text)
        resultPage.findViewById<View>(R.id.btnCopy).performClick()
        assertEquals(text, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        resultPage.findViewById<View>(R.id.btnExport).performClick()
        val target = File(app.cacheDir, "talk.txt")
        // The page is recreated, e.g. rotated, while the file picker is open.
        val picker = shadowOf(resultPage).nextStartedActivity
        resultPage = controller.recreate().get()
        // The picker result is delivered to the recreated page, so export must still write the
        // full text after recreation.
        shadowOf(resultPage).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        assertEquals(text, target.readText())
        resultPage.findViewById<View>(R.id.btnShare).performClick()
        // Sharing goes through a chooser, so the text is in the target intent wrapped as
        // EXTRA_INTENT.
        val share = shadowOf(resultPage).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun audioGoesToTheAudioResultPageInChunksOf55Seconds() {
        // 56 seconds of mono speech at 22.05 kHz: one full chunk of 55 s at 16 kHz, then the rest.
        val words = StandIn.speech("one two three four five six seven eight nine ten", 22_050, 1)
        // Repeats the spoken words until there are at least 56 × 22050 × 2 = 2,469,600 bytes of
        // 16-bit mono, then cuts the array to exactly that length.
        val pcm = ByteArrayOutputStream().apply { while (size() < 56 * 22_050 * 2) write(words) }.toByteArray().copyOf(56 * 22_050 * 2)
        // Cleared so only this run's uploads are counted.
        StandIn.server.recognized.clear()
        val result = preview(media("voice.m4a", pcm, rate = 22_050, channels = 1, video = false), audio = true).transcribe()!!
        assertEquals(AudioTranscriptionResultActivity::class.java.name, result.component!!.className)
        // Each decoded buffer is resampled on its own, so the rest is a little under one second.
        assertEquals(2, StandIn.server.recognized.size)
        // The first chunk is exactly 55 s of 16 kHz 16-bit mono: 55 × 16000 × 2 = 1,760,000 bytes.
        assertEquals(55 * 16_000 * 2, StandIn.server.recognized[0])
        assertEquals("音频转文字", TaskHistoryStore.items(app).single().title)
        val resultPage = Robolectric.buildActivity(AudioTranscriptionResultActivity::class.java, result).setup().get()
        assertEquals(result.getStringExtra("transcript"), resultPage.findViewById<EditText>(R.id.etTranscript).text.toString())
    }

    @Test
    fun theDecodersOutputFormatSetsTheMix() {
        // The decoder gives stereo for a track that says mono, as HE-AAC decoders may.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(4096, 8192, object : ShadowMediaCodec.CodecConfig.Codec {
            // This decoder reports two channels although the track says one, and writes each
            // 16-bit sample twice. The app must therefore take the channel count from the
            // decoder's output format to mix back to mono.
            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) =
                format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2)
            override fun process(input: ByteBuffer, output: ByteBuffer) {
                while (input.remaining() >= 2) ByteArray(2).also { input.get(it); output.put(it).put(it) }
            }
        }))
        val pcm = StandIn.speech("hello world", 16_000, 1)
        StandIn.server.recognized.clear()
        preview(media("mono.m4a", pcm, rate = 16_000, channels = 1, video = false), audio = true).transcribe()!!
        // At 16 kHz a single upload of exactly pcm.size bytes shows that the duplicated stereo
        // frames were averaged back to the original mono length.
        assertEquals(listOf(pcm.size), StandIn.server.recognized)
    }

    @Test
    fun errorsShowOnThePageWithARetry() {
        // A video without an audio track fails with 未找到音频轨道, and the button becomes a retry.
        val noAudio = preview(media("silent.mp4", null), audio = false)
        assertEquals(null, noAudio.transcribe())
        assertEquals("未找到音频轨道", noAudio.findViewById<TextView>(R.id.tvError).text)
        assertEquals("重新尝试", noAudio.findViewById<TextView>(R.id.btnTranscribe).text)

        // One second of 44.1 kHz stereo silence, 44100 × 4 bytes, is rejected and the message is
        // shown as it is.
        val quiet = preview(media("quiet.mp4", ByteArray(44_100 * 4)), audio = false)
        assertEquals(null, quiet.transcribe())
        assertEquals("speech quality error", quiet.findViewById<TextView>(R.id.tvError).text)

        val refused = preview(media("talk.mp4", StandIn.speech("hello", 44_100, 2)), audio = false)
        // The key is changed after the page opens, so it takes effect when transcription starts.
        // The server's refusal is shown, and configureApp restores the key afterwards.
        System.setProperty("baidu.api_key", "another-key")
        assertEquals(null, refused.transcribe())
        assertEquals("unknown client id", refused.findViewById<TextView>(R.id.tvError).text)
        StandIn.server.configureApp()
    }

    @Test
    fun resamplingMixesChannelsAndTakesTheNearestLowerFrame() {
        // writeResampledMono is private, so it is reached by reflection with its parameter types:
        // bytes, rate, channels and the output stream.
        val method = BaiduVideoTranscriber::class.java.getDeclaredMethod("writeResampledMono",
            ByteArray::class.java, Int::class.java, Int::class.java, ByteArrayOutputStream::class.java).apply { isAccessible = true }
        fun resample(samples: ShortArray, rate: Int, channels: Int): List<Short> {
            // Packs each sample little-endian, low byte first and then the high byte.
            val bytes = ByteArray(samples.size * 2) { if (it % 2 == 0) samples[it / 2].toByte() else (samples[it / 2].toInt() shr 8).toByte() }
            val out = ByteArrayOutputStream()
            method.invoke(BaiduVideoTranscriber(app), bytes, rate, channels, out)
            val o = out.toByteArray()
            // Reads the output back as little-endian signed 16-bit samples. The low byte is masked
            // so its sign does not spread into the high byte.
            return List(o.size / 2) { ((o[2 * it].toInt() and 0xff) or (o[2 * it + 1].toInt() shl 8)).toShort() }
        }
        // Stereo frames are averaged: (1000 + -3000) / 2 and (32767 + 32767) / 2 without overflow.
        assertEquals(listOf<Short>(-1000, 32767), resample(shortArrayOf(1000, -3000, 32767, 32767), 16_000, 2))
        // 44.1 kHz: 4410 frames give 1600, and output frame 1 reads source frame 2.
        val ramp = ShortArray(4410) { it.toShort() }
        // 4410 frames × 16000 / 44100 = 1600. Output frame i reads source frame floor(i × 44100 /
        // 16000), so frames 0, 2 (from 2.76) and 5 (from 5.51). The ramp's values equal those
        // indices.
        val down = resample(ramp, 44_100, 1)
        assertEquals(1600, down.size)
        assertEquals(listOf<Short>(0, 2, 5), down.take(3))
        // A trailing half frame is dropped.
        assertEquals(listOf<Short>(8), resample(shortArrayOf(7, 9, 11), 16_000, 2))
    }
}
