/*
 * Robolectric tests that drive MainActivity's 我的 tab end to end against the local StandInServer
 * started through Env.server(). Every test begins with services(), which launches the app, opens
 * the tab and waits for its three-row grid. checkUpdate() wraps the click on the third row and the
 * wait for its progress dialog. Started activities are read back with getNextStartedActivity(),
 * which removes the intent it returns, so each click is checked before the next one. The update
 * test stops the server and restarts it in a finally block so the port it used answers again even
 * when an assertion fails.
 */
package com.belnofen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnofen.video.activity.AboutActivity;
import com.belnofen.video.activity.CrashActivity;
import com.belnofen.video.activity.ImpunityActivity;
import com.belnofen.video.activity.MainActivity;
import com.belnofen.video.activity.SettingsActivity;
import com.belnofen.video.constant.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.StandInServer;

/** The 我的 tab's services, the update check and dialog, links, disclaimer, settings / about, crash report. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Set by services() and read by next() and every test, so services() must run before either.
     */
    private MainActivity main;

    /** Starts the app and shows the 我的 tab; returns its services grid once its rows are laid out. */
    private RecyclerView services() throws Exception {
        Env.server();
        main = Env.main();
        main.findViewById(R.id.my).performClick();
        // A tab whose grid exists but has fewer than three laid-out children would make
        // Env.row(grid, 2) find no row, so the wait requires all three, for up to 5000 ms.
        Env.waitFor("the services", 5000, () -> main.findViewById(R.id.services) != null
                && ((RecyclerView) main.findViewById(R.id.services)).getChildCount() == 3);
        return main.findViewById(R.id.services);
    }

    private Intent next() {
        // Removes the intent it returns, so two clicks in a row need two calls, and a click that
        // starts nothing leaves null here.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Clicks 应用更新 and waits until the progress dialog is gone. */
    private void checkUpdate(RecyclerView grid) {
        // Clears earlier toasts so getTextOfLatestToast() after this check can only report this
        // check's outcome.
        ShadowToast.reset();
        Env.row(grid, 2).performClick();
        // The dialog is captured right after the click, so the wait below watches this progress
        // dialog and not a result dialog that replaces it later.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // 15 s covers a failed request as well, since updateCheckNewerSameAndFailed calls this
        // with the server stopped.
        Env.waitFor("the update check", 15000, () -> !progress.isShowing());
    }

    @Test
    public void servicesGridShowsThreeAndOpensEach() throws Exception {
        RecyclerView grid = services();
        // Three spans put all three services on one line.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // This order fixes the row indices the tests click: 0 is the disclaimer, 1 feedback, 2 the
        // update check.
        assertEquals("[免责声明, 意见反馈, 应用更新]", Env.texts(grid).toString());
        Env.row(grid, 0).performClick();
        Env.started(main, ImpunityActivity.class);
        Env.row(grid, 1).performClick();
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        checkUpdate(grid);
    }

    @Test
    public void updateCheckNewerSameAndFailed() throws Exception {
        // The URL is kept to read the update endpoint directly and to restart the server on the
        // same port.
        String url = Env.server();
        RecyclerView grid = services();
        checkUpdate(grid);
        // On the first check the server offers a version newer than the installed one, so a result
        // dialog other than the progress dialog is left showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && !(dialog instanceof ProgressDialog));
        dialog.dismiss();

        // the installed version made the one the server offers
        try (InputStream in = new URL(url + "/index.php/app/update").openStream()) {
            // Copies the versionCode the server offers into the installed package info, so the
            // second check finds equal versions.
            JSONObject update = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("update");
            shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = update.getInt("versionCode");
        }
        checkUpdate(grid);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // No new dialog comes with the 已是最新版本 toast: the latest dialog is still the progress one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // With the server down the request fails, and the toast must be 检查更新失败.
        StandInServer.stop();
        try {
            checkUpdate(grid);
            assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // The port is taken from url, so the server comes back at the address the app already
            // uses.
            StandInServer.start(new URL(url).getPort());
        }
    }

    @Test
    public void updateDialogOpensDownloadAndForcedHasNoCancel() throws Exception {
        String url = Env.server();
        RecyclerView grid = services();
        checkUpdate(grid);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog body carries the offered release notes and its title the offered version
        // name.
        assertTrue(Env.texts(dialog.getWindow().getDecorView()).contains("1. 新增片源\n2. 修复已知问题"));
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString().contains("1.1.0"));
        // Update opens the download address in a viewer and also stores it in
        // AppConstants.downloadUrl.
        dialog.findViewById(R.id.dialog_update).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url + "/files/update.apk", view.getDataString());
        assertEquals(url + "/files/update.apk", AppConstants.downloadUrl);
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());

        // With the last argument true the cancel button is hidden, the dialog can't be cancelled
        // and it stays showing after update opens the download.
        main.showUpdateDialog("9.9", url + "/files/update.apk", "强制", true);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_cancel).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.dialog_update).performClick();
        assertTrue(forced.isShowing());
        assertEquals(url + "/files/update.apk", next().getDataString());
    }

    @Test
    public void feedbackOpensItsLinkInTheViewer() throws Exception {
        Env.row(services(), 1).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppConstants.feedbackUrl, view.getDataString());
    }

    @Test
    public void disclaimerShowsItsTextAndGoesBack() throws Exception {
        Env.row(services(), 0).performClick();
        Activity page = Env.follow(main, ImpunityActivity.class);
        assertTrue(Env.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.impunity_text).trim()));
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsAboutShowsTheVersion() throws Exception {
        services();
        // The settings button is on MainActivity, which services() has already started.
        main.findViewById(R.id.settings).performClick();
        Activity settings = Env.follow(main, SettingsActivity.class);
        settings.findViewById(R.id.settings_about).performClick();
        Activity page = Env.follow(settings, AboutActivity.class);
        // The label is the app name followed by " V1.0.0", and the about page sets its own status
        // bar colour.
        assertEquals(page.getString(R.string.app_name) + " V1.0.0", Env.text(page, R.id.tv_version));
        assertEquals(Color.parseColor("#2A2A2A"), page.getWindow().getStatusBarColor());
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void uncaughtExceptionOpensTheCrashReport() throws Exception {
        services();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The requested permissions give the crash page's permission lines something to report;
        // with only fine location granted, location reads 精确 and the camera 未获得.
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A cause is attached so the report and the shared text contain a Caused by section.
        Throwable crash = new IllegalStateException("boom", new ArithmeticException("root"));

        // Calls the app's default handler directly; it must kill the process and start
        // CrashActivity from the application context.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
        // The intent is handed to buildActivity because the started activity is only recorded, not
        // created.
        CrashActivity page = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();

        // The title is the top throwable's simple class name.
        assertEquals("IllegalStateException", Env.text(page, R.id.tv_crash_title));
        Spanned trace = (Spanned) ((TextView) page.findViewById(R.id.tv_crash_stack_trace)).getText();
        assertTrue(trace.toString().contains("java.lang.ArithmeticException: root"));
        // The first coloured span marks a frame's file and line; the throwable was created in this
        // test, so its first frame is in MyTabTest.java, and split(":") drops the line number.
        ForegroundColorSpan first = trace.getSpans(0, trace.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFF287BDE, first.getForegroundColor());
        assertEquals("MyTabTest.java", trace.subSequence(trace.getSpanStart(first), trace.getSpanEnd(first)).toString().split(":")[0]);

        TextView device = page.findViewById(R.id.tv_crash_network);
        // The network line is filled in later, so the test waits up to 30 s and accepts either 正常
        // or 异常; (?s) lets the pattern span the earlier lines.
        Env.waitFor("the network check", 30000, () -> device.getText().toString().matches("(?s).*当前网络访问：\t(正常|异常)"));
        String lines = device.getText().toString();
        assertTrue(lines, lines.contains("设备品牌：") && lines.contains("定位权限：\t精确\n") && lines.contains("相机权限：\t未获得"));

        page.findViewById(R.id.iv_crash_menu).performClick();
        DrawerLayout drawer = page.findViewById(R.id.dl_crash_drawer);
        for (int i = 0; i < 20; i++) {  // the slide runs in draw passes, which Robolectric doesn't make
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The share button starts a chooser, and the share intent itself is carried in its
        // EXTRA_INTENT.
        page.findViewById(R.id.iv_crash_share).performClick();
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Caused by: java.lang.ArithmeticException: root"));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
