/*
 * Robolectric tests of the home tab's recommend and category pages and of the rank tab, run
 * against the server whose address Env.server returns. Helpers read the MagicIndicator title
 * strips, a list's adapter data and the static field that VideoResourceActivity fills when opened.
 * StandInServer.stop and start on the same port make loads fail and then succeed again. The last
 * three tests call the parsers and RankScraper directly, on pages fetched from that server or
 * built inline.
 */
package com.belnofen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnofen.video.activity.CollectActivity;
import com.belnofen.video.activity.MainActivity;
import com.belnofen.video.activity.VideoDownloaderActivity;
import com.belnofen.video.activity.VideoResourceActivity;
import com.belnofen.video.constant.AppConfig;
import com.belnofen.video.constant.AppConstants;
import com.belnofen.video.entity.BannerEntity;
import com.belnofen.video.entity.RankEntity;
import com.belnofen.video.entity.VideoEntity;
import com.belnofen.video.scrape.BannerScraper;
import com.belnofen.video.scrape.RankScraper;
import com.belnofen.video.util2.VideoListParser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sun.net.httpserver.HttpServer;
import com.zhpan.bannerview.BannerViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The 首页 tab (strip, 推荐 page, four category lists) and the 排行 tab. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    // pager page, list, refresh layout, filter rows (rank, cat, ...) of each category page
    private static final int[][] PAGES = {
            {1, R.id.recycler_view, R.id.refresh_layout, R.id.rank_indicator, R.id.magic_indicator, R.id.year_indicator, R.id.area_indicator, R.id.act_indicator},
            {2, R.id.id_teleplay_list, R.id.id_teleplay_refresh, R.id.id_teleplay_filter_rank, R.id.id_teleplay_filter_cat, R.id.id_teleplay_filter_year, R.id.id_teleplay_filter_area, R.id.id_teleplay_filter_act},
            {3, R.id.loading_recyclerview, R.id.refresh_layout, R.id.rank_indicator, R.id.indicator, R.id.area_indicator, R.id.act_indicator},
            {4, R.id.recycler_view, R.id.refresh_layout, R.id.rank_indicator, R.id.cat_indicator, R.id.year_indicator, R.id.area_indicator}};
    /**
     * Base address returned by Env.server; port() takes the digits after its last colon, so an
     * address ending in :8123 gives 8123.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        // Every test reads url, and the failure tests restart the server on port(), so url is set
        // before each one.
        url = Env.server();
    }

    private static View homeTab(MainActivity main) {
        // The home tab fragment is tagged with the string form of R.id.home; this throws
        // NullPointerException if it has not been added.
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.home)).getView();
    }

    private static LinearLayout strip(View root, int id) {
        // Assumes the indicator's first child is its CommonNavigator; the title container has one
        // child per title, in order.
        return ((CommonNavigator) ((MagicIndicator) root.findViewById(id)).getChildAt(0)).getTitleContainer();
    }

    private static List<String> titles(View root, int id) {
        List<String> out = new ArrayList<>();
        LinearLayout row = strip(root, id);
        // Each title view is cast to TextView, so any other kind of title view throws
        // ClassCastException.
        for (int i = 0; i < row.getChildCount(); i++) out.add(((TextView) row.getChildAt(i)).getText().toString());
        return out;
    }

    private static void tap(View root, int rowId, String title) {
        // A title missing from the row gives indexOf -1, getChildAt returns null for it and
        // performClick throws, so a missing title fails the test.
        strip(root, rowId).getChildAt(titles(root, rowId).indexOf(title)).performClick();
    }

    private static String selected(View root, int id) {
        LinearLayout row = strip(root, id);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView t = (TextView) row.getChildAt(i);
            // The selected title is found by its text color; null means no title has the theme's
            // selected color.
            if (t.getCurrentTextColor() == com.belnofen.video.constant.ThemeColors.selectedColor) return t.getText().toString();
        }
        return null;
    }

    private static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // Adapter items are VideoEntity on the home pages and RankEntity on rank lists; any
            // other type throws ClassCastException.
            out.add(o instanceof VideoEntity ? ((VideoEntity) o).getTitle() : ((RankEntity) o).getTitle());
        }
        return out;
    }

    private static void waitShown(RecyclerView list, String... titles) {
        // Passes only when the whole list equals titles in the same order, with 10000 as the wait
        // limit.
        Env.waitFor(Arrays.toString(titles), 10000, () -> shown(list).equals(Arrays.asList(titles)));
    }

    /** Runs the refresh layout's own pull animation through to its listener. */
    private static void pull(RefreshLayout layout, boolean up) {
        if (up) layout.autoLoadMore();
        else layout.autoRefresh();
        // Fifteen 100ms idles move the main looper 1.5 seconds of fake time forward, so the
        // layout's animation can reach its listener.
        for (int i = 0; i < 15; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Checks that tap opened VideoResourceActivity and returns the title it searches. */
    private static String opened(MainActivity main, Runnable tap) throws Exception {
        Field title = VideoResourceActivity.class.getDeclaredField("resourceUrl");
        title.setAccessible(true);
        // resourceUrl is static; clearing it first means a value left by an earlier open cannot
        // satisfy the check.
        title.set(null, "");
        tap.run();
        Env.started(main, VideoResourceActivity.class);
        return (String) title.get(null);
    }

    private int port() {
        // Lets StandInServer restart on the same port, so url stays valid after a stop.
        return Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
    }

    private String get(String path) throws Exception {
        try (InputStream in = new URL(url + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void homeTabStripMovesPagerAndBarButtonsOpenTheirScreens() {
        MainActivity main = Env.main();
        View tab = homeTab(main);
        ViewPager pager = tab.findViewById(R.id.viewPager);
        // Index i in this strip matches pager item i: 推荐 is 0 and 电视剧 is 2.
        assertEquals(Arrays.asList("推荐", "电影", "电视剧", "综艺", "动漫"), titles(tab, R.id.magic_indicator));
        tap(tab, R.id.magic_indicator, "电视剧");
        Env.settle(100);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("电视剧", selected(tab, R.id.magic_indicator));
        // Moving the pager directly must also move the strip's selection, which checks the link in
        // the other direction.
        pager.setCurrentItem(3);
        Env.settle(100);
        assertEquals("综艺", selected(tab, R.id.magic_indicator));

        // The three bar buttons each start a different screen, and Env.started checks each one in
        // turn.
        tab.findViewById(R.id.download).performClick();
        Env.started(main, VideoDownloaderActivity.class);
        tab.findViewById(R.id.personal).performClick();
        Env.started(main, CollectActivity.class);
        tab.findViewById(R.id.search).performClick();
        // The search button fires an ACTION_VIEW intent for AppConstants.HOME_URL instead of
        // starting an app screen; getNextStartedActivity takes it off the started queue.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(AppConstants.HOME_URL, web.getDataString());
        // The hint text switches the bottom bar to the search tab.
        tab.findViewById(R.id.tip).performClick();
        Env.settle(100);
        assertEquals(R.id.navigation_search, ((BottomNavigationView) main.findViewById(R.id.bottom_bar)).getSelectedItemId());
    }

    @Test
    public void recommendPageShowsBannerAndFourRowsWhoseTapsSearchTheTitle() throws Exception {
        MainActivity main = Env.main();
        View tab = homeTab(main);
        BannerViewPager<BannerEntity> banner = tab.findViewById(R.id.bannerView);
        RecyclerView anime = tab.findViewById(R.id.successIntList);
        waitShown(tab.findViewById(R.id.movieList), "流浪星河", "长街追击");
        waitShown(tab.findViewById(R.id.teleplayList), "山海之间", "城市微光");
        waitShown(tab.findViewById(R.id.varietyList), "欢乐集结号", "星光唱响");
        waitShown(anime, "剑之少年", "小熊的森林");
        // Banner data is waited for on its own, after the four rows are in.
        Env.waitFor("banners", 10000, () -> banner.getData().size() == 5);
        assertEquals("山海之间", banner.getData().get(0).getTitle());

        ViewPager pages = (ViewPager) banner.getChildAt(0);
        View other = null;
        // Picks a banner page without 山海之间, the first banner, so the click must open a different
        // title; the last such page wins.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (!Env.texts(pages.getChildAt(i)).contains("山海之间")) other = pages.getChildAt(i);
        }
        String title = Env.text(other, R.id.title);
        View page = other;
        assertEquals(title, opened(main, page::performClick));
        // After the click, the banner's current item is the one whose title was opened.
        assertEquals(title, banner.getData().get(banner.getCurrentItem()).getTitle());
        // Row 1 of the anime list opens a search for its own title.
        assertEquals("小熊的森林", opened(main, () -> Env.row(anime, 1).performClick()));

        ViewPager pager = tab.findViewById(R.id.viewPager);
        int[] more = {R.id.moviesMore, R.id.teleplaysMore, R.id.varietiesMore, R.id.successIntMore};
        for (int i = 0; i < more.length; i++) {
            tab.findViewById(more[i]).performClick();
            Env.settle(50);
            // Each more button moves the pager to its category page, i + 1, and the strip follows;
            // tapping 推荐 returns to page 0 before the next button.
            assertEquals(i + 1, pager.getCurrentItem());
            assertEquals(titles(tab, R.id.magic_indicator).get(i + 1), selected(tab, R.id.magic_indicator));
            tap(tab, R.id.magic_indicator, "推荐");
            Env.settle(50);
        }
    }

    @Test
    public void categoryPagesShowFiltersAndItemsAndRetryAfterAFailedLoad() throws Exception {
        MainActivity main = Env.main();
        View tab = homeTab(main);
        ViewPager pager = tab.findViewById(R.id.viewPager);
        String[][] firstPage = {{"流浪星河", "长街追击"}, {"山海之间", "城市微光"}, {"欢乐集结号", "星光唱响"}, {"剑之少年", "小熊的森林"}};
        // Each PAGES entry names one category page; its list, refresh layout and filter rows are
        // looked up through the ids it holds.
        for (int[] p : PAGES) {
            strip(tab, R.id.magic_indicator).getChildAt(p[0]).performClick();
            Env.settle(100);
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(p[0]).getView();
            RecyclerView list = page.findViewById(p[1]);
            // firstPage is indexed from 0, while category pages start at pager page 1 after 推荐.
            String[] items = firstPage[p[0] - 1];
            waitShown(list, items);
            // The row at index 4 starting with 全部 marks the filters as loaded.
            Env.waitFor("filter rows", 5000, () -> titles(page, p[4]).get(0).equals("全部"));
            assertEquals("最近热映", titles(page, p[3]).get(0));
            // Rows from index 4 on are the category filter rows, and each must offer more than one
            // value.
            for (int r = 4; r < p.length; r++) assertTrue(titles(page, p[r]).size() > 1);
            List<String> card = Env.texts(Env.row(list, 0));
            // A card shows four texts, one of them the item's title.
            assertTrue(card.toString(), card.contains(items[0]) && card.size() == 4);

            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            // With the server stopped, a pull-to-refresh must end in the error view and an empty
            // list. The finally block restarts the server on the same port, so a failed assertion
            // does not leave later pages without one.
            StandInServer.stop();
            try {
                pull(page.findViewById(p[2]), false);
                Env.waitFor("error view", 10000, () -> Env.texts(adapter.getEmptyLayout()).contains("加载失败，点击重试"));
                assertEquals(0, shown(list).size());
            } finally {
                StandInServer.start(port());
            }
            // The retry target is the first child of the adapter's empty layout.
            adapter.getEmptyLayout().getChildAt(0).performClick();
            // Tapping the error view switches to the loading text at once, before the reload
            // answers.
            assertEquals(Arrays.asList("加载中..."), Env.texts(adapter.getEmptyLayout()));
            waitShown(list, items);
            // The reloaded list still opens the right title, here the second item.
            assertEquals(items[1], opened(main, () -> Env.row(list, 1).performClick()));
        }
    }

    @Test
    public void pullUpAppendsNextPageAndAFilterTapRestartsAtPageOneOfItsValue() {
        MainActivity main = Env.main();
        View tab = homeTab(main);
        ViewPager pager = tab.findViewById(R.id.viewPager);
        // the list after pulling up; then the filter row (index into PAGES), its title and page 1 of it
        String[][] cases = {
                {"流浪星河,长街追击,夏日来信", "7", "王思琪", "夏日来信"},
                {"山海之间,城市微光,东京晚风", "6", "日本", "东京晚风"},
                {"欢乐集结号,星光唱响", "5", "韩国", "星光唱响"},
                {"剑之少年,小熊的森林", "5", "2021", "小熊的森林"}};
        for (int[] p : PAGES) {
            // cases is indexed like firstPage, from the pager page minus one.
            String[] c = cases[p[0] - 1];
            strip(tab, R.id.magic_indicator).getChildAt(p[0]).performClick();
            Env.settle(100);
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(p[0]).getView();
            RecyclerView list = page.findViewById(p[1]);
            // The pull waits until the first two items and the filter rows are in place.
            Env.waitFor("first page", 10000, () -> shown(list).size() == 2 && titles(page, p[4]).get(0).equals("全部"));
            pull(page.findViewById(p[2]), true);
            Env.settle(300);
            // The movie and teleplay pages gain a third item from page two; the variety and anime
            // lists stay at two.
            waitShown(list, c[0].split(","));
            // c[1] indexes PAGES, so "7" on the movie page picks p[7], R.id.act_indicator, and "5"
            // on the anime page picks R.id.year_indicator.
            int filterRow = p[Integer.parseInt(c[1])];
            tap(page, filterRow, c[2]);
            // The filter answer replaces the appended list with page one of that value, a single
            // item.
            waitShown(list, c[3]);
            assertEquals(c[2], selected(page, filterRow));
            // two quick taps: the answer to the first one is dropped
            tap(page, filterRow, "全部");
            tap(page, filterRow, c[2]);
            // 全部 and the filter value are tapped back to back, and the list must end at the second
            // tap's answer.
            waitShown(list, c[3]);
        }
    }

    @Test
    public void placeholderTabsDoNothingAndAnAnswerAfterLeavingIsDropped() throws Exception {
        // Each page gets a fresh activity built while the server is down, so its first load fails.
        for (int[] p : PAGES) {
            StandInServer.stop();
            ActivityController<MainActivity> app;
            View page;
            try {
                app = Robolectric.buildActivity(MainActivity.class).setup();
                View tab = homeTab(app.get());
                strip(tab, R.id.magic_indicator).getChildAt(p[0]).performClick();
                Env.settle(100);
                page = ((FragmentPagerAdapter) ((ViewPager) tab.findViewById(R.id.viewPager)).getAdapter()).getItem(p[0]).getView();
                View errorShown = page;
                Env.waitFor("error view", 10000, () -> Env.texts(errorShown).contains("加载失败，点击重试"));
                // With no filter data, the rows show only 初始化中; tapping it must leave the error
                // view in place.
                for (int r = 4; r < p.length; r++) tap(page, p[r], "初始化中");
                Env.settle(100);
                assertTrue(Env.texts(page).contains("加载失败，点击重试"));
            } finally {
                // The server comes back before the retry, so the retry's answer can arrive after
                // the activity is gone.
                StandInServer.start(port());
            }
            // the retry is still on its way when the user leaves the app
            ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(p[1])).getAdapter()).getEmptyLayout().getChildAt(0).performClick();
            app.get().onBackPressed();
            // The activity is torn down while the retry is still running. Settling 500 afterwards
            // lets any late answer be delivered, and an exception thrown during that delivery
            // fails the test.
            app.pause().stop().destroy();
            Env.settle(500);
        }
    }

    @Test
    public void rankListsLoadAgainWhenTheScreenIsRecreated() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        app.get().findViewById(R.id.rank).performClick();
        Env.settle(100);
        // The rank tab is opened once, then the activity is recreated, so the rank fragments are
        // restored rather than freshly added.
        app.recreate();
        MainActivity main = app.get();
        // Leaving for home and coming back makes the restored rank tab show again.
        main.findViewById(R.id.home).performClick();
        main.findViewById(R.id.rank).performClick();
        Env.settle(100);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rank));
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its pages;
        // here it is page 0, 总榜.
        Fragment first = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        RecyclerView list = first.getView().findViewById(R.id.recyclerView);
        // Passing needs the restored page to load its ten items again.
        Env.waitFor("总榜", 10000, () -> shown(list).size() == 10);
        assertEquals("山海之间", shown(list).get(0));
    }

    @Test
    public void rankTabShowsSixListsWithBadgesOnTheTopThreeAndRetriesAfterAFailure() throws Exception {
        MainActivity main = Env.main();
        main.findViewById(R.id.rank).performClick();
        Env.settle(100);
        View tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rank)).getView();
        ViewPager pager = tab.findViewById(R.id.viewPager);
        List<String> names = Arrays.asList("总榜", "电影", "电视剧", "综艺", "动漫", "儿童");
        assertEquals(names, titles(tab, R.id.magic_indicator));
        String[] top = {"山海之间", "流浪星河", "山海之间", "欢乐集结号", "剑之少年", "小熊的森林"};
        RecyclerView list = null;
        View page = null;
        // Walking from 儿童 back to 总榜 reaches every page by a tap and leaves list and page pointing
        // at 总榜.
        for (int i = 5; i >= 0; i--) {
            tap(tab, R.id.magic_indicator, names.get(i));
            Env.settle(100);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(names.get(i), selected(tab, R.id.magic_indicator));
            page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            RecyclerView l = page.findViewById(R.id.recyclerView);
            // Each page is waited on until its list has items, then its top title is checked
            // against top.
            Env.waitFor(names.get(i), 10000, () -> shown(l).size() > 0);
            assertEquals(top[i], shown(l).get(0));
            list = l;
        }
        assertEquals(10, shown(list).size());
        int[] badges = {R.drawable.rank_1, R.drawable.rank_2, R.drawable.rank_3};
        // The first three rows carry the rank_1 to rank_3 badges and row 4 has none, while every
        // row shows its rank number, 1 to 4.
        for (int i = 0; i < 4; i++) {
            View r = Env.row(list, i);
            ImageView badge = r.findViewById(R.id.rank_badge);
            assertEquals(i < 3, badge.getVisibility() == View.VISIBLE);
            // Badge images are compared by the resource id they were made from.
            if (i < 3) assertEquals(badges[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
            assertEquals(String.valueOf(i + 1), Env.text(r, R.id.rank_number));
        }
        assertEquals("播放1560.0万次", Env.text(Env.row(list, 0), R.id.play_count));
        RecyclerView first = list;
        assertEquals(shown(list).get(2), opened(main, () -> Env.row(first, 2).performClick()));

        // The failure and retry check reuses page and list, which are 总榜's after the loop.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        StandInServer.stop();
        try {
            pull(page.findViewById(R.id.refreshLayout), false);
            Env.waitFor("error view", 10000, () -> Env.texts(adapter.getEmptyLayout()).contains("加载失败，点击重试"));
        } finally {
            StandInServer.start(port());
        }
        adapter.getEmptyLayout().getChildAt(0).performClick();
        // The retry reloads the full ten items.
        Env.waitFor("reloaded", 10000, () -> shown(first).size() == 10);
    }

    @Test
    public void videoListParserReadsEachFieldOfAListPage() throws Exception {
        // Parses the server's first movie list page; the index page at the end has no list items
        // and gives an empty list.
        List<VideoEntity> items = VideoListParser.parseVideoList(get("/dianying/list?cat=all&rank=rankhot&pageno=1"));
        assertEquals(2, items.size());
        VideoEntity second = items.get(1);
        assertEquals("长街追击", second.getTitle());
        // The detail url starts with AppConfig.baseUrl, but the cover url starts with the server
        // address url.
        assertEquals(AppConfig.baseUrl + "/m/2.html", second.getUrl());
        assertEquals(url + "/img/cover/2.png", second.getImg());
        assertEquals("2021", second.getYear());
        assertEquals("7.9", second.getPoint());
        assertEquals("VIP", second.getPay());
        assertEquals("主演：陈志豪 / 林晓彤", second.getSubTitle());
        assertEquals(0, VideoListParser.parseVideoList(get("/dianying/index.html")).size());
    }

    @Test
    public void bannersPairTitlesWithImagesInOrderAndDropTitlesWithoutOne() throws Exception {
        List<BannerEntity> banners = BannerScraper.parseBanners(get("/dianying/index.html"));
        assertEquals(5, banners.size());
        // The third banner of the server page carries banner image 1, with the server address in
        // front.
        assertEquals("流浪星河", banners.get(2).getTitle());
        assertEquals(url + "/img/banner/1.png", banners.get(2).getImage());

        String img = "<span class=\"b-topslidernew-img js-slide-img\" style=\"background-image:url(/a.png);\"></span>";
        String tit = "<span class=\"b-topslidernew-tit\">%s</span><span class=\"colon\">&nbsp;</span><span class=\"b-topslidernew-desc\">d</span>";
        // Inline markup with one image and two titles: 甲 takes the only image, keeping its path as
        // written, and 乙 is dropped.
        banners = BannerScraper.parseBanners(img + String.format(tit, "甲") + String.format(tit, "乙"));
        assertEquals(1, banners.size());
        assertEquals("/a.png", banners.get(0).getImage());
        assertEquals("甲", banners.get(0).getTitle());
    }

    @Test
    public void rankScraperKeepsAnItemWhoseDescriptionIsMissing() throws Exception {
        String item = "<ul class=\"m-content\"><li class=\"m-item-img\"><a><img data-src=\"/c.png\"><span class=\"m-rank\">1</span></a></li>"
                + "<li class=\"m-item-info\"><p class=\"m-title\"><a title=\"甲\">甲</a></p>%s</li>"
                + "<li class=\"m-item-actor\">主演：乙</li><li class=\"m-item-playcount\"><span>12万</span></li></ul>";
        // Two copies of one item: the first has an m-desc paragraph and the second has none.
        byte[] page = (String.format(item, "<p class=\"m-desc\" title=\"电影 / 2020\">电影</p>") + String.format(item, ""))
                .getBytes(StandardCharsets.UTF_8);
        // Binding port 0 lets the system pick a free port, which getAddress reads back.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", ex -> {
            // The length is the byte count of the UTF-8 body, which differs from its character
            // count because of the Chinese text.
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        site.start();
        List<RankEntity> got = new ArrayList<>();
        try {
            // The standin.url property is pointed at this server for the fetch, and the finally
            // block calls Env.server again afterwards.
            System.setProperty("standin.url", "http://127.0.0.1:" + site.getAddress().getPort());
            RankScraper.fetchRank("http://www.360kan.com/rank/general", new RankScraper.RankCallback() {
                @Override public void onSuccess(List<RankEntity> rank) {
                    // Results are expected back on the main thread, and any error callback fails
                    // the test.
                    assertEquals(Looper.getMainLooper(), Looper.myLooper());
                    got.addAll(rank);
                }

                @Override public void onError(String err) {
                    throw new AssertionError(err);
                }
            });
            // Both items must come back, including the one without a description.
            Env.waitFor("ranks", 10000, () -> got.size() == 2);
        } finally {
            site.stop(0);
            Env.server();
        }
        // The description joins the m-desc title, a blank line and the actor line; with no m-desc
        // it starts with the two line breaks.
        assertEquals("电影 / 2020\n\n主演：乙", got.get(0).getDesc());
        assertEquals("\n\n主演：乙", got.get(1).getDesc());
        assertEquals("甲", got.get(1).getTitle());
        assertEquals("12万", got.get(1).getHot());
        assertEquals("/c.png", got.get(1).getImage());
    }
}
