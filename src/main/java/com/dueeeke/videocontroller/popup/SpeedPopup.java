/*
 * Shows a full-height popup with six playback speed options, 0.5, 1, 1.25, 1.5, 1.75 and 2. It
 * reports the tapped one as a float to an OnSpeedSelectedListener, highlights it in the theme
 * color and turns the rest white. showAtLocation starts a 2.5 second countdown on a
 * java.util.Timer whose task posts a message to the handler, so dismiss runs on the handler's
 * thread; dismiss in turn cancels any pending countdown. Within this class, taps on the options do
 * not restart the countdown.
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
* 视频倍速选择弹窗
*/

public class SpeedPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Kept so each click can resolve the theme and white colors.
     */
    private Context context;
    private View contentView;
    private LayoutInflater inflater;

    //倍速切换逻辑
    private OnSpeedSelectedListener speedListener;

    // 0.5      1       1.25         1.5          1.75     	2
    private TextView speed05Text;
    /**
     * Each TextView matches one pop_speed id, and onClick relies on these ids to pick the speed.
     */
    private TextView speed1Text;
    private TextView speed125Text;
    private TextView speed15Text;
    private TextView speed175Text;
    private TextView speed2Text;

    //时间相关
    private Timer timer;
    /**
     * Null until the first resetDismissTimer call.
     */
    protected SpeedDismissTask dismissTask;

    //倒计时结束后关闭弹窗的handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0, which SpeedDismissTask sends, leads to dismissal.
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
    public SpeedPopup(Context context) {
        super(context);
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dkplayer_popup_video_speed, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The width comes from PlayerUtils.dp2px applied to 200, while the height fills the
        // parent.
        setWidth(PlayerUtils.dp2px(context, 200));

        //以下是，初始化view的组件
        //----------0.5-----------1------------1.25---------1.5-------1.75---------2--------
        speed05Text = contentView.findViewById(R.id.pop_speed_0_5);
        speed1Text = contentView.findViewById(R.id.pop_speed_1);
        speed125Text = contentView.findViewById(R.id.pop_speed_1_25);
        speed15Text = contentView.findViewById(R.id.pop_speed_1_5);
        speed175Text = contentView.findViewById(R.id.pop_speed_1_75);
        speed2Text = contentView.findViewById(R.id.pop_speed_2);


        setOutsideTouchable(true);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // close it.
        setBackgroundDrawable(new BitmapDrawable());

        //以下是，点击事件
        speed05Text.setOnClickListener(this);
        // All six options share this popup as their click handler.
        speed1Text.setOnClickListener(this);
        speed125Text.setOnClickListener(this);
        speed15Text.setOnClickListener(this);
        speed175Text.setOnClickListener(this);
        speed2Text.setOnClickListener(this);
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves the window
     * alone.
     */
    public class SpeedDismissTask extends TimerTask {

        @Override
        public void run() {
            // MUST DISMISS ON UI THREAD!
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * 重置并开始倒计时
     */
    public void resetDismissTimer() {
        // Cancelling first keeps at most one countdown pending; a new Timer is needed because a
        // cancelled one cannot schedule again.
        cancelTimer();
        timer = new Timer();
        dismissTask = new SpeedDismissTask();
        //2.5秒之后关闭弹窗
        timer.schedule(dismissTask, 2500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops a countdown that is still pending from calling dismiss again
        // later.
        cancelTimer();
    }


    /**
     * 取消倒计时
     */
    public void cancelTimer() {
        // The checks cover the case where no countdown was ever started.
        if (timer != null) {
            timer.cancel();
        }
        if (dismissTask != null) {
            dismissTask.cancel();
        }
    }

    /**
     * 在这里，处理 倍速文本颜色修改，并回调倍速监听
     */
    @Override
    public void onClick(View v) {
        // With no listener set, the tap is ignored entirely and the highlight does not move.
        if (speedListener == null)
            return;

        // Ids map to the speeds 0.5f, 1.0f, 1.25f, 1.5f, 1.75f and 2f; any other id falls through
        // every branch and does nothing.
        int i = v.getId();
        if (i == R.id.pop_speed_0_5) {
            // Every branch recolors all six options, so the option highlighted before is reset
            // without being tracked.
            speed05Text.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));
            speed1Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed125Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed15Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed175Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed2Text.setTextColor(context.getResources().getColor(R.color.colorWhite));

            // The listener runs after recoloring, so the highlight already shows the new speed
            // when it is called.
            speedListener.onSpeedSelected(0.5f);
        } else if (i == R.id.pop_speed_1) {
            speed05Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed1Text.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));
            speed125Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed15Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed175Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed2Text.setTextColor(context.getResources().getColor(R.color.colorWhite));

            speedListener.onSpeedSelected(1.0f);
        } else if (i == R.id.pop_speed_1_25) {
            speed05Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed1Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed125Text.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));
            speed15Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed175Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed2Text.setTextColor(context.getResources().getColor(R.color.colorWhite));

            speedListener.onSpeedSelected(1.25f);
        } else if (i == R.id.pop_speed_1_5) {
            speed05Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed1Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed125Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed15Text.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));
            speed175Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed2Text.setTextColor(context.getResources().getColor(R.color.colorWhite));

            speedListener.onSpeedSelected(1.5f);
        } else if (i == R.id.pop_speed_1_75) {
            speed05Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed1Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed125Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed15Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed175Text.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));
            speed2Text.setTextColor(context.getResources().getColor(R.color.colorWhite));

            speedListener.onSpeedSelected(1.75f);
        } else if (i == R.id.pop_speed_2) {
            speed05Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed1Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed125Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed15Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed175Text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            speed2Text.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));

            // 2f is the largest value offered.
            speedListener.onSpeedSelected(2f);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes the options inert.
     */
    public void setOnSpeedSelectedListener(OnSpeedSelectedListener speedListener) {
        this.speedListener = speedListener;
    }

    /**
     * speed is one of the six float values that onClick sends.
     */
    public interface OnSpeedSelectedListener {
        void onSpeedSelected(float speed);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The 2.5 second countdown starts only once the window is on screen.
        resetDismissTimer();
    }
}
