/*
 * Covers the player only while playback is completed, and its replay button calls replay(true) on
 * the wrapper given to attach. It starts hidden and is clickable, so taps on it do not fall
 * through to the views beneath.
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
 * 播放完成界面：重新播放按钮，从头再播。
 */
public class CompleteView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;

    public CompleteView(Context context) {
        super(context);
        setVisibility(GONE);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_complete_view, this, true);
        findViewById(R.id.iv_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mControlWrapper is set only by attach, so the button relies on the component
                // having been attached.
                mControlWrapper.replay(true);
            }
        });
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_PLAYBACK_COMPLETED ? VISIBLE : GONE);
    }
}
