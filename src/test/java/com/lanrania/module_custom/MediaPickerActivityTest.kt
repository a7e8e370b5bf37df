/*
 * Tests MediaPickerActivity against MediaLibrary, a content provider registered under the media
 * authority. The provider answers video queries from fixed rows, or throws while broken is set.
 * The picker reads the library off the main thread and diffs the list, so names waits for the
 * adapter count, then lays the list out and reads the bound rows. Three cases are covered:
 * listing, filtering and returning a choice; asking for the video permission and being refused;
 * and a read failure that leads to the system settings.
 */
package com.lanrania.module_custom

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanrania.module_custom.ui.activity.MediaPickerActivity
import com.lanrania.testing.StandIn
import com.lanrania.testing.clickInDialog
import com.lanrania.testing.withText
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MediaPickerActivityTest {
    /** The device's media library: video rows, sorted as the query asks. */
    class MediaLibrary : ContentProvider() {
        override fun onCreate() = true
        /**
         * Builds a cursor with only the requested columns. Every projection column must be one of
         * COLUMNS, since each value is taken by its index there.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
            // While broken is set, every query throws instead of returning rows.
            check(!broken) { "media library unavailable" }
            val cursor = MatrixCursor(projection)
            // Rows are newest-first only when the sort order is exactly DATE_ADDED DESC (index 4
            // is date_added); any other order returns them as listed. Newest-first gives ids 4, 3,
            // 2, 5, 1.
            val sorted = if (sortOrder == "${MediaStore.MediaColumns.DATE_ADDED} DESC") rows.sortedByDescending { it[4] as Long } else rows
            sorted.forEach { row -> cursor.addRow(projection!!.map { row[COLUMNS.indexOf(it)] }) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * This flag lives in the companion, so it persists across tests. Each test sets it at
             * the start, and the broken case clears it at the end.
             */
            var broken = false
            /**
             * The order of these names fixes the index of each value within a row.
             */
            val COLUMNS = listOf("_id", "_display_name", "mime_type", "_size", "date_added", "duration")
            val rows = listOf(
                arrayOf<Any>(1L, "lecture.mp4", "video/mp4", 5_000_000L, 100L, 61_000L),
                arrayOf<Any>(2L, "Beach Trip.mp4", "video/mp4", 2_000_000L, 300L, 9_000L),
                arrayOf<Any>(3L, "  ", "video/mp4", 1_000L, 400L, 1_000L),
                arrayOf<Any>(4L, "empty.mp4", "video/mp4", 0L, 500L, 0L),
                arrayOf<Any>(5L, "meeting.mov", "video/quicktime", 9_000_000L, 200L, 3_600_000L)
            )
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun launch(granted: Boolean): MediaPickerActivity {
        // Registering the provider under the authority "media" routes the picker's MediaStore
        // queries here.
        Robolectric.buildContentProvider(MediaLibrary::class.java).create("media")
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        return Robolectric.buildActivity(MediaPickerActivity::class.java,
            MediaPickerActivity.createIntent(app, MediaPickerActivity.MediaType.VIDEO)).setup().get()
    }

    private fun MediaPickerActivity.names(count: Int): List<String> {
        val rv = findViewById<RecyclerView>(R.id.rvMedia)
        // The list is diffed off the main thread before it shows.
        StandIn.waitUntil { rv.adapter!!.itemCount == count }
        // Laying out on a 4000-pixel-tall canvas makes every row bound, since
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        return (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvMediaName).text.toString()
        }
    }

    @Test
    fun listsNewestFirstFiltersAndConfirmsTheChoice() {
        MediaLibrary.broken = false
        val activity = launch(granted = true)
        // Blank names and empty files are left out.
        assertEquals(listOf("Beach Trip.mp4", "meeting.mov", "lecture.mp4"), activity.names(3))
        assertEquals("3 个视频 · 按时间排序", activity.findViewById<TextView>(R.id.tvSubtitle).text)
        val search = activity.findViewById<EditText>(R.id.etSearch)
        // The lowercase query still matches "Beach Trip.mp4", so the filter ignores case.
        search.setText("beach")
        assertEquals(listOf("Beach Trip.mp4"), activity.names(1))
        search.setText("zzz")
        activity.names(0)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyGroup).visibility)
        assertEquals("没有找到匹配的文件", activity.findViewById<TextView>(R.id.tvEmptyTitle).text)
        search.setText("")
        val rv = activity.findViewById<RecyclerView>(R.id.rvMedia)
        activity.names(3)
        // With the filter cleared, position 1 is meeting.mov, whose id is 5.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("meeting.mov", activity.findViewById<TextView>(R.id.tvSelectedName).text)
        activity.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        // The returned URI is the video collection's URI with the chosen row's id 5 appended.
        assertEquals("content://media/external/video/media/5", result.getStringExtra(MediaPickerActivity.EXTRA_RESULT_URI))
        assertEquals("VIDEO", result.getStringExtra(MediaPickerActivity.EXTRA_RESULT_TYPE))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun permissionPreviewThenRefusalShowsTheToast() {
        MediaLibrary.broken = false
        val activity = launch(granted = false)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.permissionGroup).visibility)
        activity.findViewById<View>(R.id.btnPermission).performClick()
        // A preview dialog comes before the system request; the request is made only after the
        // user continues.
        clickInDialog("继续")
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_VIDEO), request.requestedPermissions.toList())
        // Robolectric shows no system permission dialog, so the denial is passed to the activity
        // by hand, using the recorded request code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("未开启视频访问权限，可使用“浏览文件”继续选择", ShadowToast.getTextOfLatestToast())
        // The library is not read without the permission; its prompt stays.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.permissionGroup).visibility)
    }

    @Test
    fun readFailureGuidesToTheSystemSettings() {
        MediaLibrary.broken = true
        val activity = launch(granted = true)
        // The failing query runs in the background, so the test waits for the prompt to appear.
        StandIn.waitUntil { activity.findViewById<View>(R.id.permissionGroup).visibility == View.VISIBLE }
        assertEquals("无法读取媒体库", activity.findViewById<TextView>(R.id.tvPermissionTitle).text)
        activity.findViewById<View>(R.id.btnPermission).performClick()
        clickInDialog("去设置")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        MediaLibrary.broken = false
    }
}
