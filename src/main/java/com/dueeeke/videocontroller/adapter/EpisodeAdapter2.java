/*
 * Binds a list of VideoEpisode items to a RecyclerView, one TextView per item showing the episode
 * title. The list is held by reference, so selection flags the caller changes appear once the
 * caller notifies the adapter. Selected items get the theme text color and the checked background;
 * the others get white text and the unchecked background. Clicks go to an optional
 * OnEpisodeClickListener with the item's zero-based position.
 */
package com.dueeeke.videocontroller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videocontroller.R;
import com.dueeeke.videocontroller.model.VideoEpisode;

import java.util.List;

/**
 * 视频剧集列表的adapter
 */

public class EpisodeAdapter2 extends RecyclerView.Adapter<EpisodeAdapter2.EpisodeViewHolder> {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 视频数据
     */
    private List<VideoEpisode> episodes;

    /**
     * 用来管理点击事件
     */
    private OnEpisodeClickListener listener;


    /**
     * 在这里做 当前视频剧集数 颜色背景处理
     */
    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, final int position) {
        // Both branches set the color and the background, because a recycled holder may still show
        // the other state from the item it last displayed.
        holder.numberText.setText(episodes.get(position).getTitle());
        if (episodes.get(position).isSelected()) {
            holder.numberText.setTextColor(context.getResources().getColor(R.color.dkplayer_theme_color));
            holder.numberText.setBackground(context.getResources().getDrawable(R.drawable.dkplayer_bg_video_episodes_check));
        } else {
            holder.numberText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.numberText.setBackground(context.getResources().getDrawable(R.drawable.dkplayer_bg_video_episodes_uncheck));
        }

        //设置点击选中视频
        holder.numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; clicks made before a listener is
                // set are ignored.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * 加载 item 布局
     * R.layout.dkplayer_item_video_episode
     */
    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // step1. 找到 item 布局
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dkplayer_item_video_episode, parent, false);
        // step2. 生成 EpisodeViewHolder 实例
        EpisodeViewHolder holder = new EpisodeViewHolder(itemView);
        return holder;
    }

    /**
     * 构造
     */
    public EpisodeAdapter2(Context context, List<VideoEpisode> episodes) {
        this.context = context;
        this.episodes = episodes;
    }

    /**
     * 设置 剧集的点击监听事件
     */
    public void setOnEpisodeClickListener(OnEpisodeClickListener listener) {
        // Replaces any earlier listener; passing null stops click forwarding.
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of failing.
        if (episodes == null) {
            return 0;
        } else {
            return episodes.size();
        }
    }

    /**
     * Caches the title TextView so that binding does not repeat the view lookup.
     */
    class EpisodeViewHolder extends RecyclerView.ViewHolder {

        TextView numberText;

        public EpisodeViewHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.item_episodeNum);
        }
    }

    /**
     * position is the zero-based list index, passed on unchanged from the bind.
     */
    public interface OnEpisodeClickListener {
        void onItemClick(View view, int position);
    }
}
