/*
 * Robolectric tests that drive MainActivity's search tab, the VideoResourceActivity results screen
 * and SearchManager against the local StandInServer. They check history tags, hot searches, the
 * thirteen-source search, restoring after the process is killed, opening a result into
 * PlayerActivity and retrying detail loads. Each test starts from Env.playable(). tearDown clears
 * StandInServer.EMPTY_SOURCES, stops any front server that failing() started and calls
 * Env.server() again, so no test inherits another's sources. Results arrive asynchronously, so
 * assertions come after Env.waitFor or Env.settle, never straight after a click.
 */
package com.belnofen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnofen.video.activity.MainActivity;
import com.belnofen.video.activity.PlayerActivity;
import com.belnofen.video.activity.VideoResourceActivity;
import com.belnofen.video.adapter.VideoResourceAdapter;
import com.belnofen.video.callback.DetailCallback;
import com.belnofen.video.callback.SearchCallback;
import com.belnofen.video.entity.DetailEntity;
import com.belnofen.video.entity.SearchEntity;
import com.belnofen.video.entity.SearchHistoryEntity;
import com.belnofen.video.entity.SearchResultEntity;
import com.belnofen.video.scrape.SearchManager;
import com.dueeeke.videocontroller.model.VideoEpisode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** The 搜索 tab, the search over the thirteen sources, and opening a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Every source is expected to give exactly one row for this key, which is where the counts of
     * 13 results, 12 with one source emptied, and 3 episodes come from.
     */
    private static final String KEY = "山海之间"; // catalogue title 4: 电视剧, 3 episodes, created 2022-03-10
    /**
     * eachSourceParsesSearchAndDetail checks the ids below 2000 and those from 2001 differently,
     * for both the tag format and the content line.
     */
    private static final int[] SOURCES = {1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 2001, 2002, 2003};
    /**
     * Set only by failing(); it is kept in a field so tearDown can stop it even when an assertion
     * fails partway through.
     */
    private HttpServer front;

    @Before
    public void setUp() throws Exception {
        Env.playable();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.EMPTY_SOURCES.clear();
        // Null when the test never called failing(); stop(0) shuts down without waiting for
        // exchanges in progress.
        if (front != null) front.stop(0);
        Env.server();
    }

    private static MainActivity openTab() {
        // The activity is fully set up and given window focus before Env.searchTab receives it,
        // and the tests use the activity it returns.
        return Env.searchTab(Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get());
    }

    /** Types text in the box and presses Enter, or the keyboard's search action when ime. */
    private static void enter(EditText box, String text, boolean ime) {
        Env.type(box, text);
        // Both branches must lead to the same search; the Enter path sends only a key-down event.
        if (ime) box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        else box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Lets queued work, such as the started activity or a toast, run before the caller
        // asserts.
        Env.settle(20);
    }

    private static List<String> tags(MainActivity main) {
        // Texts of the history tag views in layout order, which the assertions expect to be newest
        // first.
        return Env.texts(main.findViewById(R.id.historyLayout));
    }

    private static String status(VideoResourceActivity res) {
        return Env.text(res, R.id.fragment_search_status);
    }

    private static List<SearchResultEntity> rows(VideoResourceActivity res) {
        // Reads the adapter's data list directly, so it reflects the results whether or not the
        // RecyclerView has laid them out.
        return ((VideoResourceAdapter) Env.resultList(res).getAdapter()).getData();
    }

    @Test
    public void searchTab() {
        new SearchHistoryEntity("长街追击").save();
        // Saved after 长街追击, so it must come first in tags(main) below.
        new SearchHistoryEntity("流浪星河").save();
        MainActivity main = openTab();
        RecyclerView hot = main.findViewById(R.id.hotSearchList);
        // The hot list loads asynchronously, and ten rows is the count expected from the server.
        Env.waitFor("hot searches", 10000, () -> hot.getAdapter().getItemCount() == 10);
        assertEquals(List.of("流浪星河", "长街追击"), tags(main));

        EditText box = main.findViewById(R.id.searchInput);
        // An empty query must only show a toast and start nothing, which the null next-started
        // activity checks.
        enter(box, "", false);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        enter(box, KEY, true);
        Env.started(main, VideoResourceActivity.class);
        ((ViewGroup) main.findViewById(R.id.historyLayout)).getChildAt(1).performClick();
        // The click above hit child 1, the older tag, and must both start the results screen and
        // put that tag's text in the box.
        Env.started(main, VideoResourceActivity.class);
        assertEquals("长街追击", box.getText().toString());
        View hotRow = Env.row(hot, 1);
        TextView title = hotRow.findViewById(R.id.title);
        // Ranks are shown one-based, so the row at index 1 reads "2.".
        assertEquals("2.", ((TextView) hotRow.findViewById(R.id.hot_rank)).getText());
        ((View) title.getParent()).performClick();
        // The click above went to the title's parent, the row's clickable view, and must search
        // the row's title.
        Env.started(main, VideoResourceActivity.class);
        assertEquals(title.getText().toString(), box.getText().toString());

        // Clearing must empty the tag layout and the database table and hide the whole container.
        main.findViewById(R.id.deleteAll).performClick();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.historyLayout)).getChildCount());
        assertEquals(0, LitePal.count(SearchHistoryEntity.class));
        assertEquals(View.GONE, main.findViewById(R.id.historyContainer).getVisibility());
        // A HistoryEvent on the default EventBus is enough for the tab to show that tag again,
        // even after deleteAll hid the container.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.belnofen.video.model.HistoryEvent(KEY));
        assertEquals(List.of(KEY), tags(main));
    }

    @Test
    public void searchAllSources() {
        // KEY is already in history, so searching it must not add a second entry but must move it
        // to the front of the tags.
        new SearchHistoryEntity(KEY).save();
        new SearchHistoryEntity("流浪星河").save();
        MainActivity main = openTab();
        VideoResourceActivity res = Env.search(main, KEY);
        assertEquals("搜索完成（共13个结果）", status(res));
        assertEquals(View.GONE, res.findViewById(R.id.fragment_search_progress).getVisibility());
        List<SearchResultEntity> rows = rows(res);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            ids.add(rows.get(i).getSourceId());
            // The first three rows, and only those, come from quick sources, so quick sources must
            // be listed ahead of the rest.
            assertEquals(i < 3, rows.get(i).getSearchEntity().isQuick());
        }
        // Together with the total of 13 this shows each source appears exactly once.
        for (int id : SOURCES) assertTrue(ids.contains(id));
        // the rows shown are the adapter's, in its order
        RecyclerView list = Env.resultList(res);
        for (int i = 0; i < 13; i++) {
            View row = Env.row(list, i);
            // Each of the 13 bound rows must show the source and title of the adapter entry at the
            // same position.
            assertEquals(rows.get(i).getSource() + rows.get(i).getTitle(), ((TextView) row.findViewById(R.id.source)).getText() + "" + ((TextView) row.findViewById(R.id.title)).getText());
        }
        assertEquals(1, LitePal.where("title = ?", KEY).count(SearchHistoryEntity.class));
        // KEY now leads, although it was saved before 流浪星河.
        assertEquals(List.of(KEY, "流浪星河"), tags(main));

        // one source answers with nothing: the others still complete; the toolbar searches again,
        // telling the list of each row once
        int[] told = {0};
        // The tally ends at the row count whichever way the adapter notifies: onChanged sets it to
        // the current size and inserts add their length. A row reported twice would push it past
        // 12.
        Env.resultList(res).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = rows(res).size();
            }

            @Override
            public void onItemRangeInserted(int start, int n) {
                told[0] += n;
            }
        });
        // Source 1006 now answers with no rows, which leaves 12 of the 13.
        StandInServer.EMPTY_SOURCES.add(1006);
        res.findViewById(R.id.toolbar_search_search).performClick();
        // Checked straight after the click, while the search is still running.
        assertEquals(View.VISIBLE, res.findViewById(R.id.fragment_search_progress).getVisibility());
        assertTrue(status(res).startsWith("正在搜索中..."));
        Env.waitFor("the second search", 20000, () -> status(res).startsWith("搜索完成"));
        assertEquals("搜索完成（共12个结果）", status(res));
        assertEquals(12, told[0]);
        // Searching again must not duplicate the history entry.
        assertEquals(1, LitePal.where("title = ?", KEY).count(SearchHistoryEntity.class));

        res.findViewById(R.id.toolbar_search_clear).performClick();
        assertEquals("", ((EditText) res.findViewById(R.id.toolbar_search_input)).getText().toString());
        res.findViewById(R.id.toolbar_search_search).performClick();
        Env.settle(20);
        // An empty keyword must only show a toast and leave the earlier 12 rows in place.
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(res).size());
    }

    /** The results screen, restored after its process was killed, searches its keyword again. */
    @Test
    public void restoredResults() throws Exception {
        MainActivity main = openTab();
        enter(main.findViewById(R.id.searchInput), KEY, false);
        Intent intent = Env.started(main, VideoResourceActivity.class);
        Bundle state = new Bundle();
        // Saves the state and then runs the activity to destroyed, as happens before its process
        // is killed.
        Robolectric.buildActivity(VideoResourceActivity.class, intent).setup().saveInstanceState(state).pause().stop().destroy();
        // the new process starts the screen's static afresh
        Field url = VideoResourceActivity.class.getDeclaredField("resourceUrl");
        // resourceUrl is static and would otherwise keep what the first instance left in this same
        // JVM; resetting it by reflection makes the restored screen rebuild from the Bundle alone.
        url.setAccessible(true);
        url.set(null, "");
        // setup(state) passes the saved Bundle into creation and restore; the keyword must come
        // back from it and a fresh search must run.
        VideoResourceActivity res = Robolectric.buildActivity(VideoResourceActivity.class, intent).setup(state).get();
        assertEquals(KEY, Env.text(res, R.id.toolbar_search_input));
        Env.waitFor("the search", 20000, () -> status(res).startsWith("搜索完成"));
        assertEquals("搜索完成（共13个结果）", status(res));
    }

    @Test
    public void openResult() throws Exception {
        VideoResourceActivity res = Env.search(openTab(), KEY);
        RecyclerView list = Env.resultList(res);
        // Clicking row 0 shows a loading text while the play address is fetched, then starts
        // PlayerActivity on episode 1.
        Env.row(list, 0).performClick();
        assertTrue(Env.texts(res.getWindow().getDecorView()).contains("正在获取播放地址..."));
        PlayerActivity player = Env.follow(res, PlayerActivity.class);
        // The title joins the keyword and the first episode's name, and the episode list holds all
        // three.
        assertEquals(KEY + "-第1集", Env.text(player, R.id.title));
        assertEquals(3, ((RecyclerView) player.findViewById(R.id.list_episode)).getAdapter().getItemCount());
        // The loading text must be gone once the player has started.
        assertTrue(!Env.texts(res.getWindow().getDecorView()).contains("正在获取播放地址..."));

        // the sources can't be reached: the popup closes with a message, nothing opens
        System.setProperty("standin.url", failing(99, "/", new AtomicInteger()));
        Env.row(list, 1).performClick();
        Env.waitFor("the failure", 10000, () -> "获取片源失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, no activity may start.
        assertNull(shadowOf(res).getNextStartedActivity());
        assertTrue(!Env.texts(res.getWindow().getDecorView()).contains("正在获取播放地址..."));
    }

    /** Every source's search and detail answer for KEY, read through the app's own requests. */
    @Test
    public void eachSourceParsesSearchAndDetail() {
        // Id 0 matches no source and gives null.
        assertNull(SearchManager.findSearchEntity(0));
        // A concurrent map, because the callbacks may run on other threads while waitFor polls the
        // size.
        Map<Integer, List<SearchResultEntity>> found = new ConcurrentHashMap<>();
        SearchManager.searchAll(KEY, new SearchCallback() {
            @Override
            public void onSuccess(SearchEntity entity, List<SearchResultEntity> list) {
                found.put(entity.getSourceId(), list);
            }

            @Override
            public void onFailure(SearchEntity entity, Exception e) {
                // A failing source throws with its site name as the message.
                throw new AssertionError(entity.getSiteName(), e);
            }
        });
        // Done once every one of the 13 ids has answered.
        Env.waitFor("every source", 20000, () -> found.size() == SOURCES.length);
        for (int id : SOURCES) {
            SearchEntity entity = SearchManager.findSearchEntity(id);
            assertEquals(id, entity.getSourceId());
            String msg = entity.getSiteName();
            assertEquals(msg, 1, found.get(id).size());
            SearchResultEntity r = found.get(id).get(0);
            // Each result must refer to the same SearchEntity instance that is registered for its
            // id and carry that entity's site name as its source.
            assertTrue(msg, r.getSearchEntity() == entity && r.getSourceId() == id && r.getSource().equals(msg));
            // Two sources add text to the title, 1006 the kind and 1007 the episode count; the
            // rest give the bare keyword.
            String title = id == 1006 ? KEY + " 电视剧" : id == 1007 ? KEY + " 全3集" : KEY;
            assertEquals(msg, title, r.getTitle());
            // 2001 separates tags with a slash, 2002 and 2003 with a comma, and every id below
            // 2000 gives the kind alone.
            assertEquals(msg, id == 2001 ? "古装/武侠" : id > 2001 ? "古装,武侠" : "电视剧", r.getTag());
            // Only the sources below 2000 carry the update time in their content.
            if (id < 2000) assertTrue(msg + r.getContent(), r.getContent().contains("更新时间：2022-03-10"));

            DetailEntity[] detail = new DetailEntity[1];
            String[] error = new String[1];
            // Details are loaded one source at a time, and each waits for success or error before
            // the next begins.
            SearchManager.loadDetail(r, detailCallback(detail, error));
            Env.waitFor(msg + " detail", 10000, () -> detail[0] != null || error[0] != null);
            List<VideoEpisode> eps = detail[0].getPlayerData();
            assertEquals(msg, 3, eps.size());
            for (int i = 0; i < 3; i++) {
                assertEquals(msg, "第" + (i + 1) + "集", eps.get(i).getTitle());
                String url = eps.get(i).getUrl();
                // 2001 serves m3u8 files under an amj path; the others serve mp4 or m3u8 under
                // /media/, named after the entry and the episode number.
                assertTrue(msg + url, id == 2001 ? url.endsWith("/amj/4/" + (i + 1) + ".m3u8") : url.matches(".*/media/4-" + (i + 1) + "\\.(mp4|m3u8)"));
            }
            // 2002 has no synopsis text and must show the placeholder.
            assertEquals(msg, id == 2002 ? "剧情介绍：无" : "剧情介绍：少年剑客为查明师门灭门真相，走遍山海，结识同伴，最终揭开一段尘封二十年的往事。", detail[0].getInfo());
            String image = detail[0].getImage();
            // 1002 has no cover, 1005 gives an absolute address on its own host, and the others
            // give a path ending in the cover file.
            assertTrue(msg + image, id == 1002 ? image.isEmpty() : id == 1005 ? image.equals("http://tkzy1.com/img/cover/4.png") : image.endsWith("/img/cover/4.png"));
        }
    }

    /**
     * Uses single-element arrays because an anonymous class can capture only effectively final
     * locals, and the caller polls whichever slot gets filled.
     */
    private static DetailCallback detailCallback(DetailEntity[] detail, String[] error) {
        return new DetailCallback() {
            @Override
            public void onSuccess(DetailEntity d) {
                detail[0] = d;
            }

            @Override
            public void onFailure(String e) {
                error[0] = e;
            }
        };
    }

    /** A server in front of the stand-in that fails the first n requests naming what, and counts those. */
    private String failing(int n, String what, AtomicInteger count) throws Exception {
        // Only one front server runs at a time, so any earlier one is stopped first.
        if (front != null) front.stop(0);
        // The base URL that passing requests are forwarded to.
        String standin = Env.server();
        // Port 0 lets the system pick a free port, which is read back for the returned URL.
        HttpServer http = front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] body = "fail".getBytes();
            int code = 500;
            // other requests (the key API the app asks on its own) pass uncounted
            if (!ex.getRequestURI().toString().contains(what) || count.incrementAndGet() > n) {
                HttpURLConnection c = (HttpURLConnection) new URL(standin + ex.getRequestURI()).openConnection();
                // The header is passed on so the server behind sees which host the app addressed.
                c.setRequestProperty("X-Standin-Host", ex.getRequestHeaders().getFirst("X-Standin-Host"));
                try (InputStream in = c.getInputStream()) {
                    body = in.readAllBytes();
                }
                code = c.getResponseCode();
            }
            // The length is the exact byte count of whichever body is sent, the failure text or
            // the forwarded answer.
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
            // Closing the exchange completes the response.
            ex.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @Test
    public void loadDetailRetriesThenReports() throws Exception {
        SearchResultEntity r = new SearchResultEntity();
        r.setSearchEntity(SearchManager.findSearchEntity(1003));
        // A result for source 1003 pointing at the detail page of catalogue entry 4, built by hand
        // instead of through a search.
        r.setLink("http://zuidazy4.com/?m=vod-detail-id-4.html");
        AtomicInteger count = new AtomicInteger();
        // The first 3 detail requests fail, so loadDetail must retry and succeed on the fourth.
        System.setProperty("standin.url", failing(3, "detail", count));
        DetailEntity[] detail = new DetailEntity[1];
        String[] error = new String[1];
        SearchManager.loadDetail(r, detailCallback(detail, error));
        Env.waitFor("the detail", 10000, () -> detail[0] != null || error[0] != null);
        // Four requests: three failures and the one that succeeded.
        assertEquals(4, count.get());
        assertEquals(3, detail[0].getPlayerData().size());

        count.set(0);
        // Now all four attempts fail, and onFailure must be called.
        System.setProperty("standin.url", failing(4, "detail", count));
        detail[0] = null;
        SearchManager.loadDetail(r, detailCallback(detail, error));
        Env.waitFor("the failure", 10000, () -> error[0] != null);
        // The extra wait gives any further retry time to arrive; the count staying at 4 shows
        // there was no fifth attempt.
        Env.settle(200);
        assertEquals(4, count.get());
        // No success may follow the failure.
        assertNull(detail[0]);
    }
}
