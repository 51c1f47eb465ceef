/*
 * Shows a full-height popup listing episodes in a five-column grid and reports the tapped episode
 * to an OnEpisodeSelectedListener. It shares the episode list with EpisodeAdapter2 and keeps a
 * one-based selectedEpisode index: it clears the old item's selected flag, sets the new one, then
 * redraws the grid. showAtLocation starts a 2.5 second countdown on a java.util.Timer, and touches
 * on the layout or the grid restart it. When the countdown fires, the timer thread posts a message
 * so that dismiss runs on the handler's thread, and dismiss cancels any pending countdown.
 */
package com.dueeeke.videocontroller.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videocontroller.R;
import com.dueeeke.videocontroller.adapter.EpisodeAdapter2;
import com.dueeeke.videocontroller.model.VideoEpisode;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频剧集选择弹窗
 */

public class EpisodePopup extends PopupWindow {

    //上下文
    private Context context;

    //弹出窗口填充视图
    private View contentView;

    //加载弹窗内容的视图
    private LayoutInflater inflater;

    //剧集信息
    private List<VideoEpisode> episodes;

    //剧集信息的布局
    private RecyclerView episodeList;

    //剧集信息的 适配器
    private EpisodeAdapter2 adapter;

    //当前选中的剧集，从1开始，0表示还没有选中
    private int selectedEpisode = 0;

    private LinearLayout mainLayout;

    /**
     * Each countdown gets a fresh Timer, because a cancelled Timer cannot schedule again.
     */
    private Timer timer;
    protected EpisodeDismissTask timerTask;

    private OnEpisodeSelectedListener episodeListener;

    /**
     * 倒计时结束后关闭弹窗的handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0, which EpisodeDismissTask sends, is handled.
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
    public EpisodePopup(Context context, List<VideoEpisode> episodes) {
        super(context);
        this.context = context;
        this.context = context;
        this.episodes = episodes;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dkplayer_popup_video_episode, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(PlayerUtils.dp2px(context, 320));
        setOutsideTouchable(true);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());

        mainLayout = contentView.findViewById(R.id.video_main);

        //剧集信息
        episodeList = contentView.findViewById(R.id.video_episode);

        //RecyclerView要设置为5列，通过GridLayoutManager设置
        episodeList.setLayoutManager(new GridLayoutManager(context, 5));

        //实例化Adapter
        adapter = new EpisodeAdapter2(context, this.episodes);
        episodeList.setAdapter(adapter);

        //设置监听，注意这个监听是放在Adapter中的
        adapter.setOnEpisodeClickListener(new EpisodeAdapter2.OnEpisodeClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                //通知剧集选择监听
                if (episodeListener != null)
                    episodeListener.onEpisodeSelected(episodes.get(position), position);

                //清除上一个被选中的状态
                if (selectedEpisode < 1)
                    selectedEpisode = 1;
                // Bumping an unset index to 1 makes clearing the first item harmless. Example: a
                // first tap at position 2 clears index 0, sets selectedEpisode to 3 and marks
                // index 2; a later tap at 0 clears index 2 and marks index 0. The listener above
                // runs before these flags change.
                episodes.get(selectedEpisode - 1).setSelected(false);

                //设置这一次被选中的状态
                selectedEpisode = position + 1;
                episodes.get(selectedEpisode - 1).setSelected(true);

                //更新UI
                adapter.notifyDataSetChanged();
            }
        });

        //设置触摸监听重新开始倒计时
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetDismissTimer();
                // Returning false leaves the event to the view's normal handling, so taps and
                // scrolling still work.
                return false;
            }
        });

        episodeList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetDismissTimer();
                return false;
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling after dismissal stops a pending countdown from calling dismiss again.
        cancelTimer();
    }

    public void cancelTimer() {
        // Both fields are null until the first resetDismissTimer, hence the checks.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Runs on the timer's background thread, so it only posts a message and does not touch the
     * window.
     */
    public class EpisodeDismissTask extends TimerTask {

        @Override
        public void run() {
            // MUST DISMISS ON UI THREAD!
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    }


    public void setOnEpisodeSelectedListener(OnEpisodeSelectedListener episodeListener) {
        this.episodeListener = episodeListener;
    }

    public interface OnEpisodeSelectedListener {
        void onEpisodeSelected(VideoEpisode episode, int position);
    }

    /**
     * position is one-based, unlike the adapter's zero-based index, and must lie between 1 and the
     * list size or the list access throws. Example: selectEpisode(3) clears the previously
     * selected item and marks index 2.
     */
    public void selectEpisode(int position) {
        if (selectedEpisode != 0) {
            episodes.get(selectedEpisode - 1).setSelected(false);
            selectedEpisode = position;
            episodes.get(selectedEpisode - 1).setSelected(true);
        } else {
            selectedEpisode = position;
            episodes.get(selectedEpisode - 1).setSelected(true);
        }
        episodeList.getAdapter().notifyDataSetChanged();
    }

    public void resetDismissTimer() {
        cancelTimer();
        timer = new Timer();
        timerTask = new EpisodeDismissTask();
        //2.5秒之后关闭弹窗
        timer.schedule(timerTask, 2500);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        resetDismissTimer();
    }

}
