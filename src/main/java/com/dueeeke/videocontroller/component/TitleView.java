/*
 * Top bar that follows the controller's show and hide through onVisibilityChanged, and hides
 * itself in the idle, preparing, error and completed states. The episode popup exists only after
 * setEpisodeList, so the episode button and setPlayNum do nothing until then. The back button goes
 * through the attached wrapper to leave full screen before it ever closes the activity. The caller
 * shows or hides the cast and episode buttons through the two setters.
 */
package com.dueeeke.videocontroller.component;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videocontroller.R;
import com.dueeeke.videocontroller.model.VideoEpisode;
import com.dueeeke.videocontroller.popup.EpisodePopup;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.List;

/**
 * 标题栏：返回(R.id.back)、标题、选集按钮(打开 EpisodePopup)和投屏按钮(R.id.iv_cast，点击由调用方设置)。
 */
public class TitleView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;
    private final TextView mTitle;
    private final View mCast;
    private final View mEpisode;
    private EpisodePopup mEpisodePopup;

    public TitleView(Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.dkplayer_layout_title_view, this, true);
        mTitle = findViewById(R.id.title);
        mCast = findViewById(R.id.iv_cast);
        mEpisode = findViewById(R.id.episode);
        // 全屏时先退出全屏，否则关闭页面
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If scanForActivity returns null and the player is not full screen, the tap does
                // nothing.
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (mControlWrapper != null && mControlWrapper.isFullScreen()) {
                    mControlWrapper.toggleFullScreen();
                } else if (activity != null) {
                    activity.finish();
                }
            }
        });
        mEpisode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEpisodePopup == null) return;
                // The controller is hidden before the popup opens, so the two are not on screen
                // together.
                mControlWrapper.hide();
                mEpisodePopup.showAtLocation(TitleView.this, Gravity.END, 0, 0);
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setShowCast(boolean show) {
        mCast.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowEpisode(boolean show) {
        mEpisode.setVisibility(show ? VISIBLE : GONE);
    }

    /** 当前播放的集数，从 1 开始，选集弹窗跟着选中 */
    public void setPlayNum(int playNum) {
        if (mEpisodePopup != null) mEpisodePopup.selectEpisode(playNum);
    }

    /** 设置选集列表、当前集数(从 1 开始)和选集监听 */
    public void setEpisodeList(List<VideoEpisode> episodes, int currentNo, EpisodePopup.OnEpisodeSelectedListener listener) {
        // Each call builds a new popup and drops the old one together with its listener, so the
        // listener must be passed again with every new list.
        mEpisodePopup = new EpisodePopup(getContext(), episodes);
        mEpisodePopup.setOnEpisodeSelectedListener(listener);
        // The current number goes to the new popup; later setPlayNum calls keep moving the
        // selection.
        setPlayNum(currentNo);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Asking for the state the view is already in returns early, so the animation is not
        // replayed when show or hide repeats.
        if (isVisible == (getVisibility() == VISIBLE)) return;
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) startAnimation(anim);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PREPARING
                || playState == VideoView.STATE_ERROR || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(GONE);
        }
    }
}
