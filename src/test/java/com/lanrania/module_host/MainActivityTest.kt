/*
 * Starts MainActivity from audit mode against StandIn.server. Once the config arrives and the
 * pager has its adapter, the home fragment must show the rewrite card and the indicator must hold
 * two tabs. Clicking the second tab, 记录, moves the pager to page 1 and resumes RecordFragment. It
 * also swaps the tab styling: record_int and 0xFF1296DB on the chosen tab, home_nor on the other.
 */
package com.lanrania.module_host

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lanrania.module_custom.ui.HomeFragment
import com.lanrania.module_custom.ui.RecordFragment
import com.lanrania.testing.StandIn
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsTabsOverBothFragmentsAfterTheConfig() {
        StandIn.server
        StandIn.resetAuditMode()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        StandIn.waitUntil { pager.adapter != null }
        val home = activity.supportFragmentManager.fragments.first { it is HomeFragment }
        // Code 10000 from the stand-in left audit mode, so the rewrite card shows.
        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(com.lanrania.module_custom.R.id.cardRewrite).visibility)

        val indicator = activity.findViewById<MagicIndicator>(R.id.magicIndicator)
        // The tab views sit two levels inside MagicIndicator: its first child's first child holds
        // one view per tab.
        val tabs = (indicator.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup
        assertEquals(2, tabs.childCount)
        val recordTab = tabs.getChildAt(1)
        assertEquals("记录", recordTab.findViewById<TextView>(R.id.tvTabName).text)
        recordTab.performClick()
        StandIn.waitUntil { pager.currentItem == 1 }
        assertTrue(activity.supportFragmentManager.fragments.any { it is RecordFragment && it.isResumed })
        // createdFromResId tells which mipmap the tab icon's drawable was loaded from.
        assertEquals(R.mipmap.record_int, shadowOf(recordTab.findViewById<ImageView>(R.id.ivTabIcon).drawable).createdFromResId)
        assertEquals(0xFF1296DB.toInt(), recordTab.findViewById<TextView>(R.id.tvTabName).currentTextColor)
        assertEquals(R.mipmap.home_nor, shadowOf(tabs.getChildAt(0).findViewById<ImageView>(R.id.ivTabIcon).drawable).createdFromResId)
    }
}
