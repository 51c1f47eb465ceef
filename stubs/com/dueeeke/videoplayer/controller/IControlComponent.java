// Stand-in for the player library's controller component contract (com.dueeeke.videoplayer fork, not served by
// any registry): a view added to a BaseVideoController that follows the player's state.
package com.dueeeke.videoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

public interface IControlComponent {

    /** Handed the controller's player and control functions when added; components that act keep it. */
    default void attach(ControlWrapper controlWrapper) {
    }

    /** The component's own view (components are views). */
    default View getView() {
        return (View) this;
    }

    /** The controls were shown or hidden (always false for components while the controller is locked). */
    default void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    /** One of VideoView.STATE_*. */
    void onPlayStateChanged(int playState);

    /** VideoView.PLAYER_NORMAL or PLAYER_FULL_SCREEN. */
    default void onPlayerStateChanged(int playerState) {
    }

    /** Both in milliseconds, about once a second while playing. */
    default void setProgress(int duration, int position) {
    }

    default void onLockStateChanged(boolean isLocked) {
    }
}
