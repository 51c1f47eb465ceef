/*
 * Lists cartoon titles scraped from a 360kan listing page in a four-column grid, narrowed by four
 * tab rows: rank, category, year and area. A tab tap or pull-to-refresh stores the chosen value
 * and calls loadVideos(2), which clears the list and fetches page one, while load-more raises
 * pageNumber and calls loadVideos(1) to append. The first successful response also carries the
 * category, year and area choices, which parseFilters reads once and uses to rebuild the
 * placeholder tab rows. A generation counter drops answers to superseded requests, and a failing
 * request is retried before the error view appears. Tapping a card opens VideoResourceActivity
 * with the card's title.
 */
package com.belnofen.video.category;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belnofen.video.R;
import com.belnofen.video.activity.VideoResourceActivity;
import com.belnofen.video.adapter.VideoAdapter;
import com.belnofen.video.base.BaseFragment;
import com.belnofen.video.constant.ThemeColors;
import com.belnofen.video.entity.VideoEntity;
import com.belnofen.video.util2.StringUtils;
import com.belnofen.video.util2.VideoListParser;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import okhttp3.Call;

import org.apache.commons.lang3.ArrayUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CartoonFragment extends BaseFragment {

    /**
     * Kept so parseFilters can rebuild the four tab rows on the same layout after the first
     * response.
     */
    private View rootView2;

    private MagicIndicator rankIndicator;

    private MagicIndicator categoryIndicator;

    private MagicIndicator yearIndicator;

    private MagicIndicator areaIndicator;


    private RecyclerView videoRecyclerView;
    private VideoAdapter videoAdapter;

    /**
     * Placeholder shown as the single tab of every row until parseFilters supplies real choices.
     */
    private String[] initialLabels = {"初始化中"};

    private List<String> initialLabelList = Arrays.asList(initialLabels);

    private String[] rankLabels = {"最近热映", "最近上映"};

    private List<String> rankLabelList = Arrays.asList(rankLabels);

    /**
     * Parallel to rankLabels: tab i sends rankValues[i] as the rank parameter, e.g. tab 1 sends
     * createtime.
     */
    private String[] rankValues = {"rankhot", "createtime"};

    /**
     * Each label array and its value array stay index-aligned: index 0 is 全部 with value all, then
     * one entry per link parseFilters finds. All are null until that parse.
     */
    private String[] categoryLabels,categoryValues;

    private String[] yearLabels,yearValues;

    private String[] areaLabels,areaValues;

    private List<String> yearLabelList,areaLabelList;

    /**
     * These lists stay null if a filter group has no links, and that tab row then shows no titles.
     */
    private List<String> categoryLabelList;


    /**
     * Current filter values sent with every request; the others start at all, and each changes
     * only when its tab is tapped.
     */
    private String rankValue = rankValues[0];

    private String categoryValue = "all";

    private String yearValue = "all";

    private String areaValue = "all";


    /**
     * One-based page sent as pageno; load-more raises it, refresh and mode 2 reset it.
     */
    private int pageNumber = 1;

    /**
     * Counts loadVideos calls; only the answer to the latest one reaches the list.
     */
    private int loadGeneration = 0;

    private RefreshLayout refreshLayout;

    /**
     * Set after the first accepted response so the filters are parsed once; later responses only
     * add videos.
     */
    private boolean filtersLoaded = false;

    public CartoonFragment() {
    }

    public CartoonFragment(BaseFragment parent){
        super(parent);
    }

    // mode 2 clears the list before loading, mode 1 appends the next page
    private void loadVideos(int mode) {
        // Resetting the page, clearing the adapter and showing the empty view before the request
        // keeps a filter change from mixing old and new results.
        if (mode == 2) {
            pageNumber = 1;
            videoAdapter.setEmptyView(createEmptyView());
            videoAdapter.setList(null);
            videoAdapter.notifyDataSetChanged();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36");
        // With the starting values the query is cat=all&year=all&area=all&rank=rankhot&pageno=1.
        String url = "https://www.360kan.com/dongman/list?cat=" + categoryValue + "&year=" + yearValue + "&area=" + areaValue + "&rank=" + rankValue + "&pageno=" + pageNumber;
        RequestCall requestCall = OkHttpUtils.get().headers(headers).url(url).build();
        // Captured per call: a newer call raises loadGeneration, so this call's callbacks see a
        // mismatch and discard their result. Retries reuse this same value.
        final int generation = ++loadGeneration;
        requestCall.execute(new StringCallback() {
            // A field of this callback object, so each loadVideos call has its own count: three
            // retries, four attempts in all.
            private int retryCount = 0;
            @Override
            public void onResponse(String response, int id) {
                // Discards the answer if a newer load has started or the fragment is no longer
                // attached to an activity.
                if (generation != loadGeneration || getActivity() == null) return;
                if (!filtersLoaded) {
                    parseFilters(response);
                    filtersLoaded = true;
                }
                List<VideoEntity> videoList = VideoListParser.parseVideoList(response);
                // Appends; in mode 2 the list was already cleared, so this becomes page one.
                videoAdapter.addData(videoList);
                videoAdapter.notifyDataSetChanged();

                // Stop refresh layout
                if (refreshLayout.isRefreshing()) {
                    // Ends the spinner after 100 ms; both checks are needed because either
                    // pull-to-refresh or load-more may have started this call.
                    refreshLayout.finishRefresh(100);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(100);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Same staleness check, so a superseded failure neither retries nor shows the
                // error view.
                if (generation != loadGeneration || getActivity() == null) return;
                // Retry the same request up to three times
                if (retryCount < 3) {
                    retryCount++;
                    // Runs the same RequestCall again with this callback, keeping its retryCount
                    // and generation.
                    requestCall.execute(this);
                } else {
                    // A failed load more asks for the same page next time.
                    if (mode == 1 && pageNumber > 1) pageNumber--;
                    // So page 3 failing leaves pageNumber at 2 and the next load-more asks for 3
                    // again; the first load (mode 1, page 1) is never lowered. The error view
                    // replaces the empty view, and tapping it reloads from page one.
                    videoAdapter.setEmptyView(createErrorView());
                    // Stop refresh layout with error
                    if (refreshLayout.isRefreshing()) {
                        // The false flags report the refresh or load as failed, not as out of
                        // data.
                        refreshLayout.finishRefresh(100, false, false);
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadMore(100, false, false);
                    }
                }
            }

        });
    }


    /**
     * Built fresh on each failure, with a click handler that starts a full reload in mode 2.
     */
    private View createErrorView() {
        View view = getLayoutInflater().inflate(R.layout.empty_error_view, videoRecyclerView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideos(2);
            }
        });
        return view;
    }

    /**
     * Its click listener does nothing, so tapping the empty placeholder starts no reload.
     */
    private View createEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.empty_data_view, videoRecyclerView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }


    /**
     * Builds the area tab row from labels, where a null list gives zero tabs. It runs first with
     * the placeholder and again after parseFilters, each time giving the indicator a new
     * navigator.
     */
    private void initAreaIndicator(View view, List<String> labels) {
        areaIndicator = view.findViewById(R.id.area_indicator);
        areaIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Scrolls the row so the selected title sits about 35% of the way across.
        commonNavigator.setScrollPivotX(.35F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return labels == null ? 0 : labels.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(ThemeColors.indicatorColor);
                return wrapPagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(labels.get(position));
                simplePagerTitleView.setNormalColor(ThemeColors.normalColor);
                simplePagerTitleView.setSelectedColor(ThemeColors.selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before filters arrive, the only tab is the placeholder and areaValues is
                        // null, so taps are ignored.
                        if (areaValues == null) return;
                        // There is no ViewPager, so selecting and scrolling the indicator by hand
                        // moves the highlight to the tapped tab.
                        areaIndicator.onPageSelected(position);
                        areaIndicator.onPageScrolled(position, 0, 0);
                        // Position indexes the values directly because labels and values were
                        // appended in step, e.g. tab 0 is 全部 and sends all.
                        areaValue = areaValues[position];
                        loadVideos(2);
                    }
                });
                return simplePagerTitleView;
            }
        });
        areaIndicator.setNavigator(commonNavigator);
    }

    /**
     * Rank tab row; its values are fixed, so its taps work even on the placeholder, where tab 0
     * picks rankhot.
     */
    private void initRankIndicator(View view, List<String> labels) {
        rankIndicator = view.findViewById(R.id.rank_indicator);
        rankIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(.35F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return labels == null ? 0 : labels.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(ThemeColors.indicatorColor);
                return wrapPagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(labels.get(position));
                simplePagerTitleView.setNormalColor(ThemeColors.normalColor);
                simplePagerTitleView.setSelectedColor(ThemeColors.selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rankIndicator.onPageSelected(position);
                        rankIndicator.onPageScrolled(position, 0, 0);
                        rankValue = rankValues[position];
                        loadVideos(2);
                    }
                });
                return simplePagerTitleView;
            }
        });
        rankIndicator.setNavigator(commonNavigator);
    }

    // Filter groups on the page: index 1 is category, 2 is year, 3 is area
    private void parseFilters(String htmlText) {
        // selectFirst takes the first div.s-filter, and i counts its dl.s-filter-item groups from
        // 0.
        Document document = Jsoup.parse(htmlText);
        Elements categoryElements = document.selectFirst("div.s-filter").select("dl.s-filter-item");
        Element categoryElement;
        int i = 0;
        for (Iterator<Element> iterator = categoryElements.iterator(); iterator.hasNext(); ++i) {
            categoryElement = iterator.next();
            if (i == 1) {
                // ArrayUtils.add on a null array makes a one-element array, so 全部/all lands at
                // index 0 when the arrays start null.
                categoryLabels = ArrayUtils.add(categoryLabels, "全部");
                categoryValues = ArrayUtils.add(categoryValues, "all");
                Elements links = categoryElement.select("a.js-tongjip");
                for (Element aTag : links) {
                    String href = aTag.attr("href");
                    String label = aTag.text();
                    // The appended | marks the end of the href, so a cat value at the end of the
                    // query can be cut out between cat= and |.
                    String cat = StringUtils.substringBetween(href + "|", "cat=", "|");
                    categoryLabels = ArrayUtils.add(categoryLabels, label);
                    categoryValues = ArrayUtils.add(categoryValues, cat);
                    // Rewrapped after each add because ArrayUtils.add returns a new array; the
                    // list stays null if the group has no links.
                    categoryLabelList = Arrays.asList(categoryLabels);
                }
            }
            if (i == 2) {
                yearLabels = ArrayUtils.add(yearLabels, "全部");
                yearValues = ArrayUtils.add(yearValues, "all");
                Elements links = categoryElement.select("a.js-tongjip");
                for (Element aTag : links) {
                    String href = aTag.attr("href");
                    String label = aTag.text();
                    // Same extraction as the category group, keyed on year=.
                    String year = StringUtils.substringBetween(href + "|", "year=", "|");
                    yearLabels = ArrayUtils.add(yearLabels, label);
                    yearValues = ArrayUtils.add(yearValues, year);
                    yearLabelList = Arrays.asList(yearLabels);
                }
            }
            if (i == 3) {
                areaLabels = ArrayUtils.add(areaLabels, "全部");
                areaValues = ArrayUtils.add(areaValues, "all");
                Elements links = categoryElement.select("a.js-tongjip");
                for (Element aTag : links) {
                    String href = aTag.attr("href");
                    String label = aTag.text();
                    // Same extraction again, keyed on area=.
                    String area = StringUtils.substringBetween(href + "|", "area=", "|");
                    areaLabels = ArrayUtils.add(areaLabels, label);
                    areaValues = ArrayUtils.add(areaValues, area);
                    areaLabelList = Arrays.asList(areaLabels);
                }
            }
        }
        // Rebuilds all four rows, rank included, on rootView2; runOnUiThread runs the block at
        // once when already on the UI thread and posts it otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initRankIndicator(rootView2, rankLabelList);
                initCategoryIndicator(rootView2, categoryLabelList);
                initYearIndicator(rootView2, yearLabelList);
                initAreaIndicator(rootView2, areaLabelList);
            }
        });
    }

    /**
     * Category tab row, built like the area row; a tap sets categoryValue and reloads from page
     * one.
     */
    private void initCategoryIndicator(View view, List<String> labels) {
        categoryIndicator = view.findViewById(R.id.cat_indicator);
        categoryIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(.35F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return labels == null ? 0 : labels.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(ThemeColors.indicatorColor);
                return wrapPagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(labels.get(position));
                simplePagerTitleView.setNormalColor(ThemeColors.normalColor);
                simplePagerTitleView.setSelectedColor(ThemeColors.selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores the placeholder tab until categoryValues exists.
                        if (categoryValues == null) return;
                        categoryIndicator.onPageSelected(position);
                        categoryIndicator.onPageScrolled(position, 0, 0);
                        categoryValue = categoryValues[position];
                        loadVideos(2);
                    }
                });
                return simplePagerTitleView;
            }
        });
        categoryIndicator.setNavigator(commonNavigator);
    }

    /**
     * Builds placeholder tab rows, wires refresh and load-more, sets up the grid and starts the
     * first load, in that order, so the adapter and refreshLayout exist before any response
     * arrives.
     */
    private void initViews(View view) {
        initRankIndicator(view, initialLabelList);
        initCategoryIndicator(view, initialLabelList);
        initYearIndicator(view, initialLabelList);
        initAreaIndicator(view, initialLabelList);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadVideos(2);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before loading because loadVideos puts pageNumber into the URL; a failed
                // load undoes the step.
                pageNumber++;
                loadVideos(1);
            }
        });

        videoRecyclerView = view.findViewById(R.id.recycler_view);
        // Four cards per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        videoRecyclerView.setLayoutManager(gridLayoutManager);
        videoAdapter = new VideoAdapter(R.layout.vod_card);

        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Only the title is handed on to VideoResourceActivity.
                VideoEntity wrapper = videoAdapter.getData().get(position);
                VideoResourceActivity.start(getContext(), wrapper.getTitle());
            }
        });

        videoRecyclerView.setAdapter(videoAdapter);

        // Mode 1 on page 1 appends to the empty list, and this response also triggers the one-time
        // filter parse.
        loadVideos(1);
    }

    /**
     * Year tab row, built like the area row.
     */
    private void initYearIndicator(View view, List<String> labels) {
        yearIndicator = view.findViewById(R.id.year_indicator);
        yearIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(.35F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return labels == null ? 0 : labels.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(ThemeColors.indicatorColor);
                return wrapPagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(labels.get(position));
                simplePagerTitleView.setNormalColor(ThemeColors.normalColor);
                simplePagerTitleView.setSelectedColor(ThemeColors.selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores taps until yearValues exists.
                        if (yearValues == null) return;
                        yearIndicator.onPageSelected(position);
                        yearIndicator.onPageScrolled(position, 0, 0);
                        yearValue = yearValues[position];
                        loadVideos(2);
                    }
                });
                return simplePagerTitleView;
            }
        });
        yearIndicator.setNavigator(commonNavigator);
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("CartoonFragment", "CartoonFragment createView");
        // Inflated once, since BaseFragment returns the stored root on later onCreateView calls.
        rootView2 = inflater.inflate(R.layout.cartoon_fragment_layout, container, false);
        initViews(rootView2);
        return rootView2;
    }
}
