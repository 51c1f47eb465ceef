/*
 * Builds the home screen: a banner carousel filled from a scraped page, plus four horizontally
 * snapping lists, each filled from its own listing page. createView inflates the layout and calls
 * initViews, which runs initBanner first and then setupList once per list, so every network result
 * arrives later through a callback and is added to an adapter that is already attached. Tapping a
 * banner page or a list item opens VideoResourceActivity with that item's title. Each "more"
 * button switches the parent MainTabFragment's ViewPager to one of pages 1 to 4. The bannerView
 * field is shared by initBanner, the two setup helpers and the click handler, so it must be
 * assigned first.
 */
package com.belnofen.video.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.leochuan.CenterSnapHelper;
import com.leochuan.ScaleLayoutManager;
import com.leochuan.ViewPagerLayoutManager;
import com.belnofen.video.R;
import com.belnofen.video.activity.VideoResourceActivity;
import com.belnofen.video.adapter.BannerAdapter;
import com.belnofen.video.adapter.VideoAdapter;
import com.belnofen.video.callback.BannerCallback;
import com.belnofen.video.base.BaseFragment;
import com.belnofen.video.entity.BannerEntity;
import com.belnofen.video.scrape.BannerScraper;
import com.belnofen.video.util2.VideoListParser;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomeFragment extends BaseFragment {

    /**
     * Assigned only in initBanner; onBannerClicked, setupBannerStyle and setupIndicator all read
     * it, so they may run only after initBanner has found the view.
     */
    private BannerViewPager<BannerEntity> bannerView;

    public HomeFragment() {
    }

    public HomeFragment(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * When the tapped page is not the current one, the banner first animates to it. The title is
     * then taken from the banner's own data list at that position, which is the list refreshData
     * filled, so position and entity always come from the same list.
     */
    private void onBannerClicked(View view, int position) {
        if(position!=bannerView.getCurrentItem()) bannerView.setCurrentItem(position,true);
        VideoResourceActivity.start(getContext(),bannerView.getData().get(position).getTitle());
    }

    /**
     * Configures layout, snapping, click handling and the adapter, and then starts an asynchronous
     * GET whose parsed items are appended to the adapter. Because addData appends, every
     * successful response adds to whatever the adapter already holds.
     */
    private void setupList(RecyclerView recyclerView, final VideoAdapter videoAdapter, String url){
        // The second argument is the item space, converted from 0 dp, which gives 0 px between
        // items.
        ViewPagerLayoutManager layoutManager= new ScaleLayoutManager(getContext(),com.blankj.utilcode.util.SizeUtils.dp2px(0.0F));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(0);
        // Draws the centred item above its neighbours, so scaled items overlap with the middle one
        // on top.
        layoutManager.setEnableBringCenterToFront(true);
        // clear any fling listener before the snap helper attaches its own
        recyclerView.setOnFlingListener(null);
        new CenterSnapHelper().attachToRecyclerView(recyclerView);
        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                VideoResourceActivity.start(getContext(),videoAdapter.getData().get(position).getTitle());
            }
        });
        recyclerView.setAdapter(videoAdapter);
        Map<String, String> params = new HashMap<>();
        // The listing page is requested with a desktop browser User-Agent header.
        params.put("User-Agent","Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36");
        final RequestCall request = OkHttpUtils.get().url(url)
                .headers(params)
                .build();
        request.execute(new StringCallback() {
            // The counter belongs to this one callback instance, so each list has its own budget.
            // The first attempt plus up to three retries makes at most four requests; after the
            // fourth failure onError does nothing and the list stays empty.
            private int retryCount = 0;
            @Override public void onError(Call call, Exception e, int id) {
                if (retryCount < 3) {
                    retryCount++;
                    // Passing this rather than a new callback carries retryCount into the next
                    // attempt.
                    request.execute(this);
                }
            }
            @Override public void onResponse(String response, int id) {
                // The raw response string is parsed into list items and appended, and then the
                // list is told to redraw.
                videoAdapter.addData(VideoListParser.parseVideoList(response));
                videoAdapter.notifyDataSetChanged();
                recyclerView.invalidate();
            }
        });
    }


    /**
     * Order matters: the lifecycle is bound, the indicator and adapter are configured, the click
     * listener is set and create() is called before the style and indicator helpers run. The
     * banner data arrives only later, in the scraper callback.
     */
    private void initBanner(View view) {
        bannerView = view.findViewById(R.id.bannerView);
        bannerView.setLifecycleRegistry(getLifecycle());
        bannerView.setIndicatorSlideMode(4);
        bannerView.setIndicatorSliderColor(getResources().getColor(R.color.bn_color_normal),getResources().getColor(R.color.bn_color_checked));
        bannerView.setIndicatorSliderRadius(com.blankj.utilcode.util.SizeUtils.dp2px(2.0F),com.blankj.utilcode.util.SizeUtils.dp2px(3.0F));
        bannerView.setAdapter(new BannerAdapter());
        // Every page click is routed to onBannerClicked, which both moves the banner to that page
        // and opens the item.
        bannerView.setOnPageClickListener((v, position) -> onBannerClicked(v, position));

        // The banner waits 5000 ms between automatic page turns.
        bannerView.setInterval(5000);
        bannerView.create();
        // View.GONE (8) is passed through as the page style of setupBannerStyle.
        // setupIndicator runs after it.
        setupBannerStyle(View.GONE);
        setupIndicator();

        // Banners are fetched asynchronously. On success, refreshData replaces the banner's data
        // wholesale; on failure nothing is done, so the banner keeps the data it already had.
        BannerScraper.fetchBanners("https://www.360kan.com/dianying/index.html", new BannerCallback() {
            @Override
            public void onSuccess(List<BannerEntity> entities) {
                bannerView.refreshData(entities);
            }
            @Override
            public void onFailure(String error) { }
        });

    }

    /**
     * Each of the four lists gets its own VideoAdapter, so their data and click handling stay
     * independent. The four "more" buttons differ only in the ViewPager index they select.
     */
    private void initViews(View view) {
        initBanner(view);
        RecyclerView movie = view.findViewById(R.id.movieList);
        VideoAdapter movieAdapter = new VideoAdapter(R.layout.item_rv_video,10);
        setupList(movie,movieAdapter,"https://www.360kan.com/dianying/list.php?cat=all&area=all&act=all&year=all&from=movie_channel%7Cdianying_list");
        RecyclerView teleplay = view.findViewById(R.id.teleplayList);
        VideoAdapter teleplayAdapter = new VideoAdapter(R.layout.item_rv_video,10);
        setupList(teleplay,teleplayAdapter,"https://www.360kan.com/dianshi/list?from=movie_channel%7Cdianying_list%7Cdianying_list");

        RecyclerView variety = view.findViewById(R.id.varietyList);
        final VideoAdapter varietyAdapter = new VideoAdapter(R.layout.item_rv_video,10);
        setupList(variety,varietyAdapter,"https://www.360kan.com/zongyi/list?from=movie_channel%7Cdianying_list%7Cdianying_list%7Cdianshi_list");
        RecyclerView successInt = view.findViewById(R.id.successIntList);
        VideoAdapter successIntAdapter = new VideoAdapter(R.layout.item_rv_video,10);
        setupList(successInt,successIntAdapter,"https://www.360kan.com/dongman/list?from=movie_channel%7Cdianying_list%7Cdianying_list%7Cdianshi_list%7Czongyi_list");

        view.findViewById(R.id.moviesMore).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    // If the parent is not a MainTabFragment, this cast throws. The catch below
                    // prints the exception and the click does nothing; a null parent or a null
                    // ViewPager also leaves the click with no effect.
                    MainTabFragment parentTab = (MainTabFragment)getParent();
                    if(parentTab==null)return;
                    ViewPager viewPager = parentTab.getViewPager();
                    if(viewPager!=null) viewPager.setCurrentItem(1);}
                catch (Exception e) { e.printStackTrace(); }
            }
        });

        view.findViewById(R.id.teleplaysMore).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    MainTabFragment parentTab = (MainTabFragment)getParent();
                    if(parentTab==null)return;
                    ViewPager viewPager = parentTab.getViewPager();
                    if(viewPager!=null) viewPager.setCurrentItem(2);}
                catch (Exception e) { e.printStackTrace(); }
            }
        });

        view.findViewById(R.id.varietiesMore).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    MainTabFragment parentTab = (MainTabFragment)getParent();
                    if(parentTab==null)return;
                    ViewPager viewPager = parentTab.getViewPager();
                    if(viewPager!=null) viewPager.setCurrentItem(3);}
                catch (Exception e) { e.printStackTrace(); }
            }
        });

        view.findViewById(R.id.successIntMore).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    MainTabFragment parentTab = (MainTabFragment)getParent();
                    if(parentTab==null)return;
                    ViewPager viewPager = parentTab.getViewPager();
                    if(viewPager!=null) viewPager.setCurrentItem(4);}
                catch (Exception e) { e.printStackTrace(); }
            }
        });
    }
