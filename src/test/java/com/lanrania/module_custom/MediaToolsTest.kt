/*
 * Exercises three FeatureCenterActivity tools, audio extraction, compression and the fingerprint
 * copy, on a 48,000-byte clip shared through a FileProvider URI. tracks registers shadow video and
 * audio tracks for a URI. process presses start and waits for the result text. save answers the
 * create-document request with a local file and reads back what was written. Each run also leaves
 * a TaskHistoryStore entry, whose title TaskNavigation maps back to its feature.
 */
package com.lanrania.module_custom

import android.app.Activity
import android.content.Intent
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.Uri
import android.view.Surface
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.navigation.TaskNavigation
import com.lanrania.module_custom.ui.activity.FeatureCenterActivity
import com.lanrania.module_custom.ui.activity.FeatureCenterActivity.Feature
import com.lanrania.module_custom.ui.activity.MediaPickerActivity
import com.lanrania.testing.StandIn
import com.lanrania.testing.all
import com.lanrania.testing.withText
import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.random.Random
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

/** Under Robolectric the extractor, codecs and muxer are the host's shadows, fed with these tracks. */
@RunWith(RobolectricTestRunner::class)
class MediaToolsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A fixed seed of 7 gives the same 48,000 bytes each run. 48,000 / 1024 = 46.875, which the
     * page shows as 46.9 KB.
     */
    private val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(Random(7).nextBytes(48_000)) }
    /**
     * The file provider must be set up before getUriForFile, which needs the provider's authority
     * to be registered.
     */
    private val uri = run {
        StandIn.fileProvider()
        FileProvider.getUriForFile(app, "com.lanrania.module_host.provider", clip)
    }

    /**
     * Tracks are registered for the DataSource that the extractor will see for this URI. The video
     * track is 320×240 AVC at 30 fps with the given bitrate, and the optional audio track is AAC
     * at 44.1 kHz stereo.
     */
    private fun tracks(audio: Boolean, bitrate: Int = 2_000_000, target: Uri = uri) {
        val source = DataSource.toDataSource(app, target)
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
            setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        }, Random(1).nextBytes(30_000))
        if (audio) ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44_100, 2), Random(2).nextBytes(12_000))
    }

    private fun open(feature: Feature): FeatureCenterActivity {
        val intent = Intent(app, FeatureCenterActivity::class.java).putExtra("feature", feature.name).putExtra("uri", uri.toString())
        return Robolectric.buildActivity(FeatureCenterActivity::class.java, intent).setup().get()
    }

    /**
     * The result text is taken to be the last selectable TextView in the page.
     */
    private fun FeatureCenterActivity.result(): String = window.decorView.all<TextView>().last { it.isTextSelectable }.text.toString()

    private fun FeatureCenterActivity.process(done: String): String {
        window.decorView.withText("开始处理")!!.performClick()
        // If the prefix does not appear within 3 seconds, the test fails with the current result
        // text rather than a bare timeout.
        runCatching { StandIn.waitUntil(3000) { result().startsWith(done) } }.onFailure { error(result()) }
        return result()
    }

    /** Answers the save dialog that the tool opens with a file and returns its bytes once written. */
    private fun FeatureCenterActivity.save(expectedName: String): ByteArray {
        // Saving begins with a create-document request whose title is the suggested file name.
        // Answering it with a file URI lets the test read what the tool wrote.
        val picker = shadowOf(this).nextStartedActivity
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
        assertEquals(expectedName, picker.getStringExtra(Intent.EXTRA_TITLE))
        val target = File(app.cacheDir, "saved-$expectedName")
        shadowOf(this).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        runCatching { StandIn.waitUntil(3000) { result().startsWith("已导出到你选择的位置") } }.onFailure { error(result()) }
        return target.readBytes()
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun videoToAudioExtractsSavesAndRestartsWithTheSameFile() {
        tracks(audio = true)
        val page = open(Feature.VIDEO_TO_AUDIO)
        assertEquals("已选择：clip.mp4（46.9 KB）", page.window.decorView.withText("已选择：clip.mp4（46.9 KB）")!!.text)
        assertTrue(page.process("音轨提取完成").contains("格式：M4A"))
        assertTrue(page.save("clip.m4a").isNotEmpty())
        page.window.decorView.withText("分享")!!.performClick()
        val share = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("audio/mp4", share.type)
        assertEquals("content", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)
        page.window.decorView.withText("打开")!!.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).nextStartedActivity.action)
        val item = TaskHistoryStore.items(app).single()
        assertEquals(Feature.VIDEO_TO_AUDIO, TaskNavigation.featureForTitle(item.title))
        assertEquals("clip.mp4", item.file!!.name)
        TaskNavigation.restartTask(page, item) {}
        val restarted = shadowOf(page).nextStartedActivity
        assertEquals("VIDEO_TO_AUDIO", restarted.getStringExtra("feature"))
        assertEquals(uri.toString(), restarted.getStringExtra("uri"))
    }

    @Test
    fun aNewVideoDropsThePreviousResultAndOneWithoutAudioFails() {
        tracks(audio = true)
        val page = open(Feature.VIDEO_TO_AUDIO)
        page.process("音轨提取完成")
        // The save button's parent is taken to be the row of file actions, so its visibility shows
        // whether a result file is on offer.
        val fileActions = page.window.decorView.withText("保存")!!.parent as View
        assertEquals(View.VISIBLE, fileActions.visibility)
        // This drains the save request started after processing, so the next captured intent is
        // the media picker.
        shadowOf(page).nextStartedActivity
        val mute = FileProvider.getUriForFile(app, "com.lanrania.module_host.provider", File(app.cacheDir, "mute.mp4").apply { writeBytes(ByteArray(100)) })
        tracks(audio = false, target = mute)
        page.window.decorView.withText("从媒体库选择视频")!!.performClick()
        // The picker result carries only the new URI. Receiving it must clear the previous result
        // and hide the file actions.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra(MediaPickerActivity.EXTRA_RESULT_URI, mute.toString()))
        assertEquals(View.GONE, fileActions.visibility)
        assertEquals(View.GONE, page.window.decorView.all<TextView>().last { it.isTextSelectable }.visibility)
        assertEquals("提取失败：视频中没有音轨", page.process("提取失败"))
        assertEquals(View.GONE, fileActions.visibility)
        // The failed extraction adds no history entry; the one entry is from the first successful
        // run.
        assertEquals(1, TaskHistoryStore.items(app).size)
    }

    @Test
    fun compressionWritesANewVideoAndReportsBothSizes() {
        tracks(audio = true, bitrate = 200_000)
        var encoded = 0
        // The registered encoder copies input to output and records the bitrate it is configured
        // with, so the target bitrate can be checked.
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(512, 512, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(input: ByteBuffer, output: ByteBuffer) { output.put(input) }
            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) { encoded = format.getInteger(MediaFormat.KEY_BIT_RATE) }
        }))
        val page = open(Feature.VIDEO_COMPRESS)
        assertTrue(page.process("压缩完成").contains("压缩前：46.9 KB\n压缩后："))
        assertTrue(page.save("clip_compressed.mp4").isNotEmpty())
        // The source bitrate is 200,000, so the encoder's target must not go above 200,000.
        assertEquals("the target bitrate never exceeds the source's", 200_000, encoded)
        assertEquals(Feature.VIDEO_COMPRESS, TaskNavigation.featureForTitle(TaskHistoryStore.items(app).single().title))
    }

    @Test
    fun fingerprintCopyAppendsATrailerAndReportsTheNewMd5() {
        val before = clip.readBytes()
        val page = open(Feature.MODIFY_FILE_FINGERPRINT)
        val report = page.process("新副本已生成")
        val saved = page.save("clip_new.mp4")
        // The copy is the original bytes with 32 more bytes appended, and the MD5 in the report is
        // that of the saved copy.
        assertEquals(before.size + 32, saved.size)
        assertTrue(saved.copyOf(before.size).contentEquals(before))
        assertTrue(report.contains("新的 MD5：\n${md5(saved)}\n"))
        // The source clip is left unchanged; only the new copy is different.
        assertTrue(clip.readBytes().contentEquals(before))
        assertEquals(Feature.MODIFY_FILE_FINGERPRINT, TaskNavigation.featureForTitle(TaskHistoryStore.items(app).single().title))
    }
}
