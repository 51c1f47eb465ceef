/*
 * Displays a crash report passed in the launching intent. It shows the exception's class name as
 * the title, the stack trace with its file:line frame locations highlighted, and a block of
 * device, app and permission details. When the app requests INTERNET, the device text is finished
 * on a shared pool thread that resolves a host name, and the result is posted back to the view.
 * The menu button opens the drawer, share sends the plain trace text, and restart or back finishes
 * the activity.
 */
package com.belnofen.video.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belnofen.video.R;
import com.belnofen.video.base.BaseActivity;
import com.belnofen.video.pool.SharedThreadPool;
import com.belnofen.video.util2.StatusBarHelper;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 崩溃信息展示页面。
 */
public final class CrashActivity extends BaseActivity {
    /**
     * 堆栈高亮匹配
     */
    private static final Pattern stackFramePattern = Pattern.compile("\\(\\w+\\.\\w+:\\d+\\)");

    /**
     * 崩溃标题
     */
    private TextView titleView;
    /**
     * 抽屉布局
     */
    private DrawerLayout drawerLayout;
    /**
     * 设备信息
     */
    private TextView networkView;

    /**
     * 堆栈信息
     */
    private TextView stackTraceView;

    /**
     * Plain stack trace text kept for the share action. It stays null when the intent carries no
     * throwable.
     */
    private String crashText;

    /**
     * Runs on a pool thread because resolving a host name is network work. It appends a normal or
     * abnormal result to the shared device text, then posts the display back onto the view's UI
     * thread.
     */
    private void checkNetwork(StringBuilder builder) {
        try {
            InetAddress.getByName("www.baidu.com");
            builder.append("正常");
        } catch (UnknownHostException e) {
            builder.append("异常");
        }
        networkView.post(() -> showNetworkStatus(builder));
    }

    private void showNetworkStatus(StringBuilder builder) {
        networkView.setText(builder);
    }

