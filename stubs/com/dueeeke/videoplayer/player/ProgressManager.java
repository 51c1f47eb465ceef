// Stand-in for the player library's progress-manager base (com.dueeeke.videoplayer fork, not served by any registry).
package com.dueeeke.videoplayer.player;

public abstract class ProgressManager {

    public abstract void saveProgress(String url, long progress);

    public abstract long getSavedProgress(String url);
}
