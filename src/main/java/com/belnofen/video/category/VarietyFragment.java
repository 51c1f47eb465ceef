/*
 * Shows a four-column grid of variety titles fetched as HTML list pages and narrowed by four tab
 * bars: sort order, category, actor and area. createView inflates the layout and initViews sets up
 * placeholder bars, pull-to-refresh, load-more and the grid, then starts the first fetch.
 * loadVideos builds the request from the four filter fields and pageNo, and its callback appends
 * the parsed videos. The first successful page is also parsed once for filter options, which
 * rebuilds the tab bars with real labels. Tapping a filter tab updates its field and reloads from
 * page one, and a generation counter drops answers to requests that were superseded.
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

import org.apache.commons.lang3.ArrayUtils;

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

import org.jsoup.nodes.Element;

public class VarietyFragment extends BaseFragment{

    /**
     * A single placeholder label shown in every tab bar until parseFilters replaces the bars.
     */
    private String[] loadingHints={"初始化中"};
    private List<String> loadingHintList= Arrays.asList(loadingHints);

    private String[] rankNames={"最近热映", "最近上映"};
    private List<String> rankTitles= Arrays.asList(rankNames);
    /**
     * Matched to rankNames by index: the rank tab at position i sets rankSort to rankValues[i].
     */
    private String[] rankValues={"rankhot", "createtime"};

    /**
     * Filled by parseFilters. Each Names array grows together with its Values array, with the
     * "all" entry at index 0, so a tab position indexes both arrays.
     */
    private String[] catNames;
    /**
     * Assigned only inside the link loop of parseFilters, so it stays null when the filter block
     * has no links. The tab adapter then reports zero titles.
     */
    private List<String> catTitles;
    private String[] catValues;

    private String[] areaNames;
    private List<String> areaTitles;
    private String[] areaValues;

    private String[] actNames;
    private List<String> actTitles;
    private String[] actValues;

    /**
     * Current query values. They start at the first rank value and at the "all" entry that
     * parseFilters puts first in each filter.
     */
    private String rankSort="rankhot";
    private String catFilter="all";
    private String areaFilter="all";
    private String actFilter="all";
    /**
     * Page number starting at 1. Load more increments it before calling loadVideos(1), and a final
     * failure of that load steps it back.
     */
    private int pageNo=1;
    private View rootView;
    private RecyclerView recyclerView;
    private VideoAdapter videoAdapter;
    private RefreshLayout refreshLayout;
    private MagicIndicator rankIndicator;
    private MagicIndicator catIndicator;
    private MagicIndicator areaIndicator;
    private MagicIndicator actIndicator;
    /**
     * Set after the first successful response, so the filter bars are rebuilt only once. Later
     * reloads, including those started by filter taps, leave the bars unchanged.
     */
    private boolean filtersParsed=false;
    /**
     * Counts loadVideos calls; only the answer to the latest one reaches the list.
     */
    private int loadGeneration=0;

    /**
     * Fetches one page and adds it to the grid. The retry path allows three retries after the
     * first failure, four attempts in all, before the error view is shown. Example: a user taps a
     * category while page 3 is loading. The tap raises loadGeneration from 5 to 6, so the page 3
     * answer, carrying generation 5, is ignored and only the new page 1 is shown.
     */
    private void loadVideos(int type){
        if (type==2){//type为1表示加载更多，type为2表示重新请求
            pageNo=1;
            videoAdapter.setEmptyView(createEmptyView());
            // Clearing the data makes the adapter display the loading view that was set just
            // before.
            videoAdapter.setList(null);
            videoAdapter.notifyDataSetChanged();
        }
        Map<String, String> headers=new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36");
        // The URL reads all four filter fields and pageNo at call time, so a field must be changed
        // before loadVideos is called for the change to take effect.
        final RequestCall request= OkHttpUtils.get().url("https://www.360kan.com/zongyi/list?"+ "cat="+ catFilter +"&area="+ areaFilter +"&act="+ actFilter +"&rank="+rankSort + "&pageno="+ pageNo).headers(headers).build();
        // Captured per call and compared in both callbacks. Incrementing before execute makes
        // every request still in flight stale.
        final int generation=++loadGeneration;
        request.execute(new StringCallback() {
            // Kept per callback, not per fragment: each loadVideos call gets a fresh callback and
            // its own retry budget.
            private int retryCount=0;
            @Override
            public void onResponse(String html, int id) {
                // Also returns once the fragment is detached and getActivity is null, since the
                // later steps touch views and parseFilters calls getActivity.
                if (generation!=loadGeneration || getActivity()==null) return;
                if (!filtersParsed){
                    parseFilters(html);
                    filtersParsed=true;
                }
                List<VideoEntity> videoList = VideoListParser.parseVideoList(html);
                // Appends. For type 2 the list starts empty after the reset above, and for type 1
                // the new page follows the existing items.
                videoAdapter.addData(videoList);
                videoAdapter.notifyDataSetChanged();
                // Closes whichever gesture started this load after 100 ms. The initial load and
                // filter taps have no gesture running, so neither branch applies to them.
                if (refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh(100);
                }
                if (refreshLayout.isLoading()){
                    refreshLayout.finishLoadMore(100);
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                if (generation!=loadGeneration || getActivity()==null) return;
                if (retryCount<3){
                    retryCount++;
                    // Runs the same built request again with this callback, so retryCount carries
                    // over. The generation check still applies to each retry.
                    request.execute(this);
                }else{
                    // A failed load more asks for the same page next time.
                    if (type==1 && pageNo>1) pageNo--;
                    // BaseQuickAdapter shows the empty view only when its data is empty, so this
                    // appears after a type 2 reset. A failed load more keeps the items already
                    // loaded.
                    videoAdapter.setEmptyView(createErrorView());
                    if (refreshLayout.isRefreshing()){
                        // Reports the refresh or load more as failed while keeping noMoreData
                        // false, so load more stays available.
                        refreshLayout.finishRefresh(100,false, Boolean.FALSE);
                    }
                    if (refreshLayout.isLoading()){
                        refreshLayout.finishLoadMore(100,false,false);
                    }
                }
            }
        });
    }
    /**
     * Empty-state view for a failed load. A tap starts a type 2 load with the current filters.
     */
    private View createErrorView(){
        // Inflated against recyclerView without attaching it, so the adapter decides where the
        // view is placed.
        View errorView=getLayoutInflater().inflate(R.layout.error_state, recyclerView, false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideos(2);
            }
        });
        return errorView;
    }
    /**
     * Loading placeholder set by type 2 loads. Its click listener does nothing, so taps on it
     * start no reload, unlike taps on the error view.
     */
    private View createEmptyView() {
        View emptyView=getLayoutInflater().inflate(R.layout.loading, recyclerView, false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return emptyView;
    }
    /**
     * Builds the area bar from titles. It is called once with the placeholder and again from
     * parseFilters with the parsed labels. A null list gives an empty bar.
     */
    private void initAreaTabs(View rootView, final List<String> titles){
        areaIndicator=rootView.findViewById(R.id.area_indicator);
        areaIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator=new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter(){
            @Override
            public int getCount() {
                return titles==null?0:titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator=new WrapPagerIndicator(context);
                indicator.setFillColor(ThemeColors.indicatorColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView titleView=new SimplePagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setNormalColor(ThemeColors.normalColor);
                titleView.setSelectedColor(ThemeColors.selectedColor);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before parsing, areaValues is null, so a tap on the placeholder tab does
                        // nothing instead of indexing a missing array.
                        if (areaValues==null) return;
                        // The bar has no ViewPager, so its selection is driven by hand.
                        // onPageSelected marks the title, and onPageScrolled with offset 0 moves
                        // the fill onto it.
                        areaIndicator.onPageSelected(position);
                        areaIndicator.onPageScrolled(position, 0, 0);
                        // areaValues[position] matches titles.get(position) because both arrays
                        // grew in the same loop.
                        areaFilter=areaValues[position];
                        loadVideos(2);
                    }
                });
                return titleView;
            }
        });
        areaIndicator.setNavigator(commonNavigator);
    }

    /**
     * Same pattern as the area bar, but the values are fixed, so there is no null guard. A tap on
     * the placeholder at position 0 sets rankSort to rankValues[0] and reloads.
     */
    private void initRankTabs(View rootView, final List<String> titles){
        rankIndicator=rootView.findViewById(R.id.rank_indicator);
        rankIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator=new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter(){
            @Override
            public int getCount() {
                return titles==null?0:titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator=new WrapPagerIndicator(context);
                indicator.setFillColor(ThemeColors.indicatorColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView titleView=new SimplePagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setNormalColor(ThemeColors.normalColor);
                titleView.setSelectedColor(ThemeColors.selectedColor);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rankIndicator.onPageSelected(position);
                        rankIndicator.onPageScrolled(position, 0, 0);
                        rankSort=rankValues[position];
                        loadVideos(2);
                    }
                });
                return titleView;
            }
        });
        rankIndicator.setNavigator(commonNavigator);
    }
    /**
     * Same pattern as the area bar, for the filter held in actFilter.
     */
    private void initActTabs(View rootView, final List<String> titles){
        actIndicator=rootView.findViewById(R.id.act_indicator);
        actIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator=new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter(){
            @Override
            public int getCount() {
                return titles==null?0:titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator=new WrapPagerIndicator(context);
                indicator.setFillColor(ThemeColors.indicatorColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView titleView=new SimplePagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setNormalColor(ThemeColors.normalColor);
                titleView.setSelectedColor(ThemeColors.selectedColor);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actValues==null) return;
                        actIndicator.onPageSelected(position);
                        actIndicator.onPageScrolled(position, 0, 0);
                        actFilter=actValues[position];
                        loadVideos(2);
                    }
                });
                return titleView;
            }
        });
        actIndicator.setNavigator(commonNavigator);
    }

    /**
     * Reads the filter block of a list page. The dl items are taken in order: index 0 is skipped,
     * and indexes 1, 2 and 3 fill the category, actor and area arrays. Each array starts with an
     * "all" entry, then adds one entry per link, using the link text as the label and the
     * parameter value cut from its href. Finally all four bars are rebuilt with the new lists, the
     * rank bar with its fixed titles.
     */
    private void parseFilters(String html){
        List<Element> filters=org.jsoup.Jsoup.parse(html).selectFirst("div.s-filter").select("dl.s-filter-item");
        int index=0;
        for (Element filter:filters){
            if (index==1){//分类
                // ArrayUtils.add on a null array returns a new one-element array, so this first
                // call creates the array.
                catNames=ArrayUtils.add(catNames, "全部");
                catValues=ArrayUtils.add(catValues, "all");
                List<Element> aTags=filter.select("a.js-tongjip");
                for (Element aTag:aTags){
                    String title=aTag.text();
                    // The bar appended to the href gives substringBetween an end marker when the
                    // parameter is the last one in the link.
                    String filterValue=StringUtils.substringBetween(aTag.attr("href")+"|", "cat=", "|");
                    catNames=ArrayUtils.add(catNames, title);
                    catValues=ArrayUtils.add(catValues, filterValue);
                    catTitles=Arrays.asList(catNames);
                }
            }
            if (index==2){//演员
                actNames=ArrayUtils.add(actNames, "全部");
                actValues=ArrayUtils.add(actValues, "all");
                List<Element> aTags=filter.select("a.js-tongjip");
                for (Element aTag:aTags){
                    String title=aTag.text();
                    String filterValue=StringUtils.substringBetween(aTag.attr("href")+"|", "act=", "|");
                    actNames=ArrayUtils.add(actNames, title);
                    actValues=ArrayUtils.add(actValues, filterValue);
                    actTitles=Arrays.asList(actNames);
                }
            }
            if (index==3){//地区
                areaNames=ArrayUtils.add(areaNames, "全部");
                areaValues=ArrayUtils.add(areaValues, "all");
                List<Element> aTags=filter.select("a.js-tongjip");
                for (Element aTag:aTags){
                    String title=aTag.text();
                    String filterValue=StringUtils.substringBetween(aTag.attr("href")+"|", "area=", "|");
                    areaNames=ArrayUtils.add(areaNames, title);
                    areaValues=ArrayUtils.add(areaValues, filterValue);
                    areaTitles=Arrays.asList(areaNames);
                }
            }
            index+=1;
        }
        // Each init call gives its bar a new navigator and adapter built from the parsed lists. It
        // reads rootView, which createView stored.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initRankTabs(rootView, rankTitles);
                initCatTabs(rootView, catTitles);
                initAreaTabs(rootView, areaTitles);
                initActTabs(rootView, actTitles);
            }
        });
    }
    private void initCatTabs(View rootView, final List<String> titles){
        // The category bar is found under the layout's generic indicator id, not a
        // category-specific one.
        catIndicator=rootView.findViewById(R.id.indicator);
        catIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator=new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter(){
            @Override
            public int getCount() {
                return titles==null?0:titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator=new WrapPagerIndicator(context);
                indicator.setFillColor(ThemeColors.indicatorColor);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView titleView=new SimplePagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setNormalColor(ThemeColors.normalColor);
                titleView.setSelectedColor(ThemeColors.selectedColor);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (catValues==null) return;
                        catIndicator.onPageSelected(position);
                        catIndicator.onPageScrolled(position, 0, 0);
                        catFilter=catValues[position];
                        loadVideos(2);
                    }
                });
                return titleView;
            }
        });
        catIndicator.setNavigator(commonNavigator);
    }
    /**
     * The tab bars are built first with the placeholder so they have content before any response
     * arrives. The first load uses type 1 because pageNo is already 1 and the list is empty, so no
     * reset is needed.
     */
    private void initViews(View rootView){
        initRankTabs(rootView, loadingHintList);
        initCatTabs(rootView, loadingHintList);
        initAreaTabs(rootView, loadingHintList);
        initActTabs(rootView, loadingHintList);

        refreshLayout=(RefreshLayout)rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo=1;
                loadVideos(2);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request so the URL asks for the next page. loadVideos
                // steps it back if every attempt fails.
                pageNo+=1;
                loadVideos(1);
            }
        });

        recyclerView= rootView.findViewById(R.id.loading_recyclerview);
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        videoAdapter=new VideoAdapter(R.layout.category_list_item);
        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Opens the resource screen with the title only. position indexes the adapter's
                // current data, which type 2 loads replace.
                VideoResourceActivity.start(getContext(), videoAdapter.getData().get(position).getTitle());
            }
        });
        recyclerView.setAdapter(videoAdapter);

        loadVideos(1);
    }
    /**
     * A public no-argument constructor lets the system recreate the fragment.
     */
    public VarietyFragment(){
    }
    public VarietyFragment(BaseFragment parentFragment){
        super(parentFragment);
    }

    @Override
    @Nullable
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("VarietyFragment", "VarietyFragment createView");
        // Stored in a field because parseFilters later rebuilds the tab bars inside this view.
        rootView = inflater.inflate(R.layout.variety_fragment, container, false);
        initViews(rootView);
        return rootView;
    }
}
