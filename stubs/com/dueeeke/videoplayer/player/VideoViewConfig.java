// Stand-in for the player library's settings (com.dueeeke.videoplayer fork, not served by any registry).
// PlayerUtils2 reads and replaces mPlayerFactory by reflection (setAccessible makes the final field writable);
// VideoView reads it again at every start, so a switch takes effect with the next video.
package com.dueeeke.videoplayer.player;

public class VideoViewConfig {

    /**
     * The field is public and set only by this factory-only constructor, unlike the library, whose
     * config is made through VideoViewConfig.newBuilder().build() and holds more settings.
     */
    public final PlayerFactory mPlayerFactory;

    public VideoViewConfig(PlayerFactory playerFactory) {
        mPlayerFactory = playerFactory;
    }
}
