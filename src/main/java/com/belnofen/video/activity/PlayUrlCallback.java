/*
 * Carries the result of AmjUrlResolver.resolvePlayUrl back to the player screen on the UI thread.
 * A failure becomes a UrlErrorRunnable and a success becomes a UrlReadyRunnable, and both read the
 * activity, loading view and episode title held here.
 */
package com.belnofen.video.activity;

import android.util.Log;

import com.lxj.xpopup.impl.LoadingPopupView;
import com.belnofen.video.scrape.AmjUrlResolver;

class PlayUrlCallback implements AmjUrlResolver.AmjListener {
    final PlayerActivity activity;
    final LoadingPopupView loadingView;
    final String episodeTitle;

    PlayUrlCallback(PlayerActivity activity, LoadingPopupView loadingView, String episodeTitle) {
        this.activity = activity;
        this.loadingView = loadingView;
        this.episodeTitle = episodeTitle;
    }

    @Override
    public void onFailure(String errorMsg) {
        Log.d("AMJ getRealUrl", "failed errorMsg " + errorMsg);
        activity.runOnUiThread(new UrlErrorRunnable(this));
    }

    @Override
    public void onSuccess(String baseUrl, String path) {
        activity.runOnUiThread(new UrlReadyRunnable(this, baseUrl, path));
    }

    /**
     * Does nothing, so only the failure and success calls act.
     */
    @Override
    public void onComplete() {
    }
}
