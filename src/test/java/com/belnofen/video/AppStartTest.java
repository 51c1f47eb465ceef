/*
 * Robolectric test in native graphics mode, so text is laid out with real fonts and line counts
 * are meaningful. It calls Env.server and then Env.main and checks the home tab. It then walks the
 * bottom bar to every tab and back, and after each step checks that exactly the expected tab
 * fragment is visible.
 */
package com.belnofen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnofen.video.activity.MainActivity;
import com.belnofen.video.category.MainTabFragment;
import com.belnofen.video.category.MyFragment;
import com.belnofen.video.category.RankTabsFragment;
import com.belnofen.video.category.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app starts from its launcher with the home tab, and the bottom bar switches tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** The one bottom-bar tab fragment that is shown. */
    private static Fragment shown(MainActivity activity) {
        // Bottom-bar fragments are looked up by the string form of their item id; a null result
        // means none of the four is visible.
        Fragment visible = null;
        for (int id : new int[]{R.id.home, R.id.rank, R.id.navigation_search, R.id.my}) {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
            if (f != null && f.isVisible()) {
                // Fails as soon as a second visible tab turns up.
                assertEquals("one tab at a time", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void startsOnHomeAndSwitchesTabs() throws Exception {
        Env.server();
        MainActivity activity = Env.main();
        // The static getInstance must return the activity just launched.
        assertTrue(MainActivity.getInstance() == activity);
        assertTrue(shown(activity) instanceof MainTabFragment);
        assertTrue(Env.texts(activity.findViewById(R.id.magic_indicator)).contains("推荐"));
        // the search hint, measured with real fonts, stays on its one line
        assertEquals(1, ((TextView) activity.findViewById(R.id.tip)).getLayout().getLineCount());

        // The search tab is reached through selectPage and the others through clicks, so both ways
        // of switching are covered.
        activity.selectPage(R.id.navigation_search);
        Env.settle(100);
        assertTrue(shown(activity) instanceof SearchFragment);

        activity.findViewById(R.id.rank).performClick();
        Env.settle(100);
        assertTrue(shown(activity) instanceof RankTabsFragment);
        activity.findViewById(R.id.my).performClick();
        Env.settle(100);
        assertTrue(shown(activity) instanceof MyFragment);
        activity.findViewById(R.id.home).performClick();
        Env.settle(100);
        assertTrue(shown(activity) instanceof MainTabFragment);
    }
}
