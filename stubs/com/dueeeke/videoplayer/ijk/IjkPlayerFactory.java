// Stand-in for the player library's Ijk engine factory (com.dueeeke.videoplayer fork, not served by any registry).
// The Ijk engine is native code and is not rebuilt here: this plain stand-in plays through the same
// platform MediaPlayer as AndroidMediaPlayerFactory; it exists so the engine switch keeps its choice.
package com.dueeeke.videoplayer.ijk;

import android.content.Context;

import com.dueeeke.videoplayer.player.AbstractPlayer;
import com.dueeeke.videoplayer.player.AndroidMediaPlayer;
import com.dueeeke.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public AbstractPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
