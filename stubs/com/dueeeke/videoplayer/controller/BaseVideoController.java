// Stand-in for the player library's controller base (com.dueeeke.videoplayer fork, not served by any registry):
// a view over the video that holds the control components, fans the player's states out to them, shows and
// hides them (hidden again after 4 s), feeds them the progress each second while playing, and keeps the lock.
package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoController extends FrameLayout {

    private static final int DEFAULT_TIMEOUT = 4000;

    protected ControlWrapper mControlWrapper;
    protected final List<IControlComponent> mControlComponents = new ArrayList<>();
    protected boolean mShowing;
    protected boolean mIsLocked;
    private boolean mEnableOrientation;
    private OrientationEventListener mOrientationListener;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            if (mControlWrapper.isPlaying()) {
                postDelayed(this, 1000 - position % 1000);
            }
        }
    };

    public BaseVideoController(Context context) {
        super(context);
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
    }

    protected abstract int getLayoutId();

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(VideoView player) {
        mControlWrapper = new ControlWrapper(player, this);
        for (IControlComponent component : mControlComponents) {
            component.attach(mControlWrapper);
        }
    }

    /** Component views go above each other in the order added, below the controller's own views. */
    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            mControlComponents.add(component);
            if (mControlWrapper != null) component.attach(mControlWrapper);
            View view = component.getView();
            if (view != null) addView(view, mControlComponents.size() - 1);
        }
    }

    /** Follow the device: turned sideways starts full screen, upright again leaves it. */
    public void setEnableOrientation(boolean enableOrientation) {
        mEnableOrientation = enableOrientation;
        if (!enableOrientation && mOrientationListener != null) {
            mOrientationListener.disable();
        } else if (enableOrientation && isAttachedToWindow()) {
            enableOrientationListener();
        }
    }

    private void enableOrientationListener() {
        if (mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int angle) {
                    if (mControlWrapper == null || mIsLocked || angle == ORIENTATION_UNKNOWN) return;
                    boolean sideways = (angle > 60 && angle < 120) || (angle > 240 && angle < 300);
                    boolean upright = angle < 20 || angle > 340;
                    if (sideways != mControlWrapper.isFullScreen() && (sideways || upright)) {
                        mControlWrapper.toggleFullScreen();
                    }
                }
            };
        }
        mOrientationListener.enable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnableOrientation) enableOrientationListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mOrientationListener != null) mOrientationListener.disable();
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        if (!mShowing) {
            mShowing = true;
            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(300);
            handleVisibilityChanged(true, anim);
        }
        startFadeOut();
    }

    public void hide() {
        stopFadeOut();
        if (mShowing) {
            mShowing = false;
            AlphaAnimation anim = new AlphaAnimation(1f, 0f);
            anim.setDuration(300);
            handleVisibilityChanged(false, anim);
        }
    }

    private void handleVisibilityChanged(boolean isVisible, Animation anim) {
        for (IControlComponent component : mControlComponents) {
            component.onVisibilityChanged(isVisible && !mIsLocked, anim);
        }
        onVisibilityChanged(isVisible, anim);
    }

    /** For the controller's own views (e.g. the lock button). */
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    public void startFadeOut() {
        removeCallbacks(mFadeOut);
        postDelayed(mFadeOut, DEFAULT_TIMEOUT);
    }

    public void stopFadeOut() {
        removeCallbacks(mFadeOut);
    }

    public void startProgress() {
        removeCallbacks(mShowProgress);
        post(mShowProgress);
    }

    public void stopProgress() {
        removeCallbacks(mShowProgress);
    }

    private int setProgress() {
        int position = (int) mControlWrapper.getCurrentPosition();
        int duration = (int) mControlWrapper.getDuration();
        for (IControlComponent component : mControlComponents) {
            component.setProgress(duration, position);
        }
        return position;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public void setLocked(boolean locked) {
        mIsLocked = locked;
        for (IControlComponent component : mControlComponents) {
            component.onLockStateChanged(locked);
        }
        handleVisibilityChanged(mShowing, null);
    }

    /** Back pressed: true when the controller used it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Called by VideoView with each VideoView.STATE_*. */
    public void setPlayState(int playState) {
        for (IControlComponent component : mControlComponents) {
            component.onPlayStateChanged(playState);
        }
        onPlayStateChanged(playState);
    }

    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_PLAYING:
                startProgress();
                break;
            case VideoView.STATE_PAUSED:
                stopProgress();
                setProgress();
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                stopProgress();
                if (mIsLocked) setLocked(false);
                hide();
                break;
        }
    }

    /** Called by VideoView with VideoView.PLAYER_NORMAL or PLAYER_FULL_SCREEN. */
    public void setPlayerState(int playerState) {
        for (IControlComponent component : mControlComponents) {
            component.onPlayerStateChanged(playerState);
        }
        onPlayerStateChanged(playerState);
    }

    protected void onPlayerStateChanged(int playerState) {
        if (playerState == VideoView.PLAYER_NORMAL && mIsLocked) setLocked(false);
    }

    protected Activity getActivity() {
        return PlayerUtils.scanForActivity(getContext());
    }
}
