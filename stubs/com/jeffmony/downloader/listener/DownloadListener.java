// Stand-in for the downloader library's download listener (com.jeffmony.downloader, a fork no
// registry serves). The manager calls it on the main thread; onDownloadDefault follows a delete (the task is reset),
// and onDownloadProgress also carries the speed.
package com.jeffmony.downloader.listener;

import com.jeffmony.downloader.model.VideoTaskItem;

public abstract class DownloadListener {
    public abstract void onDownloadDefault(VideoTaskItem task);

    public abstract void onDownloadError(VideoTaskItem task);

    public abstract void onDownloadPause(VideoTaskItem task);

    public abstract void onDownloadPending(VideoTaskItem task);

    public abstract void onDownloadPrepare(VideoTaskItem task);

    public abstract void onDownloadProgress(VideoTaskItem task);

    public abstract void onDownloadStart(VideoTaskItem task);

    public abstract void onDownloadSuccess(VideoTaskItem task);
}
