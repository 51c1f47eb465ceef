/*
 * Plays one video full screen from the "url" and "title" extras that start() puts into the intent.
 * onCreate builds a VideoView and switches it to full screen. It then attaches a
 * StandardVideoController stacked with completion, error, prepare, title, playback-control and
 * gesture components, and starts playback at a 16:9 scale. The lifecycle callbacks pause, resume
 * and release videoView. The title bar's cast icon opens a confirmation popup.
 */
package com.belnofen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.google.android.material.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.belnofen.video.base.BaseActivity;

/**
 * 全屏播放页面。
 */
public class FullScreenPlayerActivity<T extends VideoView> extends BaseActivity {
    /**
     * Generic so subclasses can type the view, but onCreate fills it with a plain VideoView
     * through an unchecked cast.
     */
    protected T videoView;
    /**
     * Kept so back presses can ask whether the controls are locked.
     */
    private StandardVideoController controller;
    private ConfirmPopupView confirmPopup;

    /**
     * On API 28 and later, lets the window draw into the display cutout along the short edges, so
     * the video area can extend under a notch.
     */
    private void enableCutout() {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    private void onCastClick(View view) {
        showCastConfirm();
    }

    /**
     * The onCreated callback below reads confirmPopup. That is only valid because the field is
     * assigned by builder.asConfirm before show().
     */
    private void showCastConfirm() {
        // Cleared first so the field never refers to an earlier popup while this one is being
        // built.
        confirmPopup = null;
        XPopup.Builder builder = new XPopup.Builder(this);
        // Caps the popup at 400 dp high and 250 dp wide, converted to pixels for this device.
        builder.maxHeight(SizeUtils.dp2px(400));
        builder.maxWidth(SizeUtils.dp2px(250));
        builder.setPopupCallback(new SimpleCallback() {
            @Override
            public void onCreated(BasePopupView popupView) {
                confirmPopup.getContentTextView().setTextColor(Color.BLACK);
                confirmPopup.getConfirmTextView().setTextColor(getResources().getColor(R.color.button_blue));
            }

            @Override
            public boolean onBackPressed(BasePopupView popupView) {
                return false;
            }

            @Override
            public void beforeShow(BasePopupView popupView) {

            }

            @Override
            public void onDismiss(BasePopupView popupView) {

            }

            @Override
            public void beforeDismiss(BasePopupView popupView) {

            }
        });
        confirmPopup = builder.asConfirm("提示", "确定切换到投屏界面?", "取消", "确定", new OnConfirmListener() {
            @Override
            public void onConfirm() {

            }
        }, null, false);
        confirmPopup.show();
    }

    /**
     * Launch helper. The extra keys "title" and "url" must match what onCreate reads.
     */
    public static void start(Context ctx, String title, String url) {
        Intent starter = new Intent(ctx, FullScreenPlayerActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("url", url);
        ctx.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // While the controller is locked, back is ignored entirely, so the user has to unlock
        // before leaving.
        if (!controller.isLocked())
            finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code, and no layout is set for the activity.
        videoView = (T) new VideoView<>(this);

        enableCutout();

        videoView.startFullScreen();

        videoView.setUrl(getIntent().getStringExtra("url"));

        controller = new StandardVideoController(this);
        controller.addControlComponent(new CompleteView(this));
        controller.addControlComponent(new ErrorView(this));
        controller.addControlComponent(new PrepareView(this));
        TitleView titleView = new TitleView(this);
        // The title bar's back arrow closes the activity directly, bypassing the lock check in
        // onBackPressed.
        titleView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setTitle(getIntent().getStringExtra("title"));
        titleView.findViewById(R.id.iv_cast).setOnClickListener(this::onCastClick);    // 点击投屏
        controller.addControlComponent(titleView);
        VodControlView vodControlView = new VodControlView(this);
        // The full-screen toggle is hidden because this screen is always full screen. The scale
        // button then gets a 16 dp right margin, converted to pixels.
        vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);
        LinearLayout.LayoutParams vodLayoutParams = (LinearLayout.LayoutParams) vodControlView
                .findViewById(R.id.scale).getLayoutParams();
        vodLayoutParams.rightMargin = PlayerUtils.dp2px(this, 16f);
        controller.addControlComponent(vodControlView);
        controller.addControlComponent(new GestureView(this));

        videoView.setVideoController(controller);

        // Forces a 16:9 scale whatever the video's own aspect ratio.
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_16_9);
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player when the activity is destroyed. The pause and resume calls below follow
        // the activity's foreground state.
        if (videoView != null)
            videoView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null)
            videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null)
            videoView.resume();
    }
}
