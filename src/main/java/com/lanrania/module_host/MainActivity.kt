package com.lanrania.module_host

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.Utils
import com.lanrania.lib_base.SwitchConfigUtils
import com.lanrania.module_custom.ui.HomeFragment
import com.lanrania.module_custom.ui.RecordFragment
import com.lanrania.module_host.adapter.MainTabAdapter
import com.lanrania.module_host.entity.TabInfoEntity
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * The start: asks for the remote config, then shows the home and records tabs once it is known.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Utils must know the app before the config request reads it on a background thread.
        Utils.init(application)
        SwitchConfigUtils.preRequestConfig(CHANNEL)
        // The callback runs on the main thread after every outcome, so the tabs always appear.
        SwitchConfigUtils.requestAdConfig(CHANNEL) { showTabs() }
    }

    private fun showTabs() {
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val fragments = listOf<Fragment>(HomeFragment(), RecordFragment())
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = fragments.size
            override fun getItem(position: Int): Fragment = fragments[position]
        }
        val tabs = listOf(
            TabInfoEntity("首页", R.mipmap.home_int, R.mipmap.home_nor),
            TabInfoEntity("记录", R.mipmap.record_int, R.mipmap.record_nor)
        )
        val navigator = CommonNavigator(this).apply {
            isAdjustMode = true
            adapter = MainTabAdapter(this@MainActivity, viewPager, tabs)
        }
        val indicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        indicator.navigator = navigator
        ViewPagerHelper.bind(indicator, viewPager)
    }

    companion object {
        const val CHANNEL = "official"
    }
}
