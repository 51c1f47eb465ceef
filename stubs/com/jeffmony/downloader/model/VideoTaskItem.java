// Stand-in for the downloader library's task item (com.jeffmony.downloader, a fork no registry
// serves): one download, known by its url; the manager writes its state and progress.
// States: -1 pending, 0 default, 1 prepare, 2 start, 3 downloading, 4 proxy ready, 5 success,
// 6 error, 7 pause.
package com.jeffmony.downloader.model;

import com.jeffmony.downloader.utils.VideoDownloadUtils;

public class VideoTaskItem {
    private final String url;
    private final String title;
    public volatile int state;
    public volatile String filePath;
    public volatile long downloadedBytes;
    /** Bytes in all; for a playlist an estimate until its last segment is in. */
    public volatile long totalBytes;
    public volatile float percent;
    public volatile long speed;

    public VideoTaskItem(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getTaskState() {
        return state;
    }

    public boolean isInitialTask() {
        return state == 0;
    }

    public boolean isRunningTask() {
        return state == -1 || (state >= 1 && state <= 4);
    }

    public boolean isInterruptTask() {
        return state == 6 || state == 7;
    }

    public boolean isCompleted() {
        return state == 5;
    }

    public float getPercent() {
        return percent;
    }

    public String getSpeedString() {
        return VideoDownloadUtils.getSizeStr(speed) + "/s";
    }

    public String getDownloadSizeString() {
        return VideoDownloadUtils.getSizeStr(downloadedBytes);
    }

    public long getTotalSize() {
        return totalBytes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoTaskItem && url != null && url.equals(((VideoTaskItem) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return "VideoTaskItem{title=" + title + ", url=" + url + ", state=" + state + ", percent=" + percent + ", file=" + filePath + "}";
    }
}
