/*
 * Shows a four-column grid of TV series read from an HTML listing page, narrowed by five rows of
 * tappable filter titles. createView calls initViews, which builds every filter row with a
 * placeholder title, wires pull-to-refresh and load-more, and starts the first request. loadVideos
 * builds the query from the five current filter values and pageNo, retries failed requests, and
 * drops answers that a newer call has superseded. The first successful answer also goes through
 * parseFilters, which fills the cat, year, area and act name/value arrays and rebuilds the rows on
 * the UI thread. Tapping a title stores that row's value and reloads from page 1, so the filter
 * fields and pageNo are shared by every request and click handler.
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
import com.zhy.http.okhttp.builder.GetBuilder;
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

/**
 * Overrides createView from BaseFragment. All state lives in fields that the network callbacks and
 * the click listeners read and write.
 */
public class TeleplayFragment extends BaseFragment {
    // load modes: append the next page, or clear the list and reload
    private static final int LOAD_MODE_LOAD_MORE = 1;
    private static final int LOAD_MODE_REFRESH = 2;

    /**
     * Grid of results. It is also the parent handed to the inflater for the empty and retry views,
     * which are not attached to it.
     */
    private RecyclerView recyclerView;
    /**
     * Its refreshing or loading state is closed by whichever request callback finishes last, on
     * success or on final failure.
     */
    private com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout;
    /**
     * Holds the accumulated results. Each page is appended with addData, and a refresh clears it
     * before the request is sent.
     */
    private VideoAdapter adapter;

    /**
     * Each row is built twice: once with the placeholder title in initViews, then once more with
     * parsed titles in parseFilters.
     */
    private MagicIndicator rankIndicator;
    private MagicIndicator catIndicator;
    private MagicIndicator yearIndicator;
    private MagicIndicator areaIndicator;
    private MagicIndicator actIndicator;

    // loading
    private String[] loadingText = {"初始化中"};
    /**
     * One placeholder title shown in every row until the filters are parsed. Its value arrays are
     * still null then, so tapping it does nothing except in the rank row.
     */
    private List<String> loadingList = Arrays.asList(loadingText);

    // rank
    private String[] rankNames = {"最近热映", "最近上映", "最受好评"};
    /**
     * The rank row never comes from the page. Its titles are index-aligned with rankValues, so
     * tapping title 2 sends rank=rankpoint.
     */
    private List<String> rankList = Arrays.asList(rankNames);
    private String[] rankValues = {"rankhot", "createtime", "rankpoint"};
    /**
     * Starts equal to rankValues[0] and is sent with every request until another rank title is
     * tapped.
     */
    private String rankValue = "rankhot";

    // cat 分类
    private String[] catNames;
    /**
     * All three stay null until parseFilters runs. Once filled, catNames[i] is the label for
     * catValues[i], and catList wraps catNames for the row's titles.
     */
    private List<String> catList;
    private String[] catValues;
    /**
     * Sent as cat=all until a category title is tapped. The year, area and act fields below follow
     * the same pattern.
     */
    private String catValue = "all";

    // year
    private String[] yearNames;
    private List<String> yearList;
    private String[] yearValues;
    private String yearValue = "all";

    // area
    private String[] areaNames;
    private List<String> areaList;
    private String[] areaValues;
    private String areaValue = "all";

    // act
    private String[] actNames;
    private List<String> actList;
    private String[] actValues;
    private String actValue = "all";

    // 页码
    private int pageNo = 1;

    // counts loadVideos calls; only the answer to the latest one reaches the list
    private int loadGeneration = 0;

    // rootView
    private View rootView;

    // set once the filter rows have been parsed from a response
    private boolean loading = false;

    /* constructor */
    public TeleplayFragment() {
    }

    /**
     * Passes the enclosing fragment on to BaseFragment.
     */
    public TeleplayFragment(BaseFragment upperLevelFragment) {
        super(upperLevelFragment);
    }

