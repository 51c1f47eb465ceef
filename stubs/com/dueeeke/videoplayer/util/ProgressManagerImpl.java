// Stand-in for the player fork's progress manager (com.dueeeke.videoplayer, not served by any registry):
// remembers the last position per url for this process, so a reopened url goes on where it stopped.
package com.dueeeke.videoplayer.util;

import android.text.TextUtils;
import android.util.LruCache;

import com.dueeeke.videoplayer.player.ProgressManager;

public class ProgressManagerImpl extends ProgressManager {

    private static final LruCache<String, Long> sCache = new LruCache<>(100);

    @Override
    public void saveProgress(String url, long progress) {
        if (TextUtils.isEmpty(url)) return;
        if (progress <= 0) {
            sCache.remove(url);
        } else {
            sCache.put(url, progress);
        }
    }

    @Override
    public long getSavedProgress(String url) {
        if (TextUtils.isEmpty(url)) return 0;
        Long progress = sCache.get(url);
        return progress == null ? 0 : progress;
    }
}
