/*
 * Adds two views to the gesture controller: a lock button and a loading spinner. The lock button
 * shows only in full screen while the controls are showing, and the spinner follows the preparing
 * and buffering states. Clicking the lock flips the inherited locked flag through setLocked, which
 * also marks the button selected. While locked, the back key is consumed and only brings the
 * controls back. Each state callback runs the parent's handling first and then adjusts these two
 * views.
 */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 标准控制器：手势控制器加上全屏锁定按钮和缓冲进度圈，控制组件由调用方 addControlComponent 加入。
 */
public class StandardVideoController extends GestureVideoController implements View.OnClickListener {

    private final ImageView mLockButton;
    private final ProgressBar mLoadingProgress;

    public StandardVideoController(Context context) {
        super(context);
        mLockButton = findViewById(R.id.lock);
        mLockButton.setOnClickListener(this);
        mLoadingProgress = findViewById(R.id.loading);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_standard_controller;
    }

    /** 锁定按钮：锁定后只留这个按钮，手势和返回键都不再起作用 */
    @Override
    public void onClick(View v) {
        setLocked(!isLocked());
        // show() keeps the controls, and with them the lock button, on screen after the toggle.
        show();
        Toast.makeText(getContext(), isLocked() ? "已锁定" : "已解锁", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Outside full screen the lock button is left as onPlayerStateChanged set it, which is
        // GONE there.
        if (mControlWrapper == null || !mControlWrapper.isFullScreen()) return;
        mLockButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (anim != null) mLockButton.startAnimation(anim);
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        // Full screen alone is not enough: the button appears only if the controls are also
        // showing at that moment.
        mLockButton.setVisibility(playerState == VideoView.PLAYER_FULL_SCREEN && isShowing() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        boolean loading = playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING;
        mLoadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR
                || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            // These ending states hide the lock button; other states leave it as the visibility
            // callbacks set it.
            mLockButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLocked(boolean locked) {
        super.setLocked(locked);
        mLockButton.setSelected(locked);
    }

    /** 锁定时返回键只显示锁定按钮 */
    @Override
    public boolean onBackPressed() {
        if (isLocked()) {
            show();
            Toast.makeText(getContext(), "请先解锁屏幕", Toast.LENGTH_SHORT).show();
            // Returning true consumes the back press; false lets the caller handle it normally.
            return true;
        }
        return false;
    }
}
