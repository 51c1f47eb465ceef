// Stand-in for the player library's global manager (com.dueeeke.videoplayer fork, not served by any registry):
// holds the one VideoViewConfig, by default with the system MediaPlayer engine.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {

    private static VideoViewConfig sConfig;

    /**
     * Unlike the library, this stub has no setConfig, so the default config made on the first call
     * is the only one there is.
     */
    public static synchronized VideoViewConfig getConfig() {
        if (sConfig == null) {
            sConfig = new VideoViewConfig(AndroidMediaPlayerFactory.create());
        }
        return sConfig;
    }
}
