/*
 * Shows an account id, a QR code image and a link, and a tap on any of them copies text to the
 * clipboard and shows a toast. The open button copies the id and launches the app with package id
 * com.tencent.mm if it is installed. The back button and the back key use the same branch: when
 * AppConstants.doubleBackExit is set, handleBack needs two presses within two seconds to end the
 * app, and otherwise the screen just finishes.
 */
package com.belnofen.video.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.belnofen.video.R;
import com.belnofen.video.base.BaseActivity;
import com.belnofen.video.constant.AppConstants;

public class WechatQRCodeActivity extends BaseActivity {

    private void initViews() {

        TextView tv_wechat = findViewById(R.id.tv_wechat);
        // setFlags replaces all of the paint's flags with underline, which is why anti-aliasing is
        // switched back on right after.
        tv_wechat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_wechat.getPaint().setAntiAlias(true);
        tv_wechat.setText(AppConstants.wechatId);
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(AppConstants.wechatId);
                showToast("已复制：" + AppConstants.wechatId);
            }
        });

        TextView tv_wechat_id = findViewById(R.id.tv_wechat_id);
        tv_wechat_id.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_wechat_id.getPaint().setAntiAlias(true);
        tv_wechat_id.setText(AppConstants.wechatId);
        tv_wechat_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(AppConstants.wechatId);
                showToast("已复制：" + AppConstants.wechatId);
            }
        });

        final TextView link = findViewById(R.id.link);
        link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        link.getPaint().setAntiAlias(true);
        // Copies the text the view shows when tapped, unlike the two id views, which copy the
        // constant.
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(link.getText().toString());
                showToast("已复制：" + link.getText().toString());
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branch as the back key in onKeyDown, so both count toward the double-press
                // exit.
                if(AppConstants.doubleBackExit){
                    handleBack();
                }else{
                    finish();
                }
            }
        });

        ImageView qrCode = findViewById(R.id.qr_code);
        // Glide loads the image from the URL in the background and ties the request to this
        // activity's lifecycle.
        Glide.with(this).load(AppConstants.qrCodeUrl).into(qrCode);

        findViewById(R.id.openWechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(AppConstants.wechatId);
                showToast("已复制公众号《" + AppConstants.wechatId + "》粘贴即可");
                // The id is copied whether or not the app is installed, so the toast above is
                // shown in both cases.
                if (AppUtils.isAppInstalled("com.tencent.mm")) {
                    AppUtils.launchApp("com.tencent.mm");
                } else {
                    showToast("未安装微信，打开微信失败");
                }
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_qr_code);
        initViews();
    }

    /**
     * lastBackPressTime starts at 0, so the first press always shows the hint. A second press
     * within 2000 ms finishes all activities and then kills the process.
     */
    public void handleBack() {
        // With a first press at 10000 ms, a press at 11500 (1500 apart) exits, while one at 12500
        // (2500 apart) shows the hint again and becomes the new first press.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            showToast("再按一次退出应用");
        } else {
            com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * Shared by the back button and the back key, so a press on either starts the two-second
     * window.
     */
    private long lastBackPressTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(AppConstants.doubleBackExit){
                    handleBack();
                }else{
                    finish();
                }
                // The back key is always consumed here, in both branches. Other keys return false
                // without calling the superclass handler.
                return true;
            default:
                return false;
        }
    }
}