    @Override
    protected void setupStatusBar() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#FFFFFFFF"), 0);
        StatusBarHelper.setStatusBarDarkText(this);
    }

    protected void showCrashInfo() {
        // The throwable arrives serialized under the "other" extra. Without it nothing is filled
        // in and the views keep their layout defaults.
        final Throwable throwable = (Throwable) getIntent().getSerializableExtra("other");
        if (throwable == null){
            return;
        }

        /* 显示异常名 */
        titleView.setText(throwable.getClass().getSimpleName());

        /* 显示错误信息和堆栈信息 */
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);

        Throwable t = throwable.getCause();
        if (t != null) {
            t.printStackTrace(printWriter);
        }

        crashText = stringWriter.toString();
        // Matches frame locations such as "(Foo.java:42)". The start and end shifts below drop the
        // parentheses, so each span covers only "Foo.java:42".
        Matcher matcher = stackFramePattern.matcher(crashText);

        final SpannableStringBuilder builder = new SpannableStringBuilder(crashText);
        if (builder.length() > 0) {
            int count = 0;
            while (matcher.find()) {
                int start = matcher.start();
                start += 1;

                int end = matcher.end();
                end += -1;

                // 前三个匹配用亮色，其余用暗色
                int color;
                // The count runs over matches in text order. Only the first three locations get
                // the bright colour; every later one, including those of a printed cause, gets the
                // dim one.
                if (count < 3) {
                    color = 0xFF287BDE;
                } else {
                    color = 0xFF999999;
                }
                count++;
                builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Set only when the trace text is non-empty; otherwise the trace view keeps its layout
            // text.
            stackTraceView.setText(builder);
        }

        /* 显示设备信息 */
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // Picks the bucket by the highest framework density constant (120, 160, 240, 320, 480)
        // that the value exceeds. For example, 420 dpi is above 320 but not 480, so it gives
        // "xxhdpi". 160 dpi is only above 120, so it gives "mdpi". 120 or below stays "ldpi".
        String dpi = "ldpi";
        if (metrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH) {
            dpi = "xxxhdpi";
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
            dpi = "xxhdpi";
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_HIGH) {
            dpi = "xhdpi";
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM) {
            dpi = "hdpi";
        } else if (metrics.densityDpi > DisplayMetrics.DENSITY_LOW) {
            dpi = "mdpi";
        }

        StringBuilder device = new StringBuilder();
        device.append("设备品牌：").append("\t").append(Build.BRAND);
        device.append("\n设备型号：").append("\t").append(Build.MODEL);
        device.append("\n设备类型：").append("\t").append(isTablet() ? "平板" : "手机");
        device.append("\n屏幕宽高：").append("\t").append(widthPixels).append(" x ").append(heightPixels);
        device.append("\n屏幕密度：").append("\t").append(metrics.densityDpi);
        device.append("\n目标资源：").append("\t").append(dpi);
        device.append("\n安卓版本：").append("\t").append(Build.VERSION.RELEASE);
        device.append("\nAPI 版本：").append("\t").append(Build.VERSION.SDK_INT);
        // The first supported ABI is the device's preferred one.
        device.append("\nCPU 架构：").append("\t").append(Build.SUPPORTED_ABIS[0]);// 获取当前设备 CPU 架构
        // Version name and code are fixed literals here; they are not taken from PackageInfo.
        device.append("\n应用版本：").append("\t").append("1.0.0");
        device.append("\n版本代码：").append("\t").append(1);

        // If getPackageInfo throws, the catch below swallows it and the device text is never put
        // on screen.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            // GET_PERMISSIONS fills requestedPermissions. The checks below use it so that a
            // permission line appears only when the manifest requests that permission.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            device.append("\n首次安装：").append("\t").append(formatter.format(new Date(info.firstInstallTime)));
            device.append("\n最近安装：").append("\t").append(formatter.format(new Date(info.lastUpdateTime)));
            device.append("\n崩溃时间：").append("\t").append(formatter.format(new Date()));

            List<String> permissions = Arrays.asList(info.requestedPermissions);
            if (permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                device.append("\n存储权限：").append("\t")
                      .append(XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) ? "已获得" : "未获得");
            }

            if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                device.append("\n定位权限：").append("\t");
                // The location group counts as granted only when both fine and coarse are granted,
                // so it is tested before each single permission.
                if (XXPermissions.isGranted(this, Permission.Group.LOCATION)) {
                    // 精确定位和粗略定位权限都已获得
                    device.append("精确、粗略");
                } else if (XXPermissions.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // 只获得了精确定位权限
                    device.append("精确");
                } else if (XXPermissions.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // 只获得了粗略定位权限
                    device.append("粗略");
                } else {
                    device.append("未获得");
                }
            }

            if (permissions.contains(Manifest.permission.CAMERA)) {
                device.append("\n相机权限：").append("\t")
                        .append(XXPermissions.isGranted(this, Manifest.permission.CAMERA) ? "已获得" : "未获得");
            }

            if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                device.append("\n录音权限：").append("\t")
                        .append(XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO) ? "已获得" : "未获得");
            }
            if (permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                device.append("\n悬浮窗权限：").append("\t")
                        .append(XXPermissions.isGranted(this, Manifest.permission.SYSTEM_ALERT_WINDOW) ? "已获得" : "未获得");
            }

            if (permissions.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                device.append("\n安装包权限：").append("\t")
                      .append(XXPermissions.isGranted(this, Manifest.permission.REQUEST_INSTALL_PACKAGES) ? "已获得" : "未获得");
            }

            // Only the header is appended now. checkNetwork adds the result later and also shows
            // the text. Without INTERNET the text is shown at once.
            if (permissions.contains(Manifest.permission.INTERNET)) {
                device.append("\n当前网络访问：").append("\t");
                SharedThreadPool.getInstance().execute(() -> checkNetwork(device));
            } else
                networkView.setText(device);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    protected void bindViews() {
        titleView = findViewById(R.id.tv_crash_title);
        drawerLayout = findViewById(R.id.dl_crash_drawer);
        networkView = findViewById(R.id.tv_crash_network);
        stackTraceView = findViewById(R.id.tv_crash_stack_trace);
    }

    /**
     * 获取当前是否为平板
     */
    public boolean isTablet() {
        // Masks the size bits of screenLayout: LARGE and XLARGE count as a tablet, SMALL and
        // NORMAL as a phone.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the restart button, which finishes this activity.
        onClick(findViewById(R.id.iv_crash_restart));
    }


    /**
     * Dispatches by view id. Menu opens the drawer from the start edge. Share offers crashText to
     * any app taking plain text, through a chooser with an empty title. Restart finishes the
     * activity.
     */
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.iv_crash_menu) {
            drawerLayout.openDrawer(Gravity.START);
        } else if (viewId == R.id.iv_crash_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, crashText);
            startActivity(Intent.createChooser(intent, ""));
        } else if (viewId == R.id.iv_crash_restart) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        bindViews();
        showCrashInfo();
    }
}
