package com.belnofen.video.activity;

/**
 * On the UI thread: dismisses the loading view, then shows a failure toast.
 */
class UrlErrorRunnable implements Runnable {
    final PlayUrlCallback callback;

    UrlErrorRunnable(PlayUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.loadingView.dismiss();
        callback.activity.showToast("获取播放地址失败");
    }
}
