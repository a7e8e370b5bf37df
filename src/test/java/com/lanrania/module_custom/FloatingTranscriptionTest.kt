/*
 * Drives the floating transcription flow: a tool page started with feature FLOAT_TRANSCRIBE, a
 * service that records PCM from the shadowed microphone, and an overlay window found by its
 * overlayRoot id. Audio is fed once through microphone. The tests then wait for recognised text,
 * use the window's pause, minimise and close controls, and follow the hand-off to
 * FloatingTranscriptionResultActivity. There they check the WAV file, the history entry and the
 * restart path. A silent chunk is used to show the failure and retry states.
 */
package com.lanrania.module_custom

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.navigation.TaskNavigation
import com.lanrania.module_custom.transcription.FloatingTranscriptionService
import com.lanrania.module_custom.ui.activity.FeatureCenterActivity
import com.lanrania.module_custom.ui.activity.FloatingTranscriptionResultActivity
import com.lanrania.testing.StandIn
import com.lanrania.testing.tree
import com.lanrania.testing.withText
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow

/** The microphone, the window manager and the overlay permission are the host's shadows. */
@RunWith(RobolectricTestRunner::class)
class FloatingTranscriptionTest {
    /**
     * Every test shares this application, so permissions granted and windows added affect only the
     * current test's runtime.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each read lists the window manager's views again; after the overlay is
     * removed the same expression returns an empty list.
     */
    private val windows: List<View> get() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views.filter { it.id == R.id.overlayRoot }

    @After
    fun tearDown() = ShadowAudioRecord.clearSource()

