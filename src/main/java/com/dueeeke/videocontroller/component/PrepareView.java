/*
 * The first thing shown for a video. Unlike the other components it starts visible, and a tap
 * anywhere on it starts playback through the attached wrapper. The play-state switch decides what
 * stays on screen: the start button only in idle, the view without the button while preparing or
 * prepared, and nothing in any other state.
 */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.R;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 准备播放界面：封面图(R.id.thumb)和播放按钮，点击开始播放；准备中只留封面，开始播放后隐藏。
 */
public class PrepareView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;
    private final View mStartPlay;

    public PrepareView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_prepare_view, this, true);
        mStartPlay = findViewById(R.id.start_play);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before attach do nothing instead of failing.
                if (mControlWrapper != null) mControlWrapper.start();
            }
        });
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(GONE);
                break;
            // Every other state, such as error or completion, hides the whole view.
            default:
                setVisibility(GONE);
                break;
        }
    }
}
