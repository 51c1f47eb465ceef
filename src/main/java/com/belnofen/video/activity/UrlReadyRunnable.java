package com.belnofen.video.activity;

import com.belnofen.video.util.UrlSigner;

/**
 * On the UI thread: dismisses the loading view, signs the address and plays it under the stored
 * episode title.
 */
class UrlReadyRunnable implements Runnable {
    final PlayUrlCallback callback;
    final String baseUrl;
    final String path;

    UrlReadyRunnable(PlayUrlCallback callback, String baseUrl, String path) {
        this.callback = callback;
        this.baseUrl = baseUrl;
        this.path = path;
    }

    @Override
    public void run() {
        callback.loadingView.dismiss();
        String fullUrl = UrlSigner.signUrlWithPath(baseUrl, path);
        callback.activity.startPlayer(callback.episodeTitle, fullUrl);
    }
}
