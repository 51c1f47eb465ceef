/*
 * Robolectric tests for PlayerActivity and its StandardVideoController, FullScreenPlayerActivity,
 * source 2001's signed playlist addresses through AmjUrlResolver and UrlSigner, PlayerUtils2's
 * engine switch and WechatQRCodeActivity. setUp takes the server's base URL from Env.playable().
 * Most tests reach the player through open(), which runs a real SearchManager search, starts play
 * from the first result and follows the started PlayerActivity. The chosen engine sits in
 * VideoViewManager's static config, so restoreEngine puts the system one back after every test.
 * Other shared state is put back in finally blocks: the prevent_steal_key in PrefsCache,
 * StandInServer.KEY_API and AppConstants.doubleBackExit.
 */
package com.belnofen.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnofen.video.activity.FullScreenPlayerActivity;
import com.belnofen.video.activity.PlayerActivity;
import com.belnofen.video.activity.VideoResourceActivity;
import com.belnofen.video.activity.WechatQRCodeActivity;
import com.belnofen.video.adapter.EpisodeAdapter;
import com.belnofen.video.callback.SearchCallback;
import com.belnofen.video.constant.AppConstants;
import com.belnofen.video.entity.SearchEntity;
import com.belnofen.video.entity.SearchResultEntity;
import com.belnofen.video.scrape.AmjUrlResolver;
import com.belnofen.video.scrape.SearchManager;
import com.belnofen.video.util.PrefsCache;
import com.belnofen.video.util.UrlSigner;
import com.belnofen.video.util2.PlayerUtils2;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.SecondsView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.model.VideoEpisode;
import com.dueeeke.videocontroller.popup.EpisodePopup;
import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** The player screen and its controller, source 2001's signed addresses, the engine switch, the QR screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Text colour of an unselected episode row; the selected row is Color.WHITE.
     */
    private static final int GREY = 0xFF888888;
    /**
     * Shown while an episode's play address is being resolved, and gone once it succeeds or fails.
     */
    private static final String LOADING = "正在获取播放地址...";
    private String base;

    /** Records the speed handed to the platform player, which MediaPlayer can't report back. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Static so the test can read it without a handle on the shadow instance; it holds the
         * last speed set and is never reset.
         */
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Only records the speed and doesn't call through, so nothing else about playback
            // changes.
            speed = params.getSpeed();
        }
    }

    @Before
    public void setUp() throws Exception {
        base = Env.playable();
    }

    /** The chosen engine is static: back to the system one. */
    @After
    public void restoreEngine() throws Exception {
        // The factory field is reached by reflection and replaced with a fresh system-player
        // factory; without this a test that picks Exo or Ijk would change the engine for every
        // later test.
        Field f = VideoViewManager.getConfig().getClass().getDeclaredField("mPlayerFactory");
        f.setAccessible(true);
        f.set(VideoViewManager.getConfig(), AndroidMediaPlayerFactory.create());
    }

    // ---- helpers ----

    /** PlayerActivity as PlayerUtils2.startPlay opens it for one source's first result (the app's SearchManager). */
    private static PlayerActivity open(int source, String title) {
        // The search entities must be initialised before findSearchEntity can look the source up.
        SearchManager.initSearchEntities();
        AtomicReference<List<SearchResultEntity>> found = new AtomicReference<>();
        SearchManager.startSearchTask(SearchManager.findSearchEntity(source), title, new SearchCallback() {
            @Override
            public void onSuccess(SearchEntity entity, List<SearchResultEntity> results) {
                found.set(results);
            }

            @Override
            public void onFailure(SearchEntity entity, Exception e) {
                // A failed search stores an empty list so the wait still ends; get(0) below then
                // throws and fails the test at that point.
                found.set(new ArrayList<>());
            }
        });
        Env.waitFor("search " + source, 15000, () -> found.get() != null);
        // A bare activity starts the player, so the intent startPlay issues can be followed from
        // it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerUtils2.startPlay(from, found.get().get(0));
        return Env.follow(from, PlayerActivity.class);
    }

    private static VideoView playing(Activity a) {
        VideoView v = a.findViewById(R.id.player);
        // Waits up to 10 s; assertEpisode calls this again after every episode change to wait for
        // the new address to play.
        Env.waitFor("playing", 10000, v::isPlaying);
        return v;
    }

    private static <T> T find(View root, Class<T> type) {
        // Env.find returns the first view under root that passes the test, and the cast gives it
        // the asked type.
        return type.cast(Env.find(root, type::isInstance));
    }

    private static int color(View row) {
        // A row's colour is read from its title text, which is what the selection restyles.
        return ((TextView) row.findViewById(R.id.title)).getCurrentTextColor();
    }

    private static List<String> shown(Activity a) {
        return Env.texts(a.getWindow().getDecorView());
    }

    private static void touch(View v, int action, float x, float y, long time) {
        // Down time and event time are both time, so one call makes a tap and a sequence of calls
        // shares one gesture clock.
        v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private static PopupWindow popup() {
        // The latest popup window opened anywhere in the app, used for the episode, speed and
        // scale popups.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // ---- one test a job ----

    /** Job 1: 搜索 tab -> a result -> PlayerActivity plays the first episode; pause, resume and back follow the screen. */
    @Test
    public void opensAndPlaysFromSearch() {
        VideoResourceActivity res = Env.search(Env.searchTab(Env.main()), "山海之间");
        // Waits until every source has answered, so the row for source 1001 exists before it is
        // clicked.
        Env.waitFor("all sources", 20000, () -> Env.resultList(res).getAdapter().getItemCount() == SearchManager.getSearchEntityCount());
        Env.resultRow(res, 1001).performClick();
        // The controller lets the test pause and resume the activity's lifecycle.
        ActivityController<PlayerActivity> c = Env.controller(res, PlayerActivity.class);
        PlayerActivity p = c.get();

        VideoView v = playing(p);
        assertTrue(v.getUrl().endsWith("/media/4-1.mp4"));
        // The title shown beside the synopsis row is found through line_info's parent.
        assertEquals("山海之间-第1集", Env.text((View) p.findViewById(R.id.line_info).getParent(), R.id.title));
        assertEquals(View.VISIBLE, p.findViewById(R.id.line_info).getVisibility());
        RecyclerView strip = p.findViewById(R.id.list_episode);
        assertEquals(3, strip.getAdapter().getItemCount());
        // Only the first episode, the one playing, is white.
        assertEquals(List.of(Color.WHITE, GREY), List.of(color(Env.row(strip, 0)), color(Env.row(strip, 1))));
        for (Class<?> part : new Class<?>[]{StandardVideoController.class, TitleView.class, SecondsView.class, GestureView.class}) {
            assertNotNull(part.getSimpleName(), find(v, part));
        }
        // Pausing the activity must stop playback and resuming must restart it.
        c.pause();
        assertFalse(v.isPlaying());
        c.resume();
        assertTrue(v.isPlaying());
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    /** Job 2: the strip, the episode popup and the title bar's list each change the episode in every list. */
    @Test
    public void changesEpisodeThreeWays() {
        PlayerActivity p = open(1001, "山海之间");
        TitleView titleView = find(playing(p), TitleView.class);
        RecyclerView strip = p.findViewById(R.id.list_episode);

        // Strip rows are 0-based, so row 1 is episode 2.
        Env.row(strip, 1).performClick();
        assertEpisode(p, 2, titleView, strip);

        p.findViewById(R.id.tv_episode).performClick();
        // The episode grid is added to the window's decor view, so it is looked up there and not
        // through the activity.
        RecyclerView grid = p.getWindow().getDecorView().findViewById(R.id.episode_list);
        // Opened while episode 2 plays, the grid already marks row 1.
        assertEquals(Color.WHITE, color(Env.row(grid, 1)));
        Env.row(grid, 2).performClick();
        assertEpisode(p, 3, titleView, strip);
        assertEquals(List.of(GREY, Color.WHITE), List.of(color(Env.row(grid, 1)), color(Env.row(grid, 2))));
        // Back first closes the grid; the screen must not finish.
        p.onBackPressed();
        assertFalse(grid.isShown() || p.isFinishing());

        titleView.findViewById(R.id.episode).performClick();
        assertTrue(popup().isShowing());
        // The title bar popup's row 0 is episode 1, which brings every list back to the first
        // episode.
        Env.row(popup().getContentView().findViewById(R.id.video_episode), 0).findViewById(R.id.item_episodeNum).performClick();
        assertEpisode(p, 1, titleView, strip);
        // the closed episode popup follows too
        p.findViewById(R.id.tv_episode).performClick();
        // Reopened after the popup change, the grid has moved its white row back to row 0.
        assertEquals(List.of(Color.WHITE, GREY), List.of(color(Env.row(grid, 0)), color(Env.row(grid, 2))));
    }

    private static void assertEpisode(PlayerActivity p, int n, TitleView titleView, RecyclerView strip) {
        VideoView v = playing(p);
        // n is 1-based: episode n plays a URL containing /media/4-n..
        assertTrue(v.getUrl(), v.getUrl().contains("/media/4-" + n + "."));
        assertEquals("山海之间-第" + n + "集", Env.text(titleView, R.id.title));
        List<VideoEpisode> episodes = ((EpisodeAdapter) strip.getAdapter()).getData();
        // Row n-1 must be white in the strip and flagged selected in the adapter's data; every
        // other row is grey and unselected.
        for (int i = 0; i < 3; i++) {
            assertEquals(i == n - 1 ? Color.WHITE : GREY, color(Env.row(strip, i)));
            assertEquals("title bar list", i == n - 1, episodes.get(i).isSelected());
        }
    }

    /** Job 3: play/pause, seek bar and times, speed, scale, full screen and back, double tap, swipe. */
    @Test
    @Config(shadows = SpeedShadow.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void controllerControls() {
        PlayerActivity p = open(1001, "山海之间");
        VideoView v = playing(p);
        StandardVideoController controller = find(v, StandardVideoController.class);
        // The controller's size places the centre tap, the double tap near the right edge and the
        // swipe on the right half.
        int w = controller.getWidth(), h = controller.getHeight();
        long t = SystemClock.uptimeMillis();
        touch(controller, MotionEvent.ACTION_DOWN, w / 2f, h / 2f, t);
        touch(controller, MotionEvent.ACTION_UP, w / 2f, h / 2f, t);
        // The tap is only handled as a single tap once the wait for a second tap has passed, so
        // the looper is advanced 1.5 s first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(controller.isShowing());
        assertTrue(find(controller, TitleView.class).isShown());
        // The test media run one minute, so a tap at the middle of the seek bar should land near
        // 30 s.
        assertEquals("01:00", Env.text(controller, R.id.total_time));

        controller.findViewById(R.id.iv_play).performClick();
        assertFalse(v.isPlaying());
        controller.findViewById(R.id.iv_play).performClick();
        assertTrue(v.isPlaying());

        SeekBar seek = controller.findViewById(R.id.seekBar);
        t = SystemClock.uptimeMillis();
        touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, seek.getHeight() / 2f, t);
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 2f, seek.getHeight() / 2f, t);
        Env.settle(50);
        // Above 20 s shows the tap moved the position, and within 1 s of the bar's progress shows
        // bar and player agree.
        assertTrue(v.getCurrentPosition() > 20000);
        assertEquals(seek.getProgress(), v.getCurrentPosition(), 1000);
        // on the black bar the played part shows in the accent colour, the rest light grey
        Bitmap track = Bitmap.createBitmap(seek.getWidth(), seek.getHeight(), Bitmap.Config.ARGB_8888);
        track.eraseColor(Color.BLACK);
        seek.draw(new Canvas(track));
        // The sample just inside the left padding lies in the played part; the one just inside the
        // right padding lies in the unplayed part. GraphicsMode NATIVE is what makes the drawn
        // pixels real.
        assertEquals(p.getColor(R.color.colorAccent), track.getPixel(seek.getPaddingLeft() + 2, seek.getHeight() / 2));
        assertTrue(Color.red(track.getPixel(seek.getWidth() - seek.getPaddingRight() - 2, seek.getHeight() / 2)) > 0xC0);

        controller.findViewById(R.id.speed).performClick();
        PopupWindow speedPopup = popup();
        TextView speed15 = speedPopup.getContentView().findViewById(R.id.pop_speed_1_5);
        speed15.performClick();
        // SpeedShadow saw the 1.5 speed reach the platform player, and the chosen entry takes the
        // theme colour.
        assertEquals(1.5f, SpeedShadow.speed, 0.001f);
        assertEquals(p.getColor(R.color.dkplayer_theme_color), speed15.getCurrentTextColor());
        // The speed popup closes by itself after a choice, within 5 s.
        Env.waitFor("speed popup closes by itself", 5000, () -> !speedPopup.isShowing());

        controller.findViewById(R.id.scale).performClick();
        popup().getContentView().findViewById(R.id.scale_43).performClick();
        Env.settle(100);
        TextureView picture = find(v, TextureView.class);
        // A 4:3 picture has width×3 equal to height×4; for 640×480 both are 1920, and up to 8 of
        // rounding is allowed.
        assertEquals(picture.getWidth() * 3, picture.getHeight() * 4, 8);

        controller.findViewById(R.id.fullscreen).performClick();
        assertTrue(v.isFullScreen());
        // Back first leaves full screen; the activity must not finish.
        p.onBackPressed();
        assertFalse(v.isFullScreen() || p.isFinishing());

        // a double tap on the right third: 10 s on, and SecondsView says so
        long before = v.getCurrentPosition();
        t = SystemClock.uptimeMillis();
        // Two taps 150 ms apart, each held 50 ms, so they count as one double tap.
        for (long at : new long[]{t, t + 150}) {
            // w - 5 is inside the right third, which seeks forward.
            touch(controller, MotionEvent.ACTION_DOWN, w - 5, h / 2f, at);
            touch(controller, MotionEvent.ACTION_UP, w - 5, h / 2f, at + 50);
        }
        Env.settle(50);
        assertTrue(Env.texts(find(controller, SecondsView.class)).contains("快进 10 秒"));
        // The double tap moves the position forward by 10 s, give or take 1 s.
        assertEquals(before + 10000, v.getCurrentPosition(), 1000);

        // a swipe up on the right half sets the volume; GestureView shows it while the finger is down
        t += 1000;
        // Three-quarters of the width is on the right half; moving from 80% to 20% of the height
        // is an upward swipe.
        touch(controller, MotionEvent.ACTION_DOWN, w * 0.75f, h * 0.8f, t);
        touch(controller, MotionEvent.ACTION_MOVE, w * 0.75f, h * 0.5f, t + 50);
        touch(controller, MotionEvent.ACTION_MOVE, w * 0.75f, h * 0.2f, t + 100);
        GestureView gesture = find(controller, GestureView.class);
        assertTrue(Env.texts(gesture).toString(), Env.texts(gesture).get(0).startsWith("音量 "));
        touch(controller, MotionEvent.ACTION_UP, w * 0.75f, h * 0.2f, t + 150);
        // Lifting the finger hides the gesture overlay.
        assertEquals(View.GONE, gesture.getVisibility());
    }

    /** Job 4: a tap on the synopsis opens VideoInfoPopup with the whole text; 剧情介绍：无 hides the row. */
    @Test
    public void synopsisPopup() {
        PlayerActivity p = open(1001, "流浪星河");
        TextView info = p.findViewById(R.id.info);
        assertTrue(info.getText().toString().contains("太阳即将膨胀"));
        info.performClick();
        // After the tap the full synopsis appears twice: in the row and in the popup.
        assertEquals(2, shown(p).stream().filter(s -> s.equals(info.getText().toString())).count());
        // Source 2002's result for the same title has no synopsis, so its row is hidden.
        assertEquals(View.GONE, open(2002, "流浪星河").findViewById(R.id.line_info).getVisibility());
    }

    /** Job 5: a source 2001 result plays its signed playlist; with a wrong key the toast says so once. */
    @Test
    public void amjSignedAddressPlays() {
        // The key and time must be stored before the source 2001 address is signed.
        initKey();
        PlayerActivity p = open(2001, "山海之间");
        VideoView v = playing(p);
        // The playing URL is the playlist's index.m3u8 line under base, signed with a 32-hex
        // wsSecret and a numeric wsTime.
        assertTrue(v.getUrl(), v.getUrl().matches(base + "/amj/4/1/index\\.m3u8\\?wsSecret=[0-9a-f]{32}&wsTime=\\d+"));
        assertFalse(shown(p).contains(LOADING));

        // The real key is saved here and written back in finally; the wrong one makes the next
        // signing fail.
        String key = PrefsCache.getString("prevent_steal_key");
        PrefsCache.putString("prevent_steal_key", "wrong");
        try {
            ShadowToast.reset();
            Env.row(p.findViewById(R.id.list_episode), 1).performClick();
            assertTrue(shown(p).contains(LOADING));
            Env.waitFor("error toast", 10000, () -> ShadowToast.shownToastCount() > 0);
            // The extra 300 ms gives a second toast time to appear, so a count of 1 shows the
            // failure is reported once.
            Env.settle(300);
            assertEquals("获取播放地址失败", ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
            assertFalse(shown(p).contains(LOADING));
        } finally {
            PrefsCache.putString("prevent_steal_key", key);
        }
    }

    /** The key and time as AmjUrlResolver.init stores them at start-up. */
    private static void initKey() {
        // Fails the test unless init reached onInit.
        assertTrue(init());
    }

    /** A key API that refuses, or answers a page that isn't JSON, is reported as a failure. */
    @Test
    public void keyApiFailuresAreReported() {
        try {
            // KEY_API 1 makes the key API refuse and -1 makes it answer a page that isn't JSON;
            // each must reach onFail.
            for (int state : new int[]{1, -1}) {
                StandInServer.KEY_API = state;
                assertEquals("key API " + state, false, init());
            }
        } finally {
            StandInServer.KEY_API = 0;
        }
        // With KEY_API back at 0, init must succeed again.
        initKey();
    }

    /** AmjUrlResolver.init's answer: true for onInit, false for onFail. */
    private static Boolean init() {
        // null until a callback fires, so the wait below can tell no answer from false.
        AtomicReference<Boolean> ok = new AtomicReference<>();
        AmjUrlResolver.init(new AmjUrlResolver.AmjInitCallback() {
            @Override
            public void onInit() {
                ok.set(true);
            }

            @Override
            public void onFail(Exception err) {
                ok.set(false);
            }
        });
        Env.waitFor("key", 10000, () -> ok.get() != null);
        return ok.get();
    }

    /** Job 6: Exo chosen in the engine dialog: toast, the screen closes, and the next one shows Exo 使用中. */
    @Test
    public void switchesEngine() {
        PlayerActivity p = open(1001, "流浪星河");
        p.findViewById(R.id.layout_switch).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 0 is the system engine, marked in use because restoreEngine reset it.
        assertEquals("系统内核(使用中)", dialog.getItems()[0].toString());
        // Item 2 is Exo; choosing it shows a toast and finishes the screen.
        dialog.clickOnItem(2);
        Env.settle(100);
        assertEquals("切换Exo内核成功,请重新打开视频", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());

        PlayerActivity next = open(1001, "流浪星河");
        playing(next);
        next.findViewById(R.id.layout_switch).performClick();
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // The reopened player marks item 2 in use and item 0 no longer.
        assertEquals(List.of("系统内核", "Exo内核(使用中)"), List.of(items[0].toString(), items[2].toString()));
    }

    /** Job 7: feedback opens the contact page. */
    @Test
    public void feedbackOpensContactPage() {
        PlayerActivity p = open(1001, "流浪星河");
        p.findViewById(R.id.layout_feedback).performClick();
        Intent intent = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AppConstants.CONTACT_URL, intent.getDataString());
    }

    /** Job 8: FullScreenPlayerActivity plays a file with its title; back is ignored while locked; cast asks first. */
    @Test
    public void fullScreenPlayer() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The title and file URL passed here are what the screen shows and plays.
        FullScreenPlayerActivity.start(from, "流浪星河-正片", base + "/media/1-1.mp4");
        Activity f = Env.follow(from, FullScreenPlayerActivity.class);
        StandardVideoController controller = find(f.getWindow().getDecorView(), StandardVideoController.class);
        // The play button's selected state serves as the sign that playback has started.
        Env.waitFor("playing", 10000, () -> controller.findViewById(R.id.iv_play).isSelected());
        TitleView titleView = find(controller, TitleView.class);
        assertEquals("流浪星河-正片", Env.text(titleView, R.id.title));
        // This screen is full screen already, so its full-screen button is hidden.
        assertEquals(View.GONE, controller.findViewById(R.id.fullscreen).getVisibility());

        // While locked back is ignored and the cast button asks first; unlocking lets back finish
        // the screen.
        controller.findViewById(R.id.lock).performClick();
        f.onBackPressed();
        assertFalse(f.isFinishing());
        titleView.findViewById(R.id.iv_cast).performClick();
        assertTrue(shown(f).contains("确定切换到投屏界面?"));
        controller.findViewById(R.id.lock).performClick();
        f.onBackPressed();
        assertTrue(f.isFinishing());
    }

    /** Job 9: ten seconds after PlayerActivity opens, the QR screen opens when the channels differ, not when they match. */
    @Test
    public void qrScreenWhenChannelsDiffer() {
        Context app = RuntimeEnvironment.getApplication();
        // The CHANNEL entry in the app's meta-data is compared against AppConstants.CHANNEL.
        android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // A new String with the same characters, so only a by-value match counts as the same
        // channel.
        meta.putString("CHANNEL", new String(AppConstants.CHANNEL.toCharArray()));
        PlayerActivity same = open(1001, "流浪星河");
        // Even after 11 s nothing is started when the channels match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(same).getNextStartedActivity());

        meta.putString("CHANNEL", "other");
        PlayerActivity p = open(1001, "流浪星河");
        // At 9 s nothing is queued yet; peek leaves the queue as it is, so the follow after one
        // more second still sees the intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(p).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity w = Env.follow(p, WechatQRCodeActivity.class);

        assertTrue(shown(w).contains(AppConstants.wechatId));
        w.findViewById(R.id.tv_wechat).performClick();
        Env.settle(50);
        // The tap copies the ID to the clipboard and toasts it.
        assertEquals(AppConstants.wechatId, ((ClipboardManager) w.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制：" + AppConstants.wechatId, ShadowToast.getTextOfLatestToast());
        // With no app to handle it, nothing is started and a toast reports the failure.
        w.findViewById(R.id.openWechat).performClick();
        Env.settle(50);
        assertEquals("未安装微信，打开微信失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(w).getNextStartedActivity());
        // With doubleBackExit on, the first back only toasts; it is reset in finally so the last
        // back finishes the screen at once.
        AppConstants.doubleBackExit = true;
        try {
            w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Env.settle(50);
            assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
            assertFalse(w.isFinishing());
        } finally {
            AppConstants.doubleBackExit = false;
        }
        w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(w.isFinishing());
    }

    // ---- the rules the jobs rest on ----

    /** UrlSigner's addresses pass the stand-in's check only with the key the key API handed out. */
    @Test
    public void signedAddressesNeedTheKey() throws Exception {
        initKey();
        // The playlist without a signature must be refused with 403.
        String playlist = base + "/amj/4/2.m3u8", index = "/amj/4/2/index.m3u8";
        assertEquals(403, status(playlist));
        assertEquals(200, status(UrlSigner.signUrl(playlist)));
        assertEquals(200, status(UrlSigner.signUrlWithPath(playlist, index)));
        String key = PrefsCache.getString("prevent_steal_key");
        // One extra character in the key makes both signed forms fail with 403.
        PrefsCache.putString("prevent_steal_key", key + "0");
        try {
            assertEquals(403, status(UrlSigner.signUrl(playlist)));
            assertEquals(403, status(UrlSigner.signUrlWithPath(playlist, index)));
        } finally {
            PrefsCache.putString("prevent_steal_key", key);
        }
    }

    private static int status(String url) throws Exception {
        // Returns only the status code; the connection is closed in finally whatever happens.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }

    /** The resolver hands on the playlist's index.m3u8 line; a playlist without one is one failure, not two. */
    @Test
    public void resolverFindsIndexLineOrFailsOnce() {
        initKey();
        AtomicReference<String> line = new AtomicReference<>();
        AtomicInteger failures = new AtomicInteger();
        AmjUrlResolver.AmjListener listener = new AmjUrlResolver.AmjListener() {
            @Override
            public void onFailure(String err) {
                failures.incrementAndGet();
            }

            @Override
            public void onSuccess(String playUrl, String l) {
                line.set(l);
            }

            @Override
            public void onComplete() {
            }
        };
        // Playlist 4/3 has an index.m3u8 line, which is handed to onSuccess as the second
        // argument.
        AmjUrlResolver.resolvePlayUrl(base + "/amj/4/3.m3u8", listener);
        Env.waitFor("index line", 10000, () -> line.get() != null);
        assertEquals("/amj/4/3/index.m3u8", line.get());
        assertEquals(0, failures.get());

        // The index file itself holds no index line, so resolving it fails; the 500 ms settle
        // gives a second failure time to appear.
        AmjUrlResolver.resolvePlayUrl(base + "/amj/4/3/index.m3u8", listener);
        Env.waitFor("failure", 10000, () -> failures.get() > 0);
        Env.settle(500);
        assertEquals(1, failures.get());
    }

    /** Each engine chosen is the one getPlayerName names, the one onSwitched gets, and the one marked 使用中 next. */
    @Test
    public void engineNames() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Indexed like the dialog items: 0 system, 1 Ijk, 2 Exo.
        String[] names = {"MediaPlayer", "IjkPlayer", "ExoPlayer"};
        List<String> switched = new ArrayList<>();
        PlayerUtils2.PlayerSwitchCallback callback = new PlayerUtils2.PlayerSwitchCallback() {
            @Override
            public void onSwitched(String title) {
                switched.add(title);
            }

            @Override
            public void onFailure() {
                switched.add("failure");
            }
        };
        // Each round chooses an engine, checks getPlayerName, reopens the dialog and checks that
        // only that item ends with (使用中); ending on 0 leaves the system engine chosen.
        for (int which : new int[]{1, 2, 0}) {
            PlayerUtils2.showPlayerSwitchDialog(a, callback);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
            assertEquals(names[which], PlayerUtils2.getPlayerName());
            PlayerUtils2.showPlayerSwitchDialog(a, callback);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            CharSequence[] items = shadowOf(dialog).getItems();
            for (int i = 0; i < 3; i++) assertEquals(i == which, items[i].toString().endsWith("(使用中)"));
            dialog.dismiss();
        }
        // onSwitched receives the titles in the order chosen.
        assertEquals(List.of("Ijk内核", "Exo内核", "系统内核"), switched);
    }

    /** EpisodePopup.selectEpisode is 1-based and moves the one selection; a tap reports the 0-based row; EpisodeAdapter styles only its selected row. */
    @Test
    public void episodeSelectionRules() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<VideoEpisode> episodes = new ArrayList<>();
        for (int i = 1; i <= 3; i++) episodes.add(new VideoEpisode("第" + i + "集", base + "/media/4-" + i + ".mp4"));
        EpisodePopup popup = new EpisodePopup(a, episodes);
        // selectEpisode is 1-based: 1 selects list index 0.
        popup.selectEpisode(1);
        assertTrue(episodes.get(0).isSelected());
        popup.selectEpisode(3);
        assertEquals(List.of(false, false, true), selected(episodes));
        List<Integer> picked = new ArrayList<>();
        // The listener receives the 0-based row, so tapping row 1 reports 1 and selects episode 2.
        popup.setOnEpisodeSelectedListener((episode, position) -> picked.add(position));
        // The popup is shown so its rows are laid out and can be clicked.
        popup.showAtLocation(a.getWindow().getDecorView(), 0, 0, 0);
        Env.row(popup.getContentView().findViewById(R.id.video_episode), 1).findViewById(R.id.item_episodeNum).performClick();
        assertEquals(List.of(1), picked);
        assertEquals(List.of(false, true, false), selected(episodes));
        popup.dismiss();

        RecyclerView strip = new RecyclerView(a);
        strip.setLayoutManager(new LinearLayoutManager(a));
        a.setContentView(strip);
        EpisodeAdapter adapter = new EpisodeAdapter(R.layout.item_episode);
        adapter.addData(episodes);
        strip.setAdapter(adapter);
        // Before any selection is set, row 0 is grey too.
        assertEquals(GREY, color(Env.row(strip, 0)));
        // setSelectedPosition is 0-based, and notifyDataSetChanged rebinds the rows so row 2 turns
        // white.
        adapter.setSelectedPosition(2);
        adapter.notifyDataSetChanged();
        assertEquals(List.of(GREY, GREY, Color.WHITE), List.of(color(Env.row(strip, 0)), color(Env.row(strip, 1)), color(Env.row(strip, 2))));
    }

    /**
     * The episodes' selected flags in list order, for comparing with List.of(...).
     */
    private static List<Boolean> selected(List<VideoEpisode> episodes) {
        List<Boolean> out = new ArrayList<>();
        for (VideoEpisode e : episodes) out.add(e.isSelected());
        return out;
    }
}