///////////////////////////////////Banner的基本设置///////////////////////////////
    private void setupBannerStyle(int pageStyle) {
        // The reveal width of 20 dp lets the edges of neighbouring pages show. The page margin of
        // 15 dp separates adjacent pages.
        int leftCardPadding=com.blankj.utilcode.util.SizeUtils.dp2px(20.0F);
        int mCardOverlap=com.blankj.utilcode.util.SizeUtils.dp2px(15.0F);
        bannerView.setRevealWidth(leftCardPadding);
        bannerView.setPageMargin(mCardOverlap);
        bannerView.setPageStyle(pageStyle);
        // create() is called again here after the style setters, although initBanner has already
        // called it once.
        bannerView.create();

    }
///////////////////////////////////设置指示器///////////////////////////////
    private void setupIndicator() {
        // Read in pixels from the dp_10 dimension and passed as the checked slider width, next to
        // 12.
        int measureSlideHeight=getResources().getDimensionPixelOffset(R.dimen.dp_10);
        bannerView.setIndicatorStyle(4);
        bannerView.setIndicatorSliderGap(BannerUtils.dp2px(4.0F));
        bannerView.setIndicatorSlideMode(2);
        // The indicator height is read in pixels from the dp_4 dimension.
        bannerView.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.dp_4));
        bannerView.setIndicatorSliderColor(getResources().getColor(R.color.bn_color_normal),
                getResources().getColor(R.color.bn_color_checked));
        bannerView.setIndicatorSliderWidth(12,measureSlideHeight);

    }

    /**
     * The layout is inflated without attaching it to the parent (false), and all views are wired
     * up before the root is returned.
     */
    @Override public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,viewGroup,false);
        initViews(view);
        return view;
    }
}
