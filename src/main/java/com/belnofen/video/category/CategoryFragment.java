/*
 * Shows four category pages in a ViewPager under a tab strip drawn with MagicIndicator. createView
 * inflates the layout and calls initViews, which builds the strip first and then sets up the
 * pager, its adapter and a page listener. Tapping a title moves the pager to that index. Page
 * selections, whether from swipes or taps, go to a FragmentContainerHelper so the strip's
 * highlight follows. The titles list and the fragments list are matched by index, so both must
 * keep the same order and length.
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class CategoryFragment extends BaseFragment {
    /**
     * Tab labels, in the same order as the fragments added in initViews: strip position i shows
     * fragments.get(i).
     */
    private String[] tabNames={"电影", "电视剧", "综艺", "动漫"};
    private List<String> tabTitles= Arrays.asList(tabNames);
    private ArrayList<Fragment> fragments=new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private FragmentContainerHelper navigatorHelper;
    /**
     * Builds the title strip. It must run before the page listener is added, because
     * onPageSelected uses the navigatorHelper created here. viewPager is still null at this point,
     * but the title click listeners only read it when tapped, which happens after initViews has
     * assigned it.
     */
    private void initIndicator(View rootView){
        MagicIndicator indicator=rootView.findViewById(R.id.indicator);
        CommonNavigator navigator=new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter(){
            @Override
            public int getCount() {
                // One title per label, so editing tabNames changes the strip length and must be
                // matched by a change to the fragments list.
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator=new LinePagerIndicator(context);
                // MODE_EXACTLY gives the line a fixed width of UIUtil.dip2px(context, 20d) instead of
                // following the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 20d));
                indicator.setColors(ThemeColors.selectedColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView titleView=new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(ThemeColors.normalColor);
                titleView.setSelectedColor(ThemeColors.selectedColor);
                titleView.setText(tabTitles.get(position));
                titleView.setTextSize(16);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only moves the pager. The strip then updates through onPageSelected and
                        // navigatorHelper rather than being selected here.
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(navigator);

        // Gaps between titles come from a divider shown only between items (SHOW_DIVIDER_MIDDLE).
        // The ColorDrawable has no color set, so only its reported width of 15dp matters and it
        // acts as an empty gap.
        LinearLayout titleContainer=navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable(){
            @Override public int getIntrinsicWidth() {
                return UIUtil.dip2px(getContext(), 15);
            }
        });
        // The helper animates the indicator's selection. The overshoot interpolator makes the
        // highlight pass the target tab briefly before settling within 300 ms.
        navigatorHelper=new FragmentContainerHelper(indicator);
        navigatorHelper.setInterpolator(new OvershootInterpolator(2.0f));
        navigatorHelper.setDuration(300);//指定滑动的毫秒数
    }
    public void initViews(View rootView){
        initIndicator(rootView);
        viewPager=rootView.findViewById(R.id.viewpager);

        fragments.add(new MyFragment());
        fragments.add(new TeleplayFragment());
        fragments.add(new VarietyFragment());
        fragments.add(new CartoonFragment());
        // Passes the activity's fragment manager, not this fragment's child manager, so the four
        // pages are registered with the activity.
        pagerAdapter=new FragmentPagerAdapter(getActivity().getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selection is forwarded and the scroll callbacks are empty. The indicator
                // therefore moves once a page is selected instead of tracking the finger.
                navigatorHelper.handlePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the caller attaches the returned view to container.
        View rootView=inflater.inflate(R.layout.category_fragment, container, false);
        initViews(rootView);
        return rootView;
    }
}
