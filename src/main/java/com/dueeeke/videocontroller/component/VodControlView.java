/*
 * Bottom control bar for on-demand playback: its buttons forward to the attached ControlWrapper,
 * and the wrapper pushes back play state, full-screen state and periodic progress. mIsDragging
 * links the seek bar callbacks and setProgress. While the thumb is held, progress pushes are
 * ignored and the wrapper's progress updates and auto-hide are stopped; both restart after the
 * seek. The speed and scale popups are built on first use and reused after that.
 */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videocontroller.R;
import com.dueeeke.videocontroller.popup.ScalePopup;
import com.dueeeke.videocontroller.popup.SpeedPopup;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

/**
 * 点播控制条：播放/暂停、当前时间、进度条、总时长、倍速(SpeedPopup)、比例(ScalePopup)和全屏按钮。
 */
public class VodControlView extends FrameLayout implements IControlComponent, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private ControlWrapper mControlWrapper;
    private final ImageView mPlayButton;
    private final ImageView mFullScreen;
    private final TextView mCurrTime;
    private final TextView mTotalTime;
    private final SeekBar mSeekBar;
    private boolean mIsDragging;
    private SpeedPopup mSpeedPopup;
    private ScalePopup mScalePopup;

    public VodControlView(Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_vod_control_view, this, true);
        mPlayButton = findViewById(R.id.iv_play);
        mFullScreen = findViewById(R.id.fullscreen);
        mCurrTime = findViewById(R.id.curr_time);
        mTotalTime = findViewById(R.id.total_time);
        mSeekBar = findViewById(R.id.seekBar);
        mPlayButton.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        findViewById(R.id.speed).setOnClickListener(this);
        findViewById(R.id.scale).setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play) {
            mControlWrapper.togglePlay();
        } else if (id == R.id.fullscreen) {
            mControlWrapper.toggleFullScreen();
        } else if (id == R.id.speed) {
            // The popup and its listener are made once and reused by later clicks; a chosen speed
            // goes straight to the wrapper.
            if (mSpeedPopup == null) {
                mSpeedPopup = new SpeedPopup(getContext());
                mSpeedPopup.setOnSpeedSelectedListener(new SpeedPopup.OnSpeedSelectedListener() {
                    @Override
                    public void onSpeedSelected(float speed) {
                        mControlWrapper.setSpeed(speed);
                    }
                });
            }
            // Hiding the controls first leaves only the popup on screen.
            mControlWrapper.hide();
            mSpeedPopup.showAtLocation(this, Gravity.END, 0, 0);
        } else if (id == R.id.scale) {
            if (mScalePopup == null) {
                mScalePopup = new ScalePopup(getContext());
                mScalePopup.setOnScaleSelectedListener(new ScalePopup.OnScaleSelectedListener() {
                    @Override
                    public void onScaleSelected(int scale) {
                        mControlWrapper.setScreenScaleType(scale);
                    }
                });
            }
            mControlWrapper.hide();
            mScalePopup.showAtLocation(this, Gravity.END, 0, 0);
        }
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        if (isVisible == (getVisibility() == VISIBLE)) return;
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) startAnimation(anim);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                // Idle and completed also rewind the bar and time text to zero, so a replay does
                // not show the old position.
                mSeekBar.setProgress(0);
                mCurrTime.setText(PlayerUtils.stringForTime(0));
                break;
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_ERROR:
                setVisibility(GONE);
                break;
            default:
                // Every other state, such as playing, paused or buffering, only syncs the play
                // button's selected look with isPlaying.
                mPlayButton.setSelected(mControlWrapper.isPlaying());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        mFullScreen.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
        // While the user drags, wrapper updates are dropped so the thumb is not pulled back under
        // the finger.
        if (mIsDragging) return;
        // A duration of zero or less leaves the bar's max and progress alone, but both time texts
        // are still written: duration 0 with position 5000 moves only the current-time text.
        if (duration > 0) {
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(position);
        }
        mCurrTime.setText(PlayerUtils.stringForTime(position));
        mTotalTime.setText(PlayerUtils.stringForTime(duration));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves update the text, which gives a live time readout during a drag;
        // setProgress writes the text itself for programmatic changes.
        if (fromUser) mCurrTime.setText(PlayerUtils.stringForTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        mControlWrapper.stopProgress();
        // Stopping the fade keeps the bar from hiding mid-drag.
        mControlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek uses the final thumb position before the flag is cleared and progress updates
        // resume.
        mControlWrapper.seekTo(seekBar.getProgress());
        mIsDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }
}