    /** The microphone hears this 16 kHz mono PCM once, then nothing. */
    private fun microphone(pcm: ByteArray) {
        // The offset belongs to this one source. A later call installs a new source that starts
        // again from zero.
        var offset = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, start: Int, size: Int, blocking: Boolean): Int {
                // Once the buffer is used up, n is 0 and each read returns no bytes, so the
                // recorder then hears silence and not the same clip repeated.
                val n = minOf(size, pcm.size - offset)
                System.arraycopy(pcm, offset, data, start, n)
                offset += n
                return n
            }
        })
    }


    /**
     * The app must be configured on the server before the tool page is built, so the page does not
     * start from a blank config.
     */
    private fun toolPage(): FeatureCenterActivity {
        StandIn.server.configureApp()
        val intent = Intent(app, FeatureCenterActivity::class.java).putExtra("feature", "FLOAT_TRANSCRIBE")
        return Robolectric.buildActivity(FeatureCenterActivity::class.java, intent).setup().get()
    }

    /**
     * Clicking the start button makes the page start the service. Robolectric only records that
     * start, so the service is built by hand from the captured intent and given onCreate.
     */
    private fun overlay(): FloatingTranscriptionService {
        val page = toolPage()
        page.window.decorView.withText("开启悬浮转写")!!.performClick()
        return Robolectric.buildService(FloatingTranscriptionService::class.java, shadowOf(page).nextStartedService).create().get()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun withoutOverlayPermissionThePageSaysWhatIsMissing() {
        ShadowSettings.setCanDrawOverlays(false)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val page = toolPage()
        // With the overlay permission missing, the start button is hidden, not just disabled.
        assertEquals(View.GONE, page.window.decorView.tree().first { it is TextView && it.text == "开启悬浮转写" }.visibility)
        page.window.decorView.withText("悬浮窗权限：未开启，点击去开启")!!.performClick()
        // Tapping the overlay-permission row sends the user to the system screen where this app
        // can be allowed to draw overlays.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(page).nextStartedActivity.action)
        assertTrue(page.window.decorView.withText("麦克风权限：已开启") != null)
    }

    @Test
    fun speechBecomesTextInTheWindowThenTheResultPage() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A little over one chunk: the first five seconds are recognised while recording.
        microphone(StandIn.speech("hello world, this is the floating window speaking to you today, thank you").copyOf(FloatingTranscriptionService.CHUNK_BYTES + 16_000))
        val service = overlay()
        val window = windows.single()
        // On a timeout the test fails with the window's status text, so the cause of the failure
        // shows in the report.
        runCatching { StandIn.waitUntil(30_000) { window.text(R.id.tvTranscript).isNotBlank() } }.onFailure { error(window.text(R.id.tvStatus)) }
        assertEquals("正在听写", window.text(R.id.tvStatus))

        // The toggle button flips between pausing and resuming, and its label and the status line
        // change with it.
        window.findViewById<View>(R.id.btnToggle).performClick()
        assertEquals("已暂停", window.text(R.id.tvStatus))
        assertEquals("继续", window.text(R.id.btnToggle))
        window.findViewById<View>(R.id.btnToggle).performClick()
        assertEquals("暂停", window.text(R.id.btnToggle))
        // Minimising swaps the expanded panel for the collapsed bar; tapping the bar brings the
        // panel back.
        window.findViewById<View>(R.id.btnMinimize).performClick()
        assertEquals(View.VISIBLE, window.findViewById<View>(R.id.collapsedBar).visibility)
        assertEquals(View.GONE, window.findViewById<View>(R.id.expandedPanel).visibility)
        window.findViewById<View>(R.id.collapsedBar).performClick()
        assertEquals(View.VISIBLE, window.findViewById<View>(R.id.expandedPanel).visibility)

        window.findViewById<View>(R.id.btnResult).performClick()
        // The result button removes the overlay at once, but the service stops itself later, so
        // that stop is waited for separately.
        assertTrue(windows.isEmpty())
        StandIn.waitUntil { shadowOf(service).isStoppedBySelf }
        val result = shadowOf(app).nextStartedActivity
        assertEquals(FloatingTranscriptionResultActivity::class.java.name, result.component!!.className)
        val text = result.getStringExtra(FloatingTranscriptionResultActivity.EXTRA_TEXT)!!
        // The passed text begins with what the window showed and may go on with text from audio
        // recognised after the button was pressed.
        assertTrue(text.startsWith(window.text(R.id.tvTranscript)))
        val wav = File(result.getStringExtra(FloatingTranscriptionResultActivity.EXTRA_AUDIO_PATH)!!).readBytes()
        // This is the standard 44-byte WAV header: bytes 0–3 are RIFF, offset 4 holds the file
        // size minus 8, offset 24 the sample rate, and offset 40 the data size, which is the file
        // size minus 44.
        val header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(wav, 0, 4))
        assertEquals(wav.size - 8, header.getInt(4))
        assertEquals(16000, header.getInt(24))
        assertEquals(wav.size - 44, header.getInt(40))

        // A file provider is needed before the result page can share the audio as a content URI.
        StandIn.fileProvider()
        // Recreating the page (a rotation) adds no second history entry.
        val page = Robolectric.buildActivity(FloatingTranscriptionResultActivity::class.java, result).setup().recreate().get()
        assertEquals(text, page.findViewById<EditText>(R.id.etTranscript).text.toString())
        val entry = TaskHistoryStore.items(app).single()
        assertEquals("实时悬浮转写", entry.title)
        page.findViewById<View>(R.id.btnShareAudio).performClick()
        val shared = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content", shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
        // The callback throws if restarting would open the media picker. Floating transcription
        // needs no input file, so the restart must go straight back to the tool page.
        TaskNavigation.restartTask(page, entry) { error("the picker opened for $it") }
        assertEquals("FLOAT_TRANSCRIBE", shadowOf(page).nextStartedActivity.getStringExtra("feature"))
    }

    @Test
    fun aFailedRecognitionShowsARetryUntilALaterChunkIsRecognised() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A chunk of all-zero PCM is silence, which the recogniser rejects with a quality error.
        // The toggle then turns into a retry button.
        microphone(ByteArray(FloatingTranscriptionService.CHUNK_BYTES))
        val service = overlay()
        // The service must have posted its foreground notification before any chunk is recognised.
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        val window = windows.single()
        StandIn.waitUntil(30_000) { window.text(R.id.btnToggle) == "重试" }
        assertEquals("识别失败：speech quality error", window.text(R.id.tvStatus))
        // A new source replaces the silent one while the service is still reading, so the next
        // chunk holds speech and recognition recovers.
        microphone(StandIn.speech("hello world, this is the floating window speaking").copyOf(FloatingTranscriptionService.CHUNK_BYTES))
        StandIn.waitUntil(30_000) { window.text(R.id.tvTranscript).isNotBlank() }
        assertEquals("正在听写", window.text(R.id.tvStatus))
        window.findViewById<View>(R.id.btnToggle).performClick()
        assertEquals("已暂停", window.text(R.id.tvStatus))
        // Close removes the window and also takes the service out of the foreground, while the
        // result button opens the result page.
        window.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(windows.isEmpty())
        assertTrue(shadowOf(service).isForegroundStopped)
    }
}
