/*
 * Shows a short label for double-tap seeking. onSeekBySeconds picks the icon and text from the
 * sign of the seconds, shows the view and schedules mHide to hide it one second later. The video
 * going idle, failing or completing hides it at once.
 */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videocontroller.R;
import com.dueeeke.videoplayer.controller.IGestureComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 双击快进快退提示：双击左侧或右侧时显示“快退/快进 N 秒”，一秒后消失。
 */
public class SecondsView extends FrameLayout implements IGestureComponent {

    private final ImageView mIcon;
    private final TextView mSeconds;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public SecondsView(Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_seconds_view, this, true);
        mIcon = findViewById(R.id.iv_seconds);
        mSeconds = findViewById(R.id.tv_seconds);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR
                || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onSeekBySeconds(int seconds) {
        mIcon.setImageResource(seconds > 0
                ? R.drawable.dkplayer_ic_action_fast_forward : R.drawable.dkplayer_ic_action_fast_rewind);
        // Zero or less reads as rewinding with the absolute value, so -10 gives 快退 10 秒.
        mSeconds.setText((seconds > 0 ? "快进 " : "快退 ") + Math.abs(seconds) + " 秒");
        setVisibility(VISIBLE);
        // Dropping the pending hide first makes each new seek restart the one-second timer, so a
        // quick second double tap is not cut short by the first one's hide.
        removeCallbacks(mHide);
        postDelayed(mHide, 1000);
    }
}
