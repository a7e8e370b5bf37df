// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here
// serves: a title view that hears its selection state.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}
