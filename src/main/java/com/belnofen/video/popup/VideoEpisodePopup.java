/*
 * Bottom sheet that lists episodes in a four-column grid of item_episode_grid cells, with its
 * height capped at 0.9 of the window height. The popup fills in no data itself: callers reach the
 * adapter through getAdapter and supply items and click handling there.
 */
package com.belnofen.video.popup;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnofen.video.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.belnofen.video.adapter.EpisodeAdapter;

public class VideoEpisodePopup extends BottomPopupView implements View.OnClickListener {

    private EpisodeAdapter adapter;
    private String tag = "EpisodePopup";

    public VideoEpisodePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onDismiss() {

    }

    @Override
    protected void onCreate() {
        Log.d(tag, "onCreate");
        super.onCreate();

        RecyclerView recyclerView = findViewById(R.id.episode_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new EpisodeAdapter(R.layout.item_episode_grid);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }


    /**
     * Returns null until onCreate has built the adapter, so callers must set data only after the
     * popup is created.
     */
    public EpisodeAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_video_episode;
    }

    @Override
    protected int getMaxHeight() {
        // Height is capped at 0.9 of the window height.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.9f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

    }
}
