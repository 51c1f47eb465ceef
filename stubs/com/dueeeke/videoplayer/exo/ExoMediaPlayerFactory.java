// Stand-in for the player library's ExoPlayer engine factory (com.dueeeke.videoplayer fork, not served by any
// registry). ExoPlayer is too large to rebuild here: this plain stand-in plays through the same platform
// MediaPlayer as AndroidMediaPlayerFactory; it exists so the engine switch keeps its choice.
package com.dueeeke.videoplayer.exo;

import android.content.Context;

import com.dueeeke.videoplayer.player.AbstractPlayer;
import com.dueeeke.videoplayer.player.AndroidMediaPlayer;
import com.dueeeke.videoplayer.player.PlayerFactory;

public class ExoMediaPlayerFactory extends PlayerFactory {

    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }

    @Override
    public AbstractPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
