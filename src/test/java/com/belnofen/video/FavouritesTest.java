/*
 * Tests for favourites and watch history. Both are SearchResultEntity rows stored with LitePal,
 * told apart by their use column ("collect" or "history"). Each test starts the server with
 * playable media and builds MainActivity. It then either plays a search result, so the player
 * writes rows itself, or writes rows directly through find, copy and save. It then checks the
 * player's favourite toggle, the 我的 tab's two lists, CollectActivity and HistoryActivity. A newly
 * saved row is detected by lastId rising: playAfter reads it before the tap and waits for a larger
 * id.
 */
package com.belnofen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnofen.video.activity.CollectActivity;
import com.belnofen.video.activity.HistoryActivity;
import com.belnofen.video.activity.MainActivity;
import com.belnofen.video.activity.PlayerActivity;
import com.belnofen.video.activity.VideoDownloaderActivity;
import com.belnofen.video.activity.VideoResourceActivity;
import com.belnofen.video.callback.SearchCallback;
import com.belnofen.video.entity.SearchEntity;
import com.belnofen.video.entity.SearchResultEntity;
import com.belnofen.video.scrape.SearchManager;
import com.belnofen.video.util2.PlayerUtils2;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Favourites and watch history, saved from the player and listed on 我的, in CollectActivity and HistoryActivity. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Title and sourceId the tests search for, expecting the server to answer with them.
     */
    private static final String SHOW = "流浪星河";
    private static final int SOURCE = 1001;

    /**
     * The controller is kept, not just the activity, so a test can pause and resume MainActivity.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Env.playable();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    private static List<SearchResultEntity> rows(String use) {
        return LitePal.where("use = ?", use).find(SearchResultEntity.class);
    }

    private static long lastId() {
        List<SearchResultEntity> all = LitePal.where().find(SearchResultEntity.class);
        // The last row in query order is taken as the newest id. An empty table gives 0, so any
        // first saved row counts as new.
        return all.isEmpty() ? 0 : all.get(all.size() - 1).getId();
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Each row is scrolled into view through Env.row before its title is read, so rows beyond
        // the first screen are read too.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(Env.text(Env.row(rv, i), R.id.title));
        return out;
    }

    /** Taps v, follows the PlayerActivity it starts from `from`, and waits for the history row the player saves. */
    private static PlayerActivity play(Activity from, View v) {
        return playAfter(from, v::performClick);
    }

    private static PlayerActivity playAfter(Activity from, Runnable tap) {
        // Read before the tap, so a history row written during the tap itself is still seen as
        // new.
        long before = lastId();
        tap.run();
        PlayerActivity player = Env.follow(from, PlayerActivity.class);
        Env.waitFor("the history row", 10000, () -> lastId() > before);
        return player;
    }

    /** 搜索 tab: types the title, presses Enter, and plays the result of SOURCE. */
    private PlayerActivity searchAndPlay(String title) {
        VideoResourceActivity results = Env.search(Env.searchTab(main), title);
        return play(results, Env.resultRow(results, SOURCE));
    }

    /** The SOURCE result for a title, found through the app's SearchManager. */
    private static SearchResultEntity find(String title) {
        // Callbacks may arrive off the test thread while waitFor reads the list on it.
        List<SearchResultEntity> found = new CopyOnWriteArrayList<>();
        SearchManager.searchAll(title, new SearchCallback() {
            @Override
            public void onSuccess(SearchEntity source, List<SearchResultEntity> list) {
                // Only SOURCE's results are kept, and failures are ignored. If SOURCE never
                // answers, the wait fails after 15 s, and the first result of its list is used.
                if (source.getSourceId() == SOURCE) found.addAll(list);
            }

            @Override
            public void onFailure(SearchEntity source, Exception e) {
            }
        });
        Env.waitFor("the search of " + title, 15000, () -> !found.isEmpty());
        return found.get(0);
    }

    /** A row saved as the player saves one. */
    private static SearchResultEntity save(String title, String use) {
        SearchResultEntity e = copy(find(title), use);
        // save() returning false would mean LitePal stored nothing, so the test stops here.
        assertTrue(e.save());
        return e;
    }

    private static SearchResultEntity copy(SearchResultEntity show, String use) {
        SearchResultEntity e = (SearchResultEntity) show.clone();
        // Clearing the id makes LitePal insert the copy as a new row instead of updating the row
        // it was cloned from.
        e.assignBaseObjId(0);
        e.setUse(use);
        // A fixed time text lets collectActivityPlaysAndDeletes find this exact text in a row.
        e.setTime("2024-01-01 00:00:00");
        return e;
    }

    private static List<Long> ids(List<SearchResultEntity> rows) {
        List<Long> out = new ArrayList<>();
        for (SearchResultEntity e : rows) out.add(e.getId());
        return out;
    }

    private void myTab() {
        main.findViewById(R.id.my).performClick();
        // The lookup is null-checked because the tab's lists may not exist until the tab has been
        // opened.
        Env.waitFor("the 我的 tab", 5000, () -> main.findViewById(R.id.history) != null && main.findViewById(R.id.history).isShown());
    }

    private static int drawable(ImageView icon) {
        // The id of the resource the drawable was loaded from lets the icon be compared with
        // R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerTogglesTheFavourite() {
        PlayerActivity player = searchAndPlay(SHOW);
        TextView text = player.findViewById(R.id.collect_text);
        ImageView icon = player.findViewById(R.id.icon);
        assertEquals("收藏", text.getText().toString());
        assertEquals(R.drawable.ic_favorite_border_red_24dp, drawable(icon));

        // One tap changes three things together: a collect row is saved, a toast appears, and the
        // label and icon switch.
        player.findViewById(R.id.layout_collection).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已收藏", text.getText().toString());
        assertEquals(R.drawable.ic_favorite_red_24dp, drawable(icon));
        List<SearchResultEntity> saved = rows("collect");
        assertEquals(1, saved.size());
        assertEquals(SHOW, saved.get(0).getTitle());
        assertEquals(SOURCE, saved.get(0).getSourceId());
        // card_feedback only reports the favourite state as a toast and does not change it.
        player.findViewById(R.id.card_feedback).performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

        // Opened again, the player shows the saved state.
        long before = lastId();
        // The intent carries no extras, yet the test expects this player to write a history row
        // and show the favourite already saved.
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, new Intent(main, PlayerActivity.class)).setup().get();
        Env.waitFor("its history row", 10000, () -> lastId() > before);
        assertEquals("已收藏", Env.text(again, R.id.collect_text));
        assertEquals(R.drawable.ic_favorite_red_24dp, drawable(again.findViewById(R.id.icon)));

        // Unfavouring happens on the first player, not the second, and must empty the collect
        // table.
        player.findViewById(R.id.layout_collection).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏", text.getText().toString());
        assertEquals(R.drawable.ic_favorite_border_red_24dp, drawable(icon));
        assertEquals(0, rows("collect").size());
        player.findViewById(R.id.card_feedback).performClick();
        assertEquals("未收藏", ShadowToast.getTextOfLatestToast());

        // card_collection favours the show again from the unfavoured state, leaving one collect
        // row.
        player.findViewById(R.id.card_collection).performClick();
        assertEquals(1, rows("collect").size());
    }

    @Test
    public void eachEpisodePlayedReplacesTheHistoryRow() {
        PlayerActivity player = searchAndPlay(SHOW);
        List<SearchResultEntity> history = rows("history");
        assertEquals(1, history.size());
        SearchResultEntity first = history.get(0);
        assertEquals(SHOW, first.getTitle());
        // The history row keeps the show's image URL and its description, not just title and link.
        assertTrue(first.getImage().startsWith("http"));
        assertTrue(first.getInfo().contains("一支年轻的舰队"));
        assertFalse(first.getTime().isEmpty());

        long before = lastId();
        // Choosing episode 1 must replace the history row. The count stays 1 but the id changes,
        // so the old row is deleted and a new one inserted, keeping the same link.
        Env.row(player.findViewById(R.id.list_episode), 1).performClick();
        Env.waitFor("the new history row", 10000, () -> lastId() > before);
        history = rows("history");
        assertEquals(1, history.size());
        assertNotEquals(first.getId(), history.get(0).getId());
        assertEquals(first.getLink(), history.get(0).getLink());
    }

    @Test
    public void myTabListsNewestFirstAndReloads() {
        // Saved before the show is played, so the played show is newer and must be listed first.
        save("夏日来信", "history");
        PlayerActivity player = searchAndPlay(SHOW);
        player.findViewById(R.id.layout_collection).performClick();

        myTab();
        RecyclerView history = main.findViewById(R.id.history);
        RecyclerView collect = main.findViewById(R.id.collect);
        // The lists load after the tab opens, so the counts are waited for before the titles are
        // read.
        Env.waitFor("the rows", 5000, () -> history.getAdapter().getItemCount() == 2 && collect.getAdapter().getItemCount() == 1);
        assertEquals(List.of(SHOW, "夏日来信"), titles(history));
        assertEquals(List.of(SHOW), titles(collect));

        // Unfavoured in the player: gone when the tab is shown again; a new favourite shows after a resume.
        player.findViewById(R.id.layout_collection).performClick();
        // Switching to home and back to 我的 must reload the favourites, emptying the list.
        main.findViewById(R.id.home).performClick();
        myTab();
        Env.waitFor("the favourite gone", 5000, () -> collect.getAdapter().getItemCount() == 0);
        // A row saved straight to the database notifies no list. Only the pause and resume that
        // follow make it appear.
        save("长街追击", "collect");
        mainController.pause().resume();
        Env.waitFor("the new favourite", 5000, () -> collect.getAdapter().getItemCount() == 1);
        assertEquals(List.of("长街追击"), titles(collect));

        PlayerActivity fromRow = play(main, Env.row(collect, 0));
        // The player's title starts with the show's title followed by a hyphen.
        assertTrue(Env.text(fromRow, R.id.title).startsWith("长街追击-"));
        // Row 1 of history is 夏日来信, the older row.
        play(main, Env.row(history, 1));

        main.findViewById(R.id.historyMore).performClick();
        // Env.started consumes each intent, so every click is checked before the next one is made.
        Env.started(main, HistoryActivity.class);
        main.findViewById(R.id.collectMore).performClick();
        Env.started(main, CollectActivity.class);
        main.findViewById(R.id.download).performClick();
        Env.started(main, VideoDownloaderActivity.class);
        main.findViewById(R.id.tablePack).performClick();
        // tablePack starts no activity; it switches the bottom bar to the home tab.
        assertEquals(R.id.home, ((BottomNavigationView) main.findViewById(R.id.bottom_bar)).getSelectedItemId());
    }

    @Test
    public void collectActivityPlaysAndDeletes() {
        // Three favourites are saved in order, plus a history row for the same show as one of
        // them, so deleting that favourite can be shown to leave history alone.
        save(SHOW, "collect");
        String source = save("长街追击", "collect").getSource();
        save("夏日来信", "collect");
        save("长街追击", "history");
        // personal opens CollectActivity directly, without the 我的 tab.
        main.findViewById(R.id.personal).performClick();
        CollectActivity page = Env.follow(main, CollectActivity.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        Env.waitFor("the favourites", 5000, () -> list.getAdapter().getItemCount() == 3);
        // Listed newest first, the reverse of save order.
        assertEquals(List.of("夏日来信", "长街追击", SHOW), titles(list));
        List<String> shown = Env.texts(Env.row(list, 1));
        // The row shows exactly five texts, among them the source and the saved time text.
        assertTrue(shown.toString(), shown.contains(source) && shown.contains("2024-01-01 00:00:00") && shown.size() == 5);

        // A one-element array lets the anonymous observer change the count.
        int[] removed = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed[0] += count;
            }
        });
        Env.row(list, 1).findViewById(R.id.iv_delete).performClick();
        // The adapter must report a single removed row, not a full data set change.
        assertEquals("the list is told of one row gone", 1, removed[0]);
        assertEquals(List.of("夏日来信", SHOW), titles(list));
        List<String> left = new ArrayList<>();
        for (SearchResultEntity e : rows("collect")) left.add(e.getTitle());
        // The database keeps the two remaining favourites in save order.
        assertEquals(List.of(SHOW, "夏日来信"), left);
        assertEquals(1, rows("history").size());

        // After the delete, row 1 is SHOW. Tapping its title text is enough to start the player.
        PlayerActivity player = play(page, Env.row(list, 1).findViewById(R.id.tv_title));
        assertTrue(Env.text(player, R.id.title).startsWith(SHOW + "-"));
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void historyActivityListsAndPlays() {
        save(SHOW, "history");
        save("长街追击", "history");
        // A favourite is saved so the test can show that HistoryActivity lists only history rows.
        save("夏日来信", "collect");
        // historyMore is on the 我的 tab, so the tab is opened first.
        myTab();
        main.findViewById(R.id.historyMore).performClick();
        HistoryActivity page = Env.follow(main, HistoryActivity.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        Env.waitFor("the history", 5000, () -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("长街追击", SHOW), titles(list));

        PlayerActivity player = play(page, Env.row(list, 0).findViewById(R.id.tv_title));
        assertTrue(Env.text(player, R.id.title).startsWith("长街追击-"));
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void rowsMatchOnTitleLinkAndSourceIdWithinTheirUse() {
        SearchResultEntity show = find(SHOW);
        // The retitled show now differs in title from every row saved by plain copies, and its
        // apostrophes test that matching still works on such text.
        show.setTitle(SHOW + " 'Director's Cut'");
        assertTrue(copy(show, "history").save());
        for (String use : new String[]{"collect", "history"}) {
            // Each near miss differs from the show in exactly one of title, link or sourceId.
            SearchResultEntity[] near = {copy(show, use), copy(show, use), copy(show, use)};
            near[0].setTitle(SHOW);
            near[1].setLink(show.getLink() + "&p=2");
            near[2].setSourceId(SOURCE + 1);
            for (SearchResultEntity e : near) assertTrue(e.save());
        }
        // History ids in save order: the exact row, then three near misses. For example [h0, h1,
        // h2, h3].
        List<Long> before = ids(rows("history"));

        // Only the history row of this very show is replaced; that row does not make it a favourite.
        PlayerActivity player = playAfter(main, () -> PlayerUtils2.startPlay(main, show));
        List<Long> after = ids(rows("history"));
        // Only the exact row h0 is gone. After is [h1, h2, h3, new], with the new row's id greater
        // than h3.
        assertEquals(before.subList(1, 4), after.subList(0, 3));
        assertTrue(after.get(3) > before.get(3));
        // Neither the matching history row nor the near-miss favourites count as this show's
        // favourite.
        assertEquals("收藏", Env.text(player, R.id.collect_text));

        // A favourite is removed only where all three match; near misses and history rows stay.
        player.findViewById(R.id.layout_collection).performClick();
        // The first tap adds a fourth collect row beside the three near misses.
        assertEquals(4, rows("collect").size());
        player.findViewById(R.id.layout_collection).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        // The second tap removes only the row matching on all three fields. The near-miss
        // favourites and all four history rows remain.
        assertEquals(3, rows("collect").size());
        assertEquals(4, rows("history").size());
    }
}
