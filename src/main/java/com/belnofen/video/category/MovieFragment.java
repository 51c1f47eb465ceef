/*
 * Shows a four-column grid of films fetched page by page from a remote listing page, above five
 * rows of filter tabs (rank, category, year, area, act) that change the request's query. initViews
 * fills every filter row with one placeholder title, sets up pull-to-refresh and load-more, and
 * starts the first load. loadPage builds the URL from the current filter fields and page. The
 * first successful answer also goes to parseFilters, which reads the filter options from that HTML
 * and rebuilds the rows with real titles. Each filter click stores its value, resets page to 1 and
 * reloads from scratch, while loadGeneration discards answers to superseded requests.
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Arrays;
import java.util.HashMap;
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

import org.jsoup.nodes.Element;

public class MovieFragment extends BaseFragment {
    private MagicIndicator categoryIndicator;
    private MagicIndicator yearIndicator;
    private MagicIndicator areaIndicator;
    private MagicIndicator rankIndicator;
    private MagicIndicator actIndicator;

    /**
     * Single placeholder title shown in every filter row until parseFilters has built the real
     * lists.
     */
    private String[] statusNames = {"初始化中"};
    /**
     * Display names per filter, built by parseFilters in step with the value arrays so that
     * names[i] and values[i] describe the same option, with the added "all" entry at index 0.
     */
    private String[] categoryNames;
    private String[] yearNames;
    private String[] areaNames;
    private String[] actNames;

    /**
     * Query values per filter; they stay null until the first answer is parsed, which is why the
     * category, year, area and act click handlers return early on null.
     */
    private String[] categoryValues;
    private String[] yearValues;
    private String[] areaValues;
    private String[] actValues;

    private List<String> statusList = Arrays.asList(statusNames);
    /**
     * Views over the name arrays that are passed to the filter rows; if a filter block in the page
     * has no links, its list stays null and the row shows no titles.
     */
    private List<String> categoryList;
    private List<String> yearList;
    private List<String> areaList;
    private List<String> actList;

    /**
     * Fixed rank options; rankValues holds the query value at the same index.
     */
    private String[] rankNames = {"最近热映", "最近上映", "最受好评"};
    private List<String> rankList = Arrays.asList(rankNames);
    private String[] rankValues = {"rankhot", "createtime", "rankpoint"};
    /**
     * Current query values, one per filter, where "all" selects every option; loadPage reads them
     * each time it builds a URL.
     */
    private String rankType = "rankhot";
    private String category = "all";
    private String year = "all";
    private String area = "all";
    private String act = "all";
    /**
     * 1-based page number sent as pageno; reset to 1 by each filter change and by refresh, raised
     * by load more.
     */
    private int page = 1;

    /**
     * Counts loadPage calls; only the answer to the latest one reaches the list.
     */
    private int loadGeneration = 0;

    /**
     * Root view kept so parseFilters can rebuild the filter rows after a response arrives.
     */
    private View rootView3;

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("MovieFragment", "MovieFragment createView");
        // Inflate/set up the layout to return
        rootView3 = inflater.inflate(R.layout.update_layout, container, false);
        initViews(rootView3);

        return rootView3;
    }

    private VideoAdapter videoAdapter;
    private RecyclerView recyclerView;

    public MovieFragment() {
    }

    /**
     * Passes the parent tab fragment on to BaseFragment.
     */
    public MovieFragment(BaseFragment parent) {
        super(parent);
    }

    private com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout;


    /**
     * Fetches one page for the current filters and appends its videos to the grid. Mode 2 starts
     * over: it shows the loading view and empties the list first, so the new page replaces what
     * was shown. Mode 1 appends, as for the first load and for load more. Example: after a year is
     * chosen, page is 1, mode 2 clears the grid, then the answer adds the items of page 1.
     */
    private void loadPage(final int mode) {
        if (mode == 2) {
            videoAdapter.setEmptyView(createEmptyView());
            videoAdapter.setList(null);
            videoAdapter.notifyDataSetChanged();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36");
        final RequestCall request = OkHttpUtils.get().url("https://www.360kan.com/dianying/list?cat=" + category + "&year=" + year + "&area=" + area + "&act=" + act + "&rank=" + rankType + "&pageno=" + page).headers(map).build();
        // Stamps this request; any later call raises loadGeneration, after which both callbacks of
        // this request return without touching the views.
        final int generation = ++loadGeneration;

        request.execute(new StringCallback() {
            // Retries are counted per request, since each loadPage call makes its own callback
            // object.
            int retryCount = 0;

            @Override
            public void onResponse(String html, int id) {
                // Drops answers to superseded requests and answers that arrive after the fragment
                // has left its activity.
                if (generation != loadGeneration || getActivity() == null) return;
                // Filter options are read only from the first successful answer, since
                // parseFilters sets loaded.
                if (!loaded) {
                    parseFilters(html);
                }
                List<VideoEntity> list = VideoListParser.parseVideoList(html);

                // Appends instead of replacing; mode 2 already emptied the list, so a fresh load
                // still shows only the new page.
                videoAdapter.addData(list);
                videoAdapter.notifyDataSetChanged();

                // Ends whichever gesture started this load, after 100 ms.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(100);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(100);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (generation != loadGeneration || getActivity() == null) return;
                // retry up to three times before showing the error view
                if (retryCount++ < 3) {
                    // Re-sends the same request with this same callback, so retryCount keeps
                    // counting: the first error plus three retries makes four attempts before the
                    // error view is shown.
                    request.execute(this);
                } else {
                    // A failed load more asks for the same page next time.
                    if (mode == 1 && page > 1) page--;
                    videoAdapter.setEmptyView(createErrorView());

                    if (refreshLayout.isRefreshing()) {
                        // The false arguments end the refresh or load more as unsuccessful.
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
     * Error view for the grid; a tap reloads with mode 2, which clears the list and fetches the
     * current page without resetting it to 1.
     */
    private View createErrorView() {
        View view = getLayoutInflater().inflate(R.layout.load_error_layout, recyclerView, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(2);
            }
        });

        return view;
    }


    /**
     * Loading placeholder shown while a mode 2 load runs; its click listener does nothing.
     */
    private View createEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.duokan_loading_grid, recyclerView, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }


    /**
     * Builds the area row from titles; it is called once with the placeholder list and again from
     * parseFilters with the parsed names.
     */
    private void initAreaFilter(View rootView, List<String> titles) {
        areaIndicator = rootView.findViewById(R.id.area_indicator);
        areaIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(this.getContext());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list, as when the page had no area links, gives an empty row.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(ThemeColors.indicatorColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(ThemeColors.normalColor);
                titleView.setSelectedColor(ThemeColors.selectedColor);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the placeholder are ignored until parseFilters has filled
                        // areaValues.
                        if (areaValues == null) return;
                        // Moves the highlight by hand, because these rows are not bound to a
                        // ViewPager.
                        areaIndicator.onPageSelected(index);
                        areaIndicator.onPageScrolled(index, 0, 0);

                        // The title index equals the value index because names and values were
                        // appended together, with index 0 being "all".
                        area = areaValues[index];

                        page = 1;
                        loadPage(2);
                    }
                });
                return titleView;
            }
        });
        areaIndicator.setNavigator(commonNavigator);
    }


    /**
     * Rank row. Its values are fixed, so unlike the other rows it needs no null check; with the
     * placeholder list, its one title maps to rankValues[0].
     */
    private void initRankFilter(View rootView, List<String> titles) {
        rankIndicator = rootView.findViewById(R.id.rank_indicator);
        rankIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(this.getContext());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(ThemeColors.indicatorColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(ThemeColors.normalColor);
                titleView.setSelectedColor(ThemeColors.selectedColor);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rankIndicator.onPageSelected(index);
                        rankIndicator.onPageScrolled(index, 0, 0);
                        rankType = rankValues[index];

                        page = 1;
                        loadPage(2);
                    }
                });
                return titleView;
            }
        });
        rankIndicator.setNavigator(commonNavigator);
    }


    /**
     * Act row; same pattern as the area row, setting act from actValues.
     */
    private void initActFilter(View rootView, List<String> titles) {
        actIndicator = rootView.findViewById(R.id.act_indicator);
        actIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(this.getContext());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(ThemeColors.indicatorColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(ThemeColors.normalColor);
                titleView.setSelectedColor(ThemeColors.selectedColor);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actValues == null) return;
                        actIndicator.onPageSelected(index);
                        actIndicator.onPageScrolled(index, 0, 0);
                        act = actValues[index];

                        page = 1;
                        loadPage(2);
                    }
                });
                return titleView;
            }
        });
        actIndicator.setNavigator(commonNavigator);
    }


    /**
     * Set at the end of the first parseFilters so that later pages do not rebuild the filter rows.
     */
    private boolean loaded = false;

    /**
     * 加载筛选条件
     */
    private void parseFilters(String html) {
        // Walks the filter blocks in page order and tells them apart only by position: block 0 is
        // skipped, and blocks 1 to 4 give category, year, area and act. For each, an "all" entry
        // comes first, then one entry per link.
        int i = 0;
        for (Element element : org.jsoup.Jsoup.parse(html).selectFirst("div.s-filter").select("dl.s-filter-item")) {
            //分类
            if (i == 1) {
                // ArrayUtils.add on a null array starts a new one-element array, so "all" lands at
                // index 0.
                categoryNames = ArrayUtils.add(categoryNames, "全部");
                categoryValues = ArrayUtils.add(categoryValues, "all");

                for (Element link : element.select("a.js-tongjip")) {
                    String categoryName = link.text();
                    // The added "|" ensures a closing marker after the value even when cat= is the
                    // last parameter of the link.
                    String categoryValue = StringUtils.substringBetween(link.attr("href") + "|", "cat=", "|");
                    categoryNames = ArrayUtils.add(categoryNames, categoryName);
                    categoryValues = ArrayUtils.add(categoryValues, categoryValue);

                    // The list is refreshed after each link; if the block has no links it stays
                    // null.
                    categoryList = Arrays.asList(categoryNames);
                }
            }


            //年份
            if (i == 2) {
                yearNames = ArrayUtils.add(yearNames, "全部");
                yearValues = ArrayUtils.add(yearValues, "all");

                for (Element link : element.select("a.js-tongjip")) {
                    String yearName = link.text();
                    String yearValue = StringUtils.substringBetween(link.attr("href") + "|", "year=", "|");
                    yearNames = ArrayUtils.add(yearNames, yearName);
                    yearValues = ArrayUtils.add(yearValues, yearValue);

                    yearList = Arrays.asList(yearNames);
                }
            }


            //地区
            if (i == 3) {
                areaNames = ArrayUtils.add(areaNames, "全部");
                areaValues = ArrayUtils.add(areaValues, "all");

                for (Element link : element.select("a.js-tongjip")) {
                    String areaName = link.text();
                    String areaValue = StringUtils.substringBetween(link.attr("href") + "|", "area=", "|");
                    areaNames = ArrayUtils.add(areaNames, areaName);
                    areaValues = ArrayUtils.add(areaValues, areaValue);

                    areaList = Arrays.asList(areaNames);
                }
            }

            //演员
            if (i == 4) {
                actNames = ArrayUtils.add(actNames, "全部");
                actValues = ArrayUtils.add(actValues, "all");

                for (Element link : element.select("a.js-tongjip")) {
                    String actName = link.text();
                    String actValue = StringUtils.substringBetween(link.attr("href") + "|", "act=", "|");
                    actNames = ArrayUtils.add(actNames, actName);
                    actValues = ArrayUtils.add(actValues, actValue);

                    actList = Arrays.asList(actNames);
                }
            }
            i++;
        }

        // Rebuilds all five rows with the parsed lists on the UI thread, inside rootView3 where
        // the rows were inflated.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initRankFilter(rootView3, rankList);
                initCategoryFilter(rootView3, categoryList);
                initYearFilter(rootView3, yearList);
                initAreaFilter(rootView3, areaList);
                initActFilter(rootView3, actList);
            }
        });

        loaded = true;
    }


    /**
     * Category row, using the view with id magic_indicator; otherwise the same pattern as the area
     * row.
     */
    private void initCategoryFilter(View rootView, List<String> titles) {
        categoryIndicator = rootView.findViewById(R.id.magic_indicator);
        categoryIndicator.setBackgroundColor(Color.WHITE);

        final CommonNavigator commonNavigator = new CommonNavigator(this.getContext());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(ThemeColors.indicatorColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(ThemeColors.normalColor);
                titleView.setSelectedColor(ThemeColors.selectedColor);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categoryValues == null) return;
                        categoryIndicator.onPageSelected(index);
                        categoryIndicator.onPageScrolled(index, 0, 0);
                        category = categoryValues[index];

                        page = 1;
                        loadPage(2);
                    }
                });
                return titleView;
            }
        });
        categoryIndicator.setNavigator(commonNavigator);
    }


    /**
     * The filter rows and refresh listeners are set up before the adapter and the first load, and
     * loadPage needs both videoAdapter and refreshLayout in place.
     */
    private void initViews(View rootView) {
        initRankFilter(rootView, statusList);
        initCategoryFilter(rootView, statusList);
        initYearFilter(rootView, statusList);
        initAreaFilter(rootView, statusList);
        initActFilter(rootView, statusList);

        refreshLayout = (com.scwang.smart.refresh.layout.api.RefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1 and clears the grid.
                page = 1;
                loadPage(2);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                // Load more raises the page before appending; if every attempt fails, onError
                // steps it back.
                page++;
                loadPage(1);
            }
        });

        recyclerView = rootView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        videoAdapter = new VideoAdapter(R.layout.video_item);
        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // position indexes the adapter's current data; only the tapped item's title is
                // passed on.
                VideoEntity videoEntity = videoAdapter.getData().get(position);
                VideoResourceActivity.start(getContext(), videoEntity.getTitle());
            }
        });
        recyclerView.setAdapter(videoAdapter);
        // The first load appends (mode 1) to the still-empty grid, and its answer also supplies
        // the filter options.
        loadPage(1);
    }

    /**
     * Year row; same pattern as the area row, setting year from yearValues.
     */
    private void initYearFilter(View rootView, List<String> titles) {
        yearIndicator = rootView.findViewById(R.id.year_indicator);
        yearIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(this.getContext());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(ThemeColors.indicatorColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(ThemeColors.normalColor);
                titleView.setSelectedColor(ThemeColors.selectedColor);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yearValues == null) return;
                        yearIndicator.onPageSelected(index);
                        yearIndicator.onPageScrolled(index, 0, 0);

                        year = yearValues[index];

                        page = 1;
                        loadPage(2);
                    }
                });
                return titleView;
            }
        });
        yearIndicator.setNavigator(commonNavigator);
    }

}
