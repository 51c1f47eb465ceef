package com.belnofen.video;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test support: the stand-in server, waiting on the main looper, and reading what a screen shows. */
public final class Env {
    private static String url;

    private Env() {}

    /** Starts the stand-in server once and points the app's requests at it. */
    public static synchronized String server() throws Exception {
        if (url == null) url = StandInServer.start(0);
        System.setProperty("standin.url", url);
        return url;
    }

    /** Runs the main looper until cond holds; fails after ms. */
    public static void waitFor(String what, long ms, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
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
        if (!v.isShown() || inWindow && !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, inWindow);
        }
    }
}
