/*
 * Supplies the tab strip for a MagicIndicator CommonNavigator: one title view per TabInfoEntity,
 * each built from module_host_tab_item_layout with an icon and a name. Tapping a tab moves the
 * shared ViewPager to that position. The navigator's selection callbacks then swap each tab
 * between its selected and unselected icon and text colour. The list passed to the constructor is
 * used as given, so its order decides tab positions and its size decides getCount.
 */
package com.lanrania.module_host.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanrania.module_host.R;
import com.lanrania.module_host.entity.TabInfoEntity;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class MainTabAdapter extends CommonNavigatorAdapter {
    private FragmentActivity activity;
    private ViewPager viewPager;

    private IPagerIndicator iPagerIndicator;

    /**
     * Text colour applied when a tab loses selection. Until the first callback, the text keeps the
     * layout's own colour.
     */
    private int unselectColor = Color.parseColor("#707070");

    private int selectColor = Color.parseColor("#1296db");
    // 分类名称
    private List<TabInfoEntity> tabTitleList;

    /**
     * The list must be non-null, because getCount and getTitleView read it directly without
     * checks.
     */
    public MainTabAdapter(FragmentActivity activity, ViewPager viewPager, List<TabInfoEntity> titleList) {
        this.activity = activity;
        this.tabTitleList = titleList;
        this.viewPager = viewPager;
    }

    /**
     * 获取Item的数量
     */
    @Override
    public int getCount() {
        return tabTitleList.size();
    }

    /**
     * 获取单个TabItem
     */
    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // A new title view is built on each call, and the listeners below capture that view's own
        // icon and label references.
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        commonPagerTitleView.setContentView(R.layout.module_host_tab_item_layout);
        ImageView ivTabIcon = commonPagerTitleView.findViewById(R.id.ivTabIcon);
        TextView tvTabName = commonPagerTitleView.findViewById(R.id.tvTabName);
        final TabInfoEntity tabInfo = tabTitleList.get(index);

        // Every tab starts with its unselected icon. The selected icon appears only once the
        // navigator calls onSelected.
        ivTabIcon.setImageResource(tabInfo.getUnSelIcon());
        tvTabName.setText(tabInfo.getName());

        // 点击事件
        commonPagerTitleView.setOnClickListener(v -> {
            // When no ViewPager was given, tapping a tab does nothing.
            if (viewPager != null) {
                // Passing false switches the page immediately without the smooth-scroll animation,
                // even for distant tabs.
                viewPager.setCurrentItem(index,false);
            }
        });

        // 状态改变
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int index, int totalCount) {
                // Uses the tabInfo captured for this view's index, not the callback's index
                // argument, so each view always shows its own entry's icons.
                ivTabIcon.setImageResource(tabInfo.getSelIcon());
                tvTabName.setTextColor(selectColor);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                ivTabIcon.setImageResource(tabInfo.getUnSelIcon());
                tvTabName.setTextColor(unselectColor);
            }

            // Left empty, so icon and colour change only on full selection or deselection, not
            // gradually while swiping.
            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            }


        });
        return commonPagerTitleView;
    }

    /**
     * 获取指示器
     */
    @Override
    public IPagerIndicator getIndicator(Context context) {
        return iPagerIndicator;
    }

}
