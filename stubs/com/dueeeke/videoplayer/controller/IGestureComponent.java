// Stand-in for the player library's gesture component contract (com.dueeeke.videoplayer fork, not served by
// any registry): what GestureVideoController reports while the user swipes or double-taps.
package com.dueeeke.videoplayer.controller;

public interface IGestureComponent extends IControlComponent {

    default void onStartSlide() {
    }

    default void onStopSlide() {
    }

    /** Milliseconds: where the swipe would seek to, where playback is, and the length. */
    default void onPositionChange(int slidePosition, int currentPosition, int duration) {
    }

    default void onBrightnessChange(int percent) {
    }

    default void onVolumeChange(int percent) {
    }

    /** A double tap on the left or right side sought by this many seconds (negative: back). */
    default void onSeekBySeconds(int seconds) {
    }
}