    /**
     * 创建重试布局
     */
    private View createRetryView() {
        // Inflated without attaching it. Tapping it runs a refresh load, which resets pageNo to 1
        // and clears the list.
        View view = getLayoutInflater().inflate(R.layout.common_retry_view, recyclerView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideos(LOAD_MODE_REFRESH);
            }
        });
        return view;
    }

    /**
     * 创建空布局
     */
    private View createEmptyView() {
        // Unlike the retry view, a tap here starts no load.
        View view = getLayoutInflater().inflate(R.layout.common_empty_view, recyclerView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Fetches one page for the current filters. A refresh clears the list and starts at page 1,
     * while load-more appends the page already set in pageNo by the caller.
     */
    private void loadVideos(final int loadMode) {
        if (loadMode == LOAD_MODE_REFRESH) {
            this.pageNo = 1;
            // Swapping in the empty view before clearing replaces any retry view left behind by an
            // earlier failed load.
            this.adapter.setEmptyView(createEmptyView());
            this.adapter.setList(null);
            this.adapter.notifyDataSetChanged();
        }

        Map<String, String> headers = new HashMap<>();
        // A desktop browser User-Agent header is sent with every listing request.
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36");
        GetBuilder getBuilder = OkHttpUtils.get();
        // The query carries all five filter values plus the page. For example, the defaults on
        // page 2 give cat=all&year=all&area=all&act=all&rank=rankhot&pageno=2.
        getBuilder.url("https://www.360kan.com/dianshi/list?" + "cat=" + catValue + "&year=" + yearValue + "&area=" + areaValue + "&act=" + actValue + "&rank=" + rankValue + "&pageno=" + pageNo);
        final RequestCall requestCall = getBuilder.headers(headers).build();
        // Tags this request with its own number. If a filter tap starts call 4 while call 3 is in
        // flight, call 3's answer fails the generation check and is dropped.
        final int generation = ++loadGeneration;
        requestCall.execute(new StringCallback() {
            // Kept in the callback object, which is reused for every retry. One first failure plus
            // three retries means at most four attempts.
            private int retryCount = 0;

            @Override
            public void onError(Call call, Exception e, int id) {
                // The check also stops retries of a superseded request, and it stops retries once
                // the fragment has left its activity.
                if (generation != loadGeneration || getActivity() == null) return;
                if (retryCount < 3) {
                    retryCount++;
                    // Runs the same request again with this callback, so retryCount keeps
                    // counting.
                    requestCall.execute(this);
                    return;
                }
                // A failed load more asks for the same page next time.
                if (loadMode == LOAD_MODE_LOAD_MORE && pageNo > 1) pageNo--;
                adapter.setEmptyView(createRetryView());

                if (refreshLayout.isRefreshing()) {
                    // After the final failure, each gesture still running is finished after 100
                    // ms, with the call's false arguments.
                    refreshLayout.finishRefresh(100, false, Boolean.FALSE);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(100, false, false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (generation != loadGeneration || getActivity() == null) return;
                // Filters are read only from the first successful answer. Later pages and filter
                // changes keep the rows already built.
                if (!loading) {
                    parseFilters(response);
                    loading = true;
                }

                // On a refresh the list was emptied when the request was sent, so this page
                // becomes the first one shown.
                List<VideoEntity> videoEntities = VideoListParser.parseVideoList(response);
                adapter.addData(videoEntities);
                adapter.notifyDataSetChanged();

                // Only the gesture that is actually running is finished. The first load from
                // initViews has neither running, so nothing is finished here.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(100);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(100);
                }
            }

        });
    }

    @Override
    @Nullable
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("TeleplayFragment", "TeleplayFragment createView");
        // Kept in a field because parseFilters later rebuilds the filter rows from it, outside
        // this method.
        rootView = inflater.inflate(R.layout.fragment_category_teleplay, container, false);

        initViews(rootView);

        return rootView;
    }

    /**
     * Builds the area row from titles, with a fill indicator behind the selected title. It is
     * called first with the placeholder list, then with the parsed areaList.
     */
    private void initAreaIndicator(View view, final List<String> titles) {
        this.areaIndicator = view.findViewById(R.id.id_teleplay_filter_area);
        this.areaIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // titles is null when the parsed area row had no links, and the row then shows no
                // titles.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(ThemeColors.indicatorColor);
                return wrapPagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(ThemeColors.normalColor);
                simplePagerTitleView.setSelectedColor(ThemeColors.selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the placeholder is shown, areaValues is still null and the tap is
                        // ignored.
                        if (areaValues == null) return;
                        // No pager is attached, so these two calls move the selection and the fill
                        // indicator to the tapped title by hand.
                        areaIndicator.onPageSelected(index);
                        areaIndicator.onPageScrolled(index, 0.0f, 0);
                        // Titles and values share indexes because "全部" and "all" were both added
                        // first. Index 0 therefore sends area=all, and index 1 sends the first
                        // parsed link's value.
                        areaValue = areaValues[index];
                        loadVideos(LOAD_MODE_REFRESH);
                    }
                });
                return simplePagerTitleView;
            }
        });

        areaIndicator.setNavigator(commonNavigator);
    }

    /**
     * Same pattern as the area row. rankValues is fixed, so there is no null guard, and tapping
     * the placeholder at index 0 sets rankhot and reloads.
     */
    private void initRankIndicator(View view, final List<String> titles) {
        this.rankIndicator = view.findViewById(R.id.id_teleplay_filter_rank);
        this.rankIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(ThemeColors.indicatorColor);
                return wrapPagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(ThemeColors.normalColor);
                simplePagerTitleView.setSelectedColor(ThemeColors.selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rankIndicator.onPageSelected(index);
                        rankIndicator.onPageScrolled(index, 0.0f, 0);
                        rankValue = rankValues[index];
                        loadVideos(LOAD_MODE_REFRESH);
                    }
                });
                return simplePagerTitleView;
            }
        });

        rankIndicator.setNavigator(commonNavigator);
    }

    /**
     * Same pattern as the area row, reading actValues and writing actValue.
     */
    private void initActIndicator(View view, final List<String> titles) {
        this.actIndicator = view.findViewById(R.id.id_teleplay_filter_act);
        this.actIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(ThemeColors.indicatorColor);
                return wrapPagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(ThemeColors.normalColor);
                simplePagerTitleView.setSelectedColor(ThemeColors.selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actValues == null) return;
                        actIndicator.onPageSelected(index);
                        actIndicator.onPageScrolled(index, 0.0f, 0);
                        actValue = actValues[index];
                        loadVideos(LOAD_MODE_REFRESH);
                    }
                });
                return simplePagerTitleView;
            }
        });

        actIndicator.setNavigator(commonNavigator);
    }

    /**
     * Reads the filter rows from the listing HTML and then rebuilds all five indicator rows. Row 0
     * is skipped because the rank row is fixed; rows 1 to 4 fill cat, year, area and act, and any
     * later rows are ignored.
     */
    private void parseFilters(String response) {
        int filterIndex = 0;
        // The rows are the dl.s-filter-item elements inside the first div.s-filter, taken in
        // document order.
        for (Element filterItem : org.jsoup.Jsoup.parse(response).selectFirst("div.s-filter").select("dl.s-filter-item")) {
            // cat 分类
            if (1 == filterIndex) {
                // ArrayUtils.add returns the array with the element appended
                catNames = ArrayUtils.add(catNames, "全部");
                // Index 0 of both arrays becomes the "全部"/"all" pair, which keeps each name at the
                // same index as its value.
                catValues = ArrayUtils.add(catValues, "all");
                for (Element catItem : filterItem.select("a.js-tongjip")) {
                    String cat = catItem.text();
                    // The appended "|" is the closing marker passed to substringBetween, so the
                    // href always contains one after the cat= key.
                    String href = catItem.attr("href") + "|";
                    String catValue = StringUtils.substringBetween(href, "cat=", "|");
                    catNames = ArrayUtils.add(catNames, cat);
                    catValues = ArrayUtils.add(catValues, catValue);
                    // The list is assigned only inside the loop. A row with no links therefore
                    // leaves catList null even though the arrays hold the "全部" entry.
                    catList = Arrays.asList(catNames);
                }
            }

            // year
            if (2 == filterIndex) {
                // Same steps as the cat row, reading the text after year= in each link.
                yearNames = ArrayUtils.add(yearNames, "全部");
                yearValues = ArrayUtils.add(yearValues, "all");
                for (Element yearIem : filterItem.select("a.js-tongjip")) {
                    String text = yearIem.text();
                    String href = yearIem.attr("href") + "|";
                    String year = StringUtils.substringBetween(href, "year=", "|");
                    yearNames = ArrayUtils.add(yearNames, text);
                    yearValues = ArrayUtils.add(yearValues, year);
                    yearList = Arrays.asList(yearNames);
                }
            }

            // area
            if (3 == filterIndex) {
                // Same steps as the cat row, keyed by area=.
                areaNames = ArrayUtils.add(areaNames, "全部");
                areaValues = ArrayUtils.add(areaValues, "all");
                for(Element areaItem : filterItem.select("a.js-tongjip")) {
                    String text = areaItem.text();
                    String href = areaItem.attr("href") + "|";
                    String area = StringUtils.substringBetween(href, "area=", "|");
                    areaNames = ArrayUtils.add(areaNames, text);
                    areaValues = ArrayUtils.add(areaValues, area);
                    areaList = Arrays.asList(areaNames);
                }
            }

            // act
            if (4 == filterIndex) {
                // Same steps as the cat row, keyed by act=.
                actNames = ArrayUtils.add(actNames, "全部");
                actValues = ArrayUtils.add(actValues, "all");
                for (Element actItem : filterItem.select("a.js-tongjip")) {
                    String text = actItem.text();
                    String href = actItem.attr("href") + "|";
                    String act = StringUtils.substringBetween(href, "act=", "|");
                    actNames = ArrayUtils.add(actNames, text);
                    actValues = ArrayUtils.add(actValues, act);
                    actList = Arrays.asList(actNames);
                }
            }
            // Counts every row, including skipped row 0 and rows past 4, so each index matches the
            // row's position.
            filterIndex++;
        } // for
        // The rows are rebuilt inside runOnUiThread so the views are touched on the main thread.
        // onResponse has just checked that getActivity is not null.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The rank row is rebuilt with the same fixed list, which only replaces its
                // placeholder.
                initRankIndicator(rootView, rankList);
                initCatIndicator(rootView, catList);
                initYearIndicator(rootView, yearList);
                initAreaIndicator(rootView, areaList);
                initActIndicator(rootView, actList);
            }
        });
    }

    /**
     * Same pattern as the area row, reading catValues and writing catValue.
     */
    private void initCatIndicator(View view, final List<String> titles) {
        this.catIndicator = view.findViewById(R.id.id_teleplay_filter_cat);
        this.catIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(ThemeColors.indicatorColor);
                return wrapPagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(ThemeColors.normalColor);
                simplePagerTitleView.setSelectedColor(ThemeColors.selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (catValues == null) return;
                        catIndicator.onPageSelected(index);
                        catIndicator.onPageScrolled(index, 0.0f, 0);
                        catValue = catValues[index];
                        loadVideos(LOAD_MODE_REFRESH);
                    }
                });
                return simplePagerTitleView;
            }
        });

        catIndicator.setNavigator(commonNavigator);
    }

    /**
     * Order matters here: loadVideos at the end uses both the refresh layout and the adapter, so
     * they must exist first.
     */
    private void initViews(View view) {
        // Every row starts with the one placeholder title until the first response is parsed.
        initRankIndicator(view, loadingList);
        initCatIndicator(view, loadingList);
        initYearIndicator(view, loadingList);
        initAreaIndicator(view, loadingList);
        initActIndicator(view, loadingList);

        this.refreshLayout = (com.scwang.smart.refresh.layout.api.RefreshLayout) view.findViewById(R.id.id_teleplay_refresh);
        this.refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // loadVideos in refresh mode also sets pageNo to 1.
                pageNo = 1;
                loadVideos(LOAD_MODE_REFRESH);
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // The page is advanced before the request. If page 2 fails, the error path sets
                // pageNo back to 1, so the next pull asks for page 2 again.
                ++pageNo;
                loadVideos(LOAD_MODE_LOAD_MORE);
            }
        });

        this.recyclerView = view.findViewById(R.id.id_teleplay_list);
        // Four columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 4);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.adapter = new VideoAdapter(R.layout.item_video);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                // Position i indexes the adapter's data list. Only the item's title is passed to
                // the next screen.
                VideoEntity videoEntity = (VideoEntity) TeleplayFragment.this.adapter.getData().get(i);
                VideoResourceActivity.start(getContext(), videoEntity.getTitle());
            }
        });
        this.recyclerView.setAdapter(this.adapter);

        // The first load uses load-more mode, so nothing is cleared and pageNo stays 1. A failure
        // there does not decrement pageNo, because it is not above 1.
        loadVideos(LOAD_MODE_LOAD_MORE);
    }

    /**
     * Same pattern as the area row, reading yearValues and writing yearValue.
     */
    private void initYearIndicator(View view, final List<String> titles) {
        this.yearIndicator = view.findViewById(R.id.id_teleplay_filter_year);
        this.yearIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(ThemeColors.indicatorColor);
                return wrapPagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(ThemeColors.normalColor);
                simplePagerTitleView.setSelectedColor(ThemeColors.selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This guard ignores taps on the placeholder title before the year values
                        // have been parsed.
                        if (yearValues == null) return;
                        yearIndicator.onPageSelected(index);
                        yearIndicator.onPageScrolled(index, 0.0f, 0);
                        yearValue = yearValues[index];
                        loadVideos(LOAD_MODE_REFRESH);
                    }
                });
                return simplePagerTitleView;
            }
        });

        yearIndicator.setNavigator(commonNavigator);
    }
}
