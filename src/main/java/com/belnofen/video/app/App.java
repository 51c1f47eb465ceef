package com.belnofen.video.app;

import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.belnofen.video.activity.CrashActivity;
import com.belnofen.video.scrape.AmjUrlResolver;
import com.e4a.runtime.android.E4Aapplication;

import org.litepal.LitePal;

/**
 * Application class: opens the database, loads the anti-leech key, and sends any uncaught
 * exception to CrashActivity.
 */
public class App extends E4Aapplication {


    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        AmjUrlResolver.init(new AmjUrlResolver.AmjInitCallback() {
            @Override
            public void onInit() {
                Log.d("App", "AmjUrlResolver ready");
            }

            @Override
            public void onFail(Exception err) {
                Log.e("App", "AmjUrlResolver init failed", err);
            }
        });
        // The crash page runs in a new task; this process then ends.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Intent intent = new Intent(this, CrashActivity.class);
            intent.putExtra("other", throwable);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Process.killProcess(Process.myPid());
        });
    }
}
