/*
 * Starts Env's server in the @BeforeClass method, boots MainActivity once, and reads the screen
 * only after the movie list has rows. It prints the bottom navigation titles and the Env.onScreen
 * texts, then draws the decor view into a bitmap and writes it as a PNG. NATIVE graphics mode is
 * what lets the drawing produce real pixels.
 */
package com.belnofen.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnofen.video.activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): boots the app from its launcher, MainActivity, under Robolectric with
 * the stand-in server running, waits for the first screen to load, prints what it shows and saves a
 * picture of it as target/start-screen.png. Not part of the test suite: surefire runs it only when
 * named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** Before the app boots, so its start-up requests (the anti-leech key) reach the stand-in too. */
    @BeforeClass
    public static void server() throws Exception {
        System.out.println("stand-in server: " + Env.server());
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits up to 15 s until movieList exists, has an adapter and holds at least one row,
        // since any of the three can still be missing while the home screen loads.
        Env.waitFor("the home rows", 15000, () -> {
            RecyclerView movies = activity.findViewById(R.id.movieList);
            return movies != null && movies.getAdapter() != null && movies.getAdapter().getItemCount() > 0;
        });
        // A further pause so that work queued after the first rows can run before the screen is
        // read.
        Env.settle(500);
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.bottom_bar)).getMenu();
        StringBuilder tabs = new StringBuilder();
        // Titles are joined with " | ", with no separator before the first.
        for (int i = 0; i < menu.size(); i++) tabs.append(i > 0 ? " | " : "").append(menu.getItem(i).getTitle());
        System.out.println("tabs: " + tabs);
        System.out.println("screen: " + String.join(" / ", Env.onScreen(root)));
        try {
            // The bitmap takes the decor view's laid-out size; a zero width or height throws,
            // which the catch below handles.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + file.getAbsolutePath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("no picture in this graphics mode: " + e);
        }
    }
}
