// Stand-in for the downloader library's task-list callback (com.jeffmony.downloader, a fork no
// registry serves): onDownloadInfos(tasks) receives the manager's tasks, on the main thread.
package com.jeffmony.downloader.listener;

import com.jeffmony.downloader.model.VideoTaskItem;

import java.util.List;

public interface IDownloadInfosCallback {
    void onDownloadInfos(List<VideoTaskItem> tasks);
}
