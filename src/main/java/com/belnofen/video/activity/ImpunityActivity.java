/*
 * Shows a fixed layout with no data of its own. Its only behaviour is the back view, which
 * finishes the activity and returns to whatever started it.
 */
package com.belnofen.video.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belnofen.video.R;
import com.belnofen.video.base.BaseActivity;

/**
 * Disclaimer page: the text comes from the layout's string resource; back closes it.
 */
public class ImpunityActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impunity);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
