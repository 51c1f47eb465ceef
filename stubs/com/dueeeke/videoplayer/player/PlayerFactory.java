// Stand-in for the player library's engine factory base (com.dueeeke.videoplayer fork, not served by any registry).
package com.dueeeke.videoplayer.player;

import android.content.Context;

public abstract class PlayerFactory {

    public abstract AbstractPlayer createPlayer(Context context);
}
