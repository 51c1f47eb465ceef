package com.belnofen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.R;
import com.belnofen.video.base.BaseActivity;
import com.belnofen.video.category.ResourceFragment;
import com.belnofen.video.util2.StatusBarHelper;

public class VideoResourceActivity extends BaseActivity {
    /**
     * The url of this screen: onCreate reads it from the Intent, so a restored screen gets it back.
     */
    private static String resourceUrl = "";

    @Override
    protected void setupStatusBar() {
        StatusBarHelper.setStatusBarColor(this, Color.WHITE,0);
        StatusBarHelper.setStatusBarDarkText(this);
    }

    private void loadFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, new ResourceFragment(resourceUrl));
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fully qualified because the imported R in this file is the material library's.
        setContentView(com.belnofen.video.R.layout.activity_video_resource);
        resourceUrl = getIntent().getStringExtra("url");
        loadFragment();
    }

    /**
     * The url travels in the Intent, so loadFragment reads it when the activity is created or
     * restored.
     */
    public static void start(Context context, String url) {
        resourceUrl = url;
        Intent intent = new Intent(context, VideoResourceActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
