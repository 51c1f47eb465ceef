/*
 * Hosts the ranking tabs: a ViewPager of RankListFragment pages, one per category title, with a
 * MagicIndicator tab strip above it. Titles come from categoryList and pages from the fragments
 * list built in initViewPager. The two are matched only by index, so both must keep the same order
 * and length. Tapping a title sets the pager's current item, and the pager's page-selected
 * callback moves the indicator through FragmentContainerHelper. initViewPager calls initIndicator
 * last, and that assigns the magicIndicatorHelper the page listener uses, all within createView,
 * before any user swipe can arrive.
 */
package com.belnofen.video.category;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belnofen.video.R;
import com.belnofen.video.adapter.FragmentPagerAdapter;
import com.belnofen.video.base.BaseFragment;
import com.belnofen.video.constant.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class RankTabsFragment extends BaseFragment {

    /**
     * Order matters: entry i labels the page added i-th in initViewPager.
     */
    private String[] categories = {
            "总榜", "电影", "电视剧", "综艺", "动漫", "儿童"
    };
    /**
     * Arrays.asList wraps the array as a fixed-size view, so categoryList cannot grow and reflects
     * any write to categories.
     */
    private List<String> categoryList = Arrays.asList(categories);
    private ViewPager viewPager;
    private FragmentContainerHelper magicIndicatorHelper;
    /**
     * Holds the page fragments handed to the pager adapter; a fragment's position in this list is
     * its tab index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_tabs, container, false);
        initViewPager(view);
        return view;
    }

    private void initIndicator(View view) {
        MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator);
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator =
                new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the titles, not from fragments, so the two lists must
                // stay the same length.
                return categoryList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 20 dp width set next, rather than
                // spanning the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(ThemeColors.selectedColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(ThemeColors.normalColor);
                titleView.setSelectedColor(ThemeColors.selectedColor);
                titleView.setText(categoryList.get(index));
                // TextView.setTextSize with one argument takes scaled pixels, so this is 16 sp.
                titleView.setTextSize(16);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only moves the pager; the indicator follows through onPageSelected, not
                        // from this click.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers go only between titles. The ColorDrawable subclass has no color set and only
        // reports a 15 dp intrinsic width, so it acts purely as spacing between tabs.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getContext(), 15);
            }

        });
        magicIndicatorHelper = new FragmentContainerHelper(magicIndicator);
        // Overshoot tension 2.0 makes the indicator slide slightly past its target and settle back
        // within the 300 ms duration.
        magicIndicatorHelper.setInterpolator(new OvershootInterpolator(2.0f));
        magicIndicatorHelper.setDuration(300);
    }

    private void initViewPager(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        // Each page gets its ranking URL at construction, and the order of these six adds must
        // follow categories.
        fragments.add(new RankListFragment("http://www.360kan.com/rank/general?from=index_channel%7Crank_index%7Crank_general%7Crank_index%7Crank_general%7Crank_dianshi%7Crank_dianying%7Crank_dianshi%7Crank_general%7Crank_index%7Crank_general%7Crank_general%7Crank_dianying%7Crank_index%7Crank_general"));
        fragments.add(new RankListFragment("http://www.360kan.com/rank/dianying?from=index_channel%7Crank_index%7Crank_general%7Crank_index%7Crank_general%7Crank_dianshi%7Crank_dianying%7Crank_dianshi%7Crank_general%7Crank_index%7Crank_general%7Crank_general%7Crank_dianying%7Crank_index%7Crank_general%7Crank_general%7Crank_dianshi"));
        fragments.add(new RankListFragment("http://www.360kan.com/rank/dianshi?from=index_channel%7Crank_index%7Crank_general%7Crank_index%7Crank_general%7Crank_dianshi%7Crank_dianying%7Crank_dianshi%7Crank_general%7Crank_index%7Crank_general%7Crank_general%7Crank_dianying%7Crank_index%7Crank_general%7Crank_general%7Crank_dianshi%7Crank_dianying"));
        fragments.add(new RankListFragment("http://www.360kan.com/rank/zongyi?from=index_channel%7Crank_index%7Crank_general%7Crank_index%7Crank_general%7Crank_dianshi%7Crank_dianying%7Crank_dianshi%7Crank_general%7Crank_index%7Crank_general%7Crank_general%7Crank_dianying%7Crank_index%7Crank_general%7Crank_general%7Crank_dianshi%7Crank_dianying%7Crank_dianshi"));
        fragments.add(new RankListFragment("http://www.360kan.com/rank/dongman?from=index_channel%7Crank_index%7Crank_general%7Crank_index%7Crank_general%7Crank_dianshi%7Crank_dianying%7Crank_dianshi%7Crank_general%7Crank_index%7Crank_general%7Crank_general%7Crank_dianying%7Crank_index%7Crank_general%7Crank_general%7Crank_dianshi%7Crank_dianying%7Crank_dianshi%7Crank_zongyi"));
        fragments.add(new RankListFragment("http://www.360kan.com/rank/ertong?from=index_channel%7Crank_index%7Crank_general%7Crank_index%7Crank_general%7Crank_dianshi%7Crank_dianying%7Crank_dianshi%7Crank_general%7Crank_index%7Crank_general%7Crank_general%7Crank_dianying%7Crank_index%7Crank_general%7Crank_general%7Crank_dianshi%7Crank_dianying%7Crank_dianshi%7Crank_zongyi%7Crank_dongman"));
        // The pager adapter receives the child fragment manager, so the pages are owned by this
        // fragment rather than by the activity.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes as well as with title taps.
                magicIndicatorHelper.handlePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Built last; it assigns magicIndicatorHelper, which the page listener above calls.
        initIndicator(view);
    }
}
