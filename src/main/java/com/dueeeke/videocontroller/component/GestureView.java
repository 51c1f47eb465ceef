/*
 * Shows centered feedback for a slide gesture. The caller runs onStartSlide, then position,
 * brightness or volume updates, then onStopSlide. A seek update shows only an icon and a time text
 * and hides the percent bar. Brightness and volume go through showPercent, which shows the bar
 * again and fills it with the same percent as the text.
 */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dueeeke.videocontroller.R;
import com.dueeeke.videoplayer.controller.IGestureComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

/**
 * 滑动手势提示：滑动时在中间显示进度、亮度或音量。
 */
public class GestureView extends FrameLayout implements IGestureComponent {

    private final View mCenterContainer;
    private final ImageView mIcon;
    private final TextView mPercent;
    private final ProgressBar mProgressPercent;

    public GestureView(Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_gesture_control_view, this, true);
        mCenterContainer = findViewById(R.id.center_container);
        mIcon = findViewById(R.id.iv_icon);
        mPercent = findViewById(R.id.tv_percent);
        mProgressPercent = findViewById(R.id.pro_percent);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only these three states hide the view here, so a slide cut off by the video ending,
        // failing or going idle leaves nothing on screen; other states leave it as it is.
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR
                || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onStartSlide() {
        setVisibility(VISIBLE);
        mCenterContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onStopSlide() {
        setVisibility(GONE);
    }

    @Override
    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        mProgressPercent.setVisibility(GONE);
        // The icon points forward when the slide target is at or after the current position; slide
        // 65000 against current 60000 gives fast forward.
        mIcon.setImageResource(slidePosition >= currentPosition
                ? R.drawable.dkplayer_ic_action_fast_forward : R.drawable.dkplayer_ic_action_fast_rewind);
        // The text is the target time over the total, both formatted by PlayerUtils.stringForTime.
        mPercent.setText(PlayerUtils.stringForTime(slidePosition) + "/" + PlayerUtils.stringForTime(duration));
    }

    @Override
    public void onBrightnessChange(int percent) {
        mIcon.setImageResource(R.drawable.dkplayer_ic_action_brightness);
        showPercent("亮度 ", percent);
    }

    @Override
    public void onVolumeChange(int percent) {
        // Zero or below shows the muted icon.
        mIcon.setImageResource(percent <= 0
                ? R.drawable.dkplayer_ic_action_volume_off : R.drawable.dkplayer_ic_action_volume_up);
        showPercent("音量 ", percent);
    }

    private void showPercent(String label, int percent) {
        // The bar is made visible again because onPositionChange may have hidden it during the
        // same slide.
        mProgressPercent.setVisibility(VISIBLE);
        mProgressPercent.setProgress(percent);
        mPercent.setText(label + percent + "%");
    }
}
