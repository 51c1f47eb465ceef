/*
 * Builds the top-level tab screen. A row of five title tabs sits above a ViewPager of five
 * category fragments, and header buttons lead to search, downloads, collections and a search-page
 * shortcut. createView inflates the layout and calls initViews, which wires the buttons, builds
 * the tab strip through initIndicator, then fills the pager. Tab clicks only move the pager, and
 * the pager's selections are passed to indicatorHelper so the underline animates to the chosen
 * tab. initIndicator must therefore have run before the page-change listener can fire.
 */
package com.belnofen.video.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belnofen.video.R;
import com.belnofen.video.activity.CollectActivity;
import com.belnofen.video.activity.MainActivity;
import com.belnofen.video.activity.VideoDownloaderActivity;
import com.belnofen.video.adapter.FragmentPagerAdapter;
import com.belnofen.video.base.BaseFragment;
import com.belnofen.video.constant.AppConstants;
import com.belnofen.video.constant.ThemeColors;
import com.belnofen.video.util2.IntentHelper;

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

public class MainTabFragment extends BaseFragment {

    /**
     * Tab titles shown in the strip; the title at position i must match the fragment added at
     * position i in initViews, because the strip and the pager use the same index.
     */
    private String[] tabNames = {"推荐", "电影", "电视剧", "综艺", "动漫"};
    /**
     * Fixed-size list view over tabNames that the navigator adapter reads for its count and for
     * each title.
     */
    private List<String> tabTitles = Arrays.asList(tabNames);
    /**
     * Created at the end of initIndicator and used by the pager listener to animate selection
     * changes; it is null until initIndicator has run.
     */
    private FragmentContainerHelper indicatorHelper;
    private FragmentPagerAdapter pagerAdapter;
    private TextView tipView;

    private ViewPager pager;

    /**
     * Builds the tab strip: one colour-transitioning title per entry of tabTitles, a fixed-width
     * underline, gaps between titles, and the helper that animates selection changes.
     */
    private void initIndicator(View view) {
        MagicIndicator indicator = view.findViewById(R.id.magic_indicator);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context ctx) {
                LinePagerIndicator indicator = new LinePagerIndicator(ctx);
                // MODE_EXACTLY draws the underline at the fixed 50dp set on the next line instead
                // of following each title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(ctx, 50.0));
                indicator.setColors(ThemeColors.selectedColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ThemeColors.normalColor);
                colorTransitionPagerTitleView.setSelectedColor(ThemeColors.selectedColor);
                colorTransitionPagerTitleView.setText(tabTitles.get(index));
                colorTransitionPagerTitleView.setTextSize(16);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only moves the pager; the strip follows through the pager's
                        // onPageSelected callback, so clicks and swipes take one path.
                        pager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });

        indicator.setNavigator(navigator);

        LinearLayout titleContainer = navigator.getTitleContainer();
        // A middle divider whose drawable reports a 15dp intrinsic width leaves a 15dp gap between
        // neighbouring titles; the no-argument ColorDrawable has a transparent colour, so the gap
        // stays empty.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getContext(), 15.0);
            }
        });

        // Drives the strip by page index rather than binding it to the ViewPager; each selection
        // change animates over 300 ms with an overshoot of tension 2.
        indicatorHelper = new FragmentContainerHelper(indicator);
        indicatorHelper.setInterpolator(new OvershootInterpolator(2.0f));
        indicatorHelper.setDuration(300);
    }

    /**
     * Empty public constructor, which Android needs to recreate the fragment.
     */
    public MainTabFragment() {
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_tab_layout, parent, false);

        initViews(view);

        return view;
    }

    /**
     * Gives other code the pager; it is null until initViews has run from createView.
     */
    public ViewPager getViewPager() {
        return pager;
    }

    /**
     * Child pages in tab order, added in initViews and handed to the pager adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Wires the header buttons, builds the tab strip, then creates the five child fragments and
     * attaches them to the pager. The strip is built before the pager listener is added because
     * that listener uses indicatorHelper.
     */
    public void initViews(View view) {
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppConstants.HOME_URL;
                IntentHelper.open(getContext(), url, "");
            }
        });

        view.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VideoDownloaderActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CollectActivity.class);
                startActivity(intent);
            }
        });

        tipView = view.findViewById(R.id.tip);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the main activity to its search navigation page instead of starting a
                // new activity.
                MainActivity.getInstance().selectPage(R.id.navigation_search);
            }
        });

        initIndicator(view);

        pager = view.findViewById(R.id.viewPager);

        // Each child gets this fragment as its parent; the order follows tabNames.
        fragments.add(new HomeFragment(this));
        fragments.add(new MovieFragment(this));
        fragments.add(new TeleplayFragment(this));
        fragments.add(new VarietyFragment(this));
        fragments.add(new CartoonFragment(this));

        // The pages are hosted in the activity's fragment manager, not in this fragment's child
        // manager.
        pagerAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments);
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reports the new page to indicatorHelper so the underline and title colours move
                // to it, whether a swipe or a tab click caused the change.
                indicatorHelper.handlePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }
}
