/*
 * Shows a full-height popup with six video scale options and reports the tapped option as an
 * integer code to an OnScaleSelectedListener. It highlights that option in the theme color and
 * sets the other five to white. showAtLocation starts a 2.5 second countdown on a java.util.Timer;
 * the timer thread posts a message to the handler, which calls dismiss on the handler's thread,
 * and dismiss cancels any pending countdown. Within this class the countdown starts only from
 * showAtLocation, so taps on options do not extend it.
 */
package com.dueeeke.videocontroller.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dueeeke.videocontroller.R;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频比例选择弹窗
 */

public class ScalePopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;
    private LayoutInflater inflater;

    /**
     * Replaced on every resetDismissTimer, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer;
    protected ScaleDismissTask dismissTask;

    //视频比例选项
    private TextView defaultText;
    private TextView ratio169Text;
    private TextView ratio43Text;
    private TextView originalText;
    private TextView matchParentText;
    private TextView centerCropText;

    /**
     * While this is null, taps on options change nothing, not even the highlight.
     */
    private OnScaleSelectedListener scaleListener;

    //倒计时结束后关闭弹窗的handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0, the message ScaleDismissTask sends, triggers dismissal.
            switch (msg.what) {
                case 0:
                    dismiss();
                    break;
            }
        }
    };


    /**
     * 构造函数
     */
    public ScalePopup(Context context) {
        super(context);
        // Kept so each click can look up the theme and white colors.
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dkplayer_popup_video_scale, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(PlayerUtils.dp2px(context, 200));


        //以下是，初始化view的组件
        // ----------------- 默认-------169-------43-------------original----------match_parent---------center_crop---------
        defaultText = contentView.findViewById(R.id.scale_default);
        ratio169Text = contentView.findViewById(R.id.scale_169);
        ratio43Text = contentView.findViewById(R.id.scale_43);
        originalText = contentView.findViewById(R.id.scale_original);
        matchParentText = contentView.findViewById(R.id.scale_match_parent);
        centerCropText = contentView.findViewById(R.id.scale_center_crop);

        setOutsideTouchable(true);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // close it.
        setBackgroundDrawable(new BitmapDrawable());

        // The popup itself handles all six clicks and tells the options apart by view id in
        // onClick.
        defaultText.setOnClickListener(this);
        ratio169Text.setOnClickListener(this);
        ratio43Text.setOnClickListener(this);
        originalText.setOnClickListener(this);
        matchParentText.setOnClickListener(this);
        centerCropText.setOnClickListener(this);
    }


    /**
     * Runs on the Timer's own thread, where the window must not be touched, so it hands the work
     * to the handler.
     */
    public class ScaleDismissTask extends TimerTask {

        @Override
        public void run() {
            // MUST DISMISS ON UI THREAD!
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    }

    public void resetDismissTimer() {
        // Cancelling first keeps at most one countdown pending, and each call restarts the full
        // 2.5 seconds.
        cancelTimer();
        timer = new Timer();
        dismissTask = new ScaleDismissTask();
        //2.5秒之后关闭弹窗
        timer.schedule(dismissTask, 2500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling after dismissal stops a pending countdown from firing dismiss a second time.
        cancelTimer();
    }

    public void cancelTimer() {
        // Both fields are null before the first countdown, hence the checks.
        if (timer != null) {
            timer.cancel();
        }
        if (dismissTask != null) {
            dismissTask.cancel();
        }
    }


    /**
     * 点击比例的逻辑处理
     */
    @Override
    public void onClick(View v) {
        // Returning before any color change keeps the highlight matched to what the listener was
        // last told.
        if (scaleListener == null)
            return;

        // Codes sent: default 0, 16:9 1, 4:3 2, match parent 3, original 4, center crop 5.
        // Original and match parent come in the reverse order of their codes. Ids outside these
        // six are ignored.
        int i = v.getId();
        if (i == R.id.scale_default) {
            defaultText.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));
            ratio169Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            ratio43Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            originalText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            matchParentText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            centerCropText.setTextColor(context.getResources().getColor(R.color.colorWhite));

            // Each branch recolors all six options, so only the tapped one stays highlighted,
            // whichever was highlighted before.
            scaleListener.onScaleSelected(0);
        } else if (i == R.id.scale_169) {
            defaultText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            ratio169Text.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));
            ratio43Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            originalText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            matchParentText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            centerCropText.setTextColor(context.getResources().getColor(R.color.colorWhite));

            scaleListener.onScaleSelected(1);
        } else if (i == R.id.scale_43) {
            defaultText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            ratio169Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            ratio43Text.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));
            originalText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            matchParentText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            centerCropText.setTextColor(context.getResources().getColor(R.color.colorWhite));

            scaleListener.onScaleSelected(2);
        } else if (i == R.id.scale_original) {
            defaultText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            ratio169Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            ratio43Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            originalText.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));
            matchParentText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            centerCropText.setTextColor(context.getResources().getColor(R.color.colorWhite));

            // Original sends 4, not 3, even though it is checked before match parent.
            scaleListener.onScaleSelected(4);
        } else if (i == R.id.scale_match_parent) {
            defaultText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            ratio169Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            ratio43Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            originalText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            matchParentText.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));
            centerCropText.setTextColor(context.getResources().getColor(R.color.colorWhite));

            scaleListener.onScaleSelected(3);
        } else if (i == R.id.scale_center_crop) {
            defaultText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            ratio169Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            ratio43Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            originalText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            matchParentText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            centerCropText.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));

            // Center crop, last in the layout, sends the highest code, 5.
            scaleListener.onScaleSelected(5);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes the options inert.
     */
    public void setOnScaleSelectedListener(OnScaleSelectedListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /**
     * scale is one of the six codes, 0 to 5, that onClick sends.
     */
    public interface OnScaleSelectedListener {
        void onScaleSelected(int scale);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The countdown begins only after the window is shown.
        resetDismissTimer();
    }
}
