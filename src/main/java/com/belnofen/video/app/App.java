package com.belnofen.video.app;

import android.app.Application;

/**
 * Application class whose onCreate only runs the base setup.
 */
public class App extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
    }
}
