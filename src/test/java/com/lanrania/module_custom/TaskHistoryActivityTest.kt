/*
 * Drives TaskHistoryActivity over records written straight into TaskHistoryStore. Deleting one row
 * or clearing all goes through a confirmation dialog. Tapping a row opens a detail sheet with the
 * source file's name and duration. Its restart button starts FeatureCenterActivity with the
 * feature matching the record's title, or opens MediaPickerActivity when an audio record's file
 * cannot be read. Records are added oldest first and the list shows the newest at position 0, as
 * the deletions and restarts below rely on.
 */
package com.lanrania.module_custom

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.ui.activity.FeatureCenterActivity
import com.lanrania.module_custom.ui.activity.MediaPickerActivity
import com.lanrania.module_custom.ui.activity.TaskHistoryActivity
import com.lanrania.testing.StandIn
import com.lanrania.testing.clickInDialog
import com.lanrania.testing.latestDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskHistoryActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every FileInfo claims video/mp4, 2048 bytes and 65_000, which the sheet shows as 01:05. The
     * 2 ms sleep keeps successive records from being added within the same millisecond.
     */
    private fun add(title: String, file: File? = null) {
        TaskHistoryStore.add(app, title, "摘要：$title", file?.let { TaskHistoryStore.FileInfo(it.name, Uri.fromFile(it).toString(), "video/mp4", 2048, 65_000) })
        Thread.sleep(2)
    }

    private fun launch() = Robolectric.buildActivity(TaskHistoryActivity::class.java).setup().get()

    /**
     * The wait lets the adapter receive the stored items. Laying the list out at 1080 by 4000 then
     * creates view holders for the visible rows, so findViewHolderForAdapterPosition can return
     * the one asked for.
     */
    private fun TaskHistoryActivity.row(position: Int): View {
        val rv = findViewById<RecyclerView>(R.id.rvHistory)
        StandIn.waitUntil { rv.adapter!!.itemCount > position }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun deleteAndClearAskFirst() {
        add("视频压缩")
        add("违禁词检测")
        val activity = launch()
        // The cancelled delete must leave both records. The confirmed one removes row 0, the
        // newest, so only the first-added title remains.
        activity.row(0).findViewById<View>(R.id.btnDelete).performClick()
        clickInDialog("取消")
        assertEquals(2, TaskHistoryStore.items(app).size)
        activity.row(0).findViewById<View>(R.id.btnDelete).performClick()
        clickInDialog("确认删除")
        assertEquals(listOf("视频压缩"), TaskHistoryStore.items(app).map { it.title })
        assertEquals("记录仅保存在本机 · 共 1 条", activity.findViewById<TextView>(R.id.tvSubtitle).text)
        activity.findViewById<View>(R.id.btnClear).performClick()
        clickInDialog("确认清空")
        // After clearing, the empty state shows and the clear button is hidden.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyGroup).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnClear).visibility)
    }

    @Test
    fun detailShowsTheFileAndRestartsTheSameToolWithIt() {
        // This file holds real bytes, unlike the missing files in the next test, so the restart
        // passes its uri on.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048)) }
        add("视频转音频", clip)
        val activity = launch()
        activity.row(0).performClick()
        val sheet = latestDialog
        assertEquals("文件名：clip.mp4", sheet.findViewById<TextView>(R.id.tvFileName).text)
        assertEquals("时长：01:05", sheet.findViewById<TextView>(R.id.tvFileDuration).text)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.btnViewAllHistory).visibility)
        // With activity checking on, starting an activity that nothing resolves throws. The
        // open-file button is expected to turn that into the 无法打开源文件 toast. Checking is then
        // turned off so the restart intent is simply recorded.
        shadowOf(app).checkActivities(true)
        sheet.findViewById<View>(R.id.btnOpenFile).performClick()
        assertEquals("无法打开源文件", ShadowToast.getTextOfLatestToast())
        shadowOf(app).checkActivities(false)
        activity.row(0).performClick()
        latestDialog.findViewById<View>(R.id.btnRestart).performClick()
        val restarted = shadowOf(app).nextStartedActivity
        // The title 视频转音频 leads to the VIDEO_TO_AUDIO feature, and the uri is the recorded file's
        // own.
        assertEquals(FeatureCenterActivity::class.java.name, restarted.component!!.className)
        assertEquals("VIDEO_TO_AUDIO", restarted.getStringExtra("feature"))
        assertEquals(Uri.fromFile(clip).toString(), restarted.getStringExtra("uri"))
    }

    @Test
    fun restartWithTheFileGoneAsksForAnother() {
        val gone = File(app.cacheDir, "gone.mp4")
        add("视频压缩", gone)
        add("音频转文字", gone)
        add("文本相似度检测")
        val activity = launch()
        activity.row(0).performClick()
        // A record without file data shows the no-file notice and restarts its tool directly, here
        // SIMILARITY for the newest record.
        assertEquals(View.VISIBLE, latestDialog.findViewById<View>(R.id.tvNoFileData).visibility)
        latestDialog.findViewById<View>(R.id.btnRestart).performClick()
        assertEquals("SIMILARITY", shadowOf(app).nextStartedActivity.getStringExtra("feature"))

        // Row 1 is the audio record whose file was never written. A toast asks for another file,
        // and the activity opens the picker for AUDIO.
        activity.row(1).performClick()
        latestDialog.findViewById<View>(R.id.btnRestart).performClick()
        assertEquals("原文件已无法读取，请重新选择文件", ShadowToast.getTextOfLatestToast())
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(MediaPickerActivity::class.java.name, picker.component!!.className)
        assertEquals("AUDIO", picker.getStringExtra("media_picker_type"))

        // Row 2, the oldest, points at the same missing file but its tool still starts, with no
        // uri extra. Only the audio record above is sent to the picker.
        activity.row(2).performClick()
        latestDialog.findViewById<View>(R.id.btnRestart).performClick()
        val tool = shadowOf(app).nextStartedActivity
        assertEquals("VIDEO_COMPRESS", tool.getStringExtra("feature"))
        assertNull(tool.getStringExtra("uri"))
    }
}
