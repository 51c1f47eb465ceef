/*
 * Shared helpers for the Robolectric tests. They start StandInServer once per JVM and publish its
 * URL in the standin.url system property. They drive the main looper in a polling loop until a
 * condition holds, walk the app from MainActivity through search to the results and to any
 * activity it starts, and read the texts a view tree shows. waitFor is the core: settle, search,
 * started and follow all wait through it, so every wait also runs posted main-thread work. The
 * only shared state is url, which server() guards by being synchronized.
 */
package com.belnofen.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnofen.video.activity.MainActivity;
import com.belnofen.video.activity.VideoResourceActivity;
import com.belnofen.video.adapter.VideoResourceAdapter;
import com.belnofen.video.entity.SearchResultEntity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.StandInServer;

/** Test support: the stand-in server, waiting on the main looper, the app's navigation, and reading what a screen shows. */
public final class Env {
    /**
     * URL of the started server; null until the first server() call, then reused by every later
     * call and test in the same JVM.
     */
    private static String url;

    private Env() {}

    /** Starts the stand-in server once and points the app's requests at it. */
    public static synchronized String server() throws Exception {
        // Started only when url is still null, so repeated calls in one JVM reuse the same server.
        if (url == null) url = StandInServer.start(0);
        // Set on every call, not only the first, so the property points at the server even when
        // the server was started earlier.
        System.setProperty("standin.url", url);
        return url;
    }

    /** server(), and every MediaPlayer given a 60 s medium that is ready at once. */
    public static String playable() throws Exception {
        String u = server();
        // The provider ignores its data source, so every medium reports a 60000 ms duration and a
        // 0 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        return u;
    }

    /** Runs the main looper until cond holds; fails after ms. */
    public static void waitFor(String what, long ms, BooleanSupplier cond) {
        // The deadline is wall-clock time, so time spent inside idle() counts against ms.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Idling comes before the check so posted work, such as adapter updates, has run
            // before cond is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            // The timeout is checked only after cond. A condition that becomes true in the last
            // idle still passes even when the deadline has gone by.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for about ms, letting background work answer. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The timeout is one second past the target, so the time condition, not the timeout, ends
        // the wait. For example, settle(200) idles for about 200 ms against a 1200 ms limit.
        waitFor("time", ms + 1000, () -> System.currentTimeMillis() > end);
    }

    /** The texts of the TextViews under root that are shown, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, false);
        return out;
    }

    /** Like texts, but only what lies inside the window (not pages or rows scrolled out of it). */
    public static List<String> onScreen(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, true);
        return out;
    }

    private static void collect(View v, List<String> out, boolean inWindow) {
        // A view that is not shown is skipped along with its whole subtree. With inWindow set, a
        // view with no visible part on screen is skipped the same way.
        if (!v.isShown() || inWindow && !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts are trimmed, and blank or whitespace-only ones are left out. A parent's text
            // comes before its children's, depth first.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, inWindow);
        }
    }

    /** The app started from its launcher, MainActivity. */
    public static MainActivity main() {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the 搜索 tab in the bottom bar. */
    public static MainActivity searchTab(MainActivity main) {
        main.findViewById(R.id.navigation_search).performClick();
        // The pause lets the tab switch's posted work finish before the caller looks at the search
        // views.
        settle(200);
        return main;
    }

    /** Types text in box after a tap on it (Robolectric keeps the activity's focus itself). */
    public static void type(EditText box, String text) {
        box.setText(text);
        box.requestFocus();
        // Without this the activity's getCurrentFocus would not return the box, whatever
        // requestFocus did.
        shadowOf((Activity) box.getContext()).setCurrentFocus(box);
    }

    /** Types keyword in the 搜索 tab's box, presses Enter, follows to the results screen and waits for 搜索完成. */
    public static VideoResourceActivity search(MainActivity main, String keyword) {
        EditText box = main.findViewById(R.id.searchInput);
        type(box, keyword);
        // Only the down event is sent, so the search must start from ACTION_DOWN alone.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        VideoResourceActivity res = follow(main, VideoResourceActivity.class);
        // The results screen is done only when its status text begins with 搜索完成. The 20 s limit
        // covers every source answering.
        waitFor("the search", 20000, () -> text(res, R.id.fragment_search_status).startsWith("搜索完成"));
        settle(100); // the list's next layout
        return res;
    }

    public static RecyclerView resultList(VideoResourceActivity res) {
        return res.findViewById(R.id.fragment_video_search_result_recycler_view);
    }

    /** The results screen's row of the first result from sourceId. */
    public static View resultRow(VideoResourceActivity res, int sourceId) {
        RecyclerView list = resultList(res);
        List<SearchResultEntity> data = ((VideoResourceAdapter) list.getAdapter()).getData();
        // The first match in adapter order wins, and only the data's sourceId is compared. The
        // AssertionError names the source when none match.
        for (int i = 0; i < data.size(); i++) if (data.get(i).getSourceId() == sourceId) return row(list, i);
        throw new AssertionError("no result of source " + sourceId);
    }

    /** Row pos of list, scrolled into view and laid out (rows put in front of shown ones sit above them). */
    public static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        settle(100);
        // The view holder exists only once the row has been laid out. Without the settle after
        // scrolling, this lookup can return null and fail with a NullPointerException.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Waits for from to start an activity, checks it is cls and returns its intent. */
    public static Intent started(Activity from, Class<?> cls) {
        // peek does not consume the intent, but getNextStartedActivity does. Each start is
        // therefore checked once, and a second call waits for a later start.
        waitFor("start of " + cls.getSimpleName(), 20000, () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity of class cls that from starts, set up. */
    public static <A extends Activity> ActivityController<A> controller(Activity from, Class<A> cls) {
        // The new activity is built with the intent captured from `from`, so it receives the same
        // extras the app sent.
        return Robolectric.buildActivity(cls, started(from, cls)).setup();
    }

    /** Like controller, the activity itself. */
    public static <A extends Activity> A follow(Activity from, Class<A> cls) {
        return controller(from, cls).get();
    }

    /** The field of owner's class named name, by reflection. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself. A field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong T fails only where the caller uses the value.
        return (T) f.get(owner);
    }

    public static String text(View root, int id) {
        // A missing id or a non-TextView view fails here with an exception rather than returning
        // null.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        // The search starts from the decor view, so it covers the whole window and not only the
        // content view.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view under root (root itself included, depth first) that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        // The loop re-tests instanceof on every pass, so a leaf view returns null after its own
        // test. Unlike collect, this search ignores visibility, so hidden views can match.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }
}
