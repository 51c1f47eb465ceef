/*
 * Shows the about screen. onCreate inflates activity_about before filling the version label,
 * because the view lookup in showAppVersion needs the layout set first. setupStatusBar overrides a
 * base hook to give a dark status bar with light text.
 */
package com.belnofen.video.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnofen.video.base.BaseActivity;
import com.belnofen.video.util2.StatusBarHelper;

import com.belnofen.video.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    private void showAppVersion() {
        ((TextView)findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V1.0.0");
    }

    @Override
    protected void setupStatusBar() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#2A2A2A"), 0);
        StatusBarHelper.setStatusBarLightText(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        showAppVersion();
    }
}
