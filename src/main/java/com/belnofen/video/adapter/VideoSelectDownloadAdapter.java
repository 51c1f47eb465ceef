/*
 * Lists episodes for picking downloads. Each row shows the title and a download flag that is
 * visible only when isPlaying() is true. The index given to setSelectedPosition gets an accent
 * title colour and other rows get black.
 */
package com.belnofen.video.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.R;

import org.jetbrains.annotations.NotNull;

public class VideoSelectDownloadAdapter extends BaseQuickAdapter<com.dueeeke.videocontroller.model.VideoEpisode, BaseViewHolder> {
    /**
     * -1 means no selection. Then convert leaves the title colour untouched, including any colour
     * from a recycled row.
     */
    private int selectedPosition = -1;

    public VideoSelectDownloadAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, com.dueeeke.videocontroller.model.VideoEpisode videoEpisode) {
        helper.setText(R.id.title, videoEpisode.getTitle());
        // R.id.download_flag is shown only when isPlaying() is true.
        helper.setGone(R.id.download_flag, !videoEpisode.isPlaying());
        if (selectedPosition != -1) {
            if (selectedPosition == helper.getAdapterPosition()) {
                helper.setTextColorRes(R.id.title, R.color.colorAccent);
            } else {
                helper.setTextColor(R.id.title, Color.BLACK);
            }
        }
    }

    /**
     * Only stores the index. The list must be refreshed before rows show the new selection.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
