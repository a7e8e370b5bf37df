/*
 * Starts ArticleDetailsActivity through its start helper, using a bare host activity, then builds
 * the page from the intent that the helper launched. The test checks the shown title, the light
 * navigation-bar appearance, the URL loaded into the WebView and that the back button finishes the
 * page.
 */
package com.lanrania.module_custom

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.GsonUtils
import com.lanrania.module_custom.entity.ArticleEntityItem
import com.lanrania.module_custom.ui.activity.ArticleDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleDetailsActivityTest {
    @Test
    fun showsTheTitleAndLoadsTheUrl() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The article is passed as JSON made by GsonUtils, so the page must be able to parse this
        // form back into ArticleEntityItem.
        ArticleDetailsActivity.start(host, GsonUtils.toJson(ArticleEntityItem("剪辑入门", "https://example.com/a")))
        // The page is built from the intent captured from the host, so it receives exactly the
        // extras that start put in.
        val page = Robolectric.buildActivity(ArticleDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("剪辑入门", page.findViewById<TextView>(R.id.tvTitle).text)
        // The white navigation bar gets dark buttons.
        assertTrue(WindowInsetsControllerCompat(page.window, page.window.decorView).isAppearanceLightNavigationBars)
        assertEquals("https://example.com/a", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        page.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(page.isFinishing)
    }
}
