// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here
// serves: lays the adapter's title views out in a row and tells each whether it is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : FrameLayout(context) {
    /** Each title takes an equal share of the width. */
    var isAdjustMode: Boolean = false
    private val titles = LinearLayout(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            titles.removeAllViews()
            value ?: return
            for (index in 0 until value.getCount()) {
                val width = if (isAdjustMode) 0 else LinearLayout.LayoutParams.WRAP_CONTENT
                titles.addView(value.getTitleView(context, index) as View,
                    LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, if (isAdjustMode) 1f else 0f))
            }
            value.getIndicator(context)?.let { addView(it as View) }
        }

    fun onPageSelected(position: Int) {
        val count = titles.childCount
        for (index in 0 until count) {
            val title = titles.getChildAt(index) as IPagerTitleView
            if (index == position) title.onSelected(index, count) else title.onDeselected(index, count)
        }
    }
}
