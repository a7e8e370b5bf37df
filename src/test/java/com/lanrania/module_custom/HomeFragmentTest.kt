/*
 * Tests the home tab of MainActivity: feature cards open a sheet and then FeatureCenterActivity,
 * the video card goes through MediaPickerActivity to the preview, and the recent-task card
 * reflects TaskHistoryStore. The activity is built in a field initialiser, so each test gets a new
 * instance. It is then held until the host's ViewPager has an adapter, because the home fragment's
 * view is not there before that.
 */
package com.lanrania.module_custom

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lanrania.module_custom.data.TaskHistoryStore
import com.lanrania.module_custom.ui.HomeFragment
import com.lanrania.module_custom.ui.activity.FeatureCenterActivity
import com.lanrania.module_custom.ui.activity.MediaPickerActivity
import com.lanrania.module_custom.ui.activity.TaskHistoryActivity
import com.lanrania.module_custom.ui.activity.VideoTranscriptionPreviewActivity
import com.lanrania.module_host.MainActivity
import com.lanrania.testing.StandIn
import com.lanrania.testing.clickInDialog
import com.lanrania.testing.latestDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * Audit mode is reset before the activity is built, so the home tab is created in the same
     * starting state in every test.
     */
    private val controller = run {
        StandIn.server
        StandIn.resetAuditMode()
        Robolectric.buildActivity(MainActivity::class.java).setup().also { c ->
            StandIn.waitUntil { c.get().findViewById<ViewPager>(com.lanrania.module_host.R.id.viewPager).adapter != null }
        }
    }
    private val activity = controller.get()
    /**
     * The fragment's view is looked up once, after the pager is ready; requireView throws if the
     * fragment has no view yet.
     */
    private val home = activity.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()

    @Test
    fun featureCardOpensItsSheetThenTheToolPage() {
        home.findViewById<View>(R.id.cardVideoToAudio).performClick()
        // The card opens a sheet first, and only the button inside that sheet starts the tool
        // page.
        clickInDialog("进入视频转音频")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FeatureCenterActivity::class.java.name, started.component!!.className)
        assertEquals("VIDEO_TO_AUDIO", started.getStringExtra("feature"))
    }

    @Test
    fun videoCardPicksMediaThenOpensThePreview() {
        home.findViewById<View>(R.id.tvSelectVideo).performClick()
        // This sheet button switches the pick from video to audio before the picker opens.
        clickInDialog("改选音频文件")
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(MediaPickerActivity::class.java.name, picker.component!!.className)
        // The picker's result is delivered straight to the activity, with the content URI and the
        // AUDIO type the picker would return.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent()
            .putExtra(MediaPickerActivity.EXTRA_RESULT_URI, "content://media/external/audio/media/7")
            .putExtra(MediaPickerActivity.EXTRA_RESULT_TYPE, "AUDIO"))
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(VideoTranscriptionPreviewActivity::class.java.name, preview.component!!.className)
        // The test only checks that some extra is the boolean true; it does not rely on that
        // extra's key.
        assertTrue(preview.extras!!.keySet().any { preview.extras!!.get(it) == true })
    }

    @Test
    fun recentTaskCardShowsTheNewestTaskAndItsDetail() {
        val card = home.findViewById<View>(R.id.cardRecentTask)
        // With an empty history the card is hidden, yet a performClick on it still opens the full
        // history list.
        assertEquals(View.GONE, card.visibility)
        card.performClick()
        assertEquals(TaskHistoryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        TaskHistoryStore.add(activity, "视频压缩", "旧任务")
        // The 2 ms pause keeps the two entries' times apart, so the later one is newest without a
        // tie.
        Thread.sleep(2)
        TaskHistoryStore.add(activity, "文本相似度检测", "综合相似度 40%")
        // Pausing and resuming makes the fragment read the history again; without this the card
        // would still show the empty state.
        controller.pause().resume()
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("文本相似度检测", home.findViewById<TextView>(R.id.tvRecentTitle).text)
        // The badge counts every entry, here 2, while the title shows only the newest one.
        assertEquals("共 2 条记录  ›", home.findViewById<TextView>(R.id.tvRecentBadge).text)
        card.performClick()
        assertEquals("文本相似度检测", latestDialog.findViewById<TextView>(R.id.tvDetailTitle).text)
    }
}
