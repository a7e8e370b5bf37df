// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here
// serves: forwards the ViewPager's page changes to the indicator.
package net.lucode.hackware.magicindicator

import androidx.viewpager.widget.ViewPager

object ViewPagerHelper {
    fun bind(indicator: MagicIndicator, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = indicator.onPageSelected(position)
        })
        indicator.onPageSelected(viewPager.currentItem)
    }
}
