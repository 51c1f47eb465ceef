/*
 * Builds the bottom bar and routes every selection, whether from a tap or from selectPage, through
 * showTab. In one transaction, showTab hides every other tab's fragment and then either adds the
 * chosen one, tagged with its item id as text, or shows the existing one. The static instance lets
 * other code reach the live activity, for example to switch tabs or to show the update dialog.
 */
package com.belnofen.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnofen.video.R;
import com.belnofen.video.base.BaseActivity;
import com.belnofen.video.category.MainTabFragment;
import com.belnofen.video.category.MyFragment;
import com.belnofen.video.category.RankTabsFragment;
import com.belnofen.video.category.SearchFragment;
import com.belnofen.video.util2.IntentHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The launcher screen: four tabs (首页, 排行, 搜索, 我的) in a bottom bar. Each tab's fragment is
 * created the first time it is shown and then only hidden and shown again.
 */
public class MainActivity extends BaseActivity {

    /**
     * showTab checks only the ids listed here, so a tab missing from this array would never be
     * hidden.
     */
    private static final int[] TABS = {R.id.home, R.id.rank, R.id.navigation_search, R.id.my};

    /**
     * Set in onCreate and never cleared here, so getInstance returns null before the first
     * onCreate and the most recently created activity afterwards.
     */
    private static MainActivity instance;

    private BottomNavigationView bottomBar;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnNavigationItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        // Shows the bar's initially selected item, because setting the listener does not fire it.
        showTab(bottomBar.getSelectedItemId());
    }

    /**
     * Selects the bottom-bar item tabId, which shows its tab.
     */
    public void selectPage(int tabId) {
        bottomBar.setSelectedItemId(tabId);
    }

    private void showTab(int tabId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int id : TABS) {
            // Tags are the item ids as text, so the same id always finds the same fragment,
            // including one the fragment manager restored after re-creation.
            Fragment other = fm.findFragmentByTag(String.valueOf(id));
            if (other != null && id != tabId) transaction.hide(other);
        }
        Fragment fragment = fm.findFragmentByTag(String.valueOf(tabId));
        if (fragment == null) {
            transaction.add(R.id.container, createTab(tabId), String.valueOf(tabId));
        } else {
            transaction.show(fragment);
            // MyFragment reloads its rows when it becomes visible again.
            if (fragment instanceof MyFragment) fragment.setUserVisibleHint(true);
        }
        transaction.commit();
    }

    private Fragment createTab(int tabId) {
        if (tabId == R.id.rank) return new RankTabsFragment();
        if (tabId == R.id.navigation_search) return new SearchFragment();
        if (tabId == R.id.my) return new MyFragment();
        // The home id and any id not matched above both give MainTabFragment.
        return new MainTabFragment();
    }

    /**
     * A forced update has no cancel button and cannot be dismissed: only the update button is left.
     */
    public void showUpdateDialog(String versionName, String downUrl, String updateMsg, boolean isForce) {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getString(R.string.update_title, versionName));
        ((TextView) view.findViewById(R.id.dialog_message)).setText(updateMsg);
        // With isForce, setCancelable(false) also blocks the back key and taps outside the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(!isForce).create();
        view.findViewById(R.id.dialog_update).setOnClickListener(v -> {
            IntentHelper.open(this, downUrl, "");
            // A forced dialog stays up after the download address is opened.
            if (!isForce) dialog.dismiss();
        });
        View cancel = view.findViewById(R.id.dialog_cancel);
        cancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
