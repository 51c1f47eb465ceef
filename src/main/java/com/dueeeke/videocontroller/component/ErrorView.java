/*
 * Covers the player only in the error state; its retry button calls replay(false) on the attached
 * wrapper, where CompleteView passes true. It starts hidden and is clickable, so touches stop here
 * instead of reaching the views underneath.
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
 * 播放出错界面：提示文字和重试按钮，重试从出错前的位置再播。
 */
public class ErrorView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;

    public ErrorView(Context context) {
        super(context);
        setVisibility(GONE);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_error_view, this, true);
        findViewById(R.id.status_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.replay(false);
            }
        });
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Any later state, such as preparing after a retry, hides the view again.
        setVisibility(playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
    }
}
