/*
 * Wires two views of a fixed layout: back finishes this activity, and the about entry starts
 * AboutActivity on top of it, so back from there returns here.
 */
package com.belnofen.video.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belnofen.video.R;
import com.belnofen.video.base.BaseActivity;

/**
 * Settings page, opened from the 我的 tab: back, and 关于 which opens AboutActivity.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.settings_about).setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
    }
}
