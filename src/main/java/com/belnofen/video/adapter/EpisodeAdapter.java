/*
 * Renders episode rows where one chosen episode can be highlighted. convert resets the row's
 * padding and background and writes the title. Once setSelectedPosition has stored an index other
 * than -1, the matching row gets an accent-coloured rounded shape and white text, and every other
 * row gets transparent shapes and grey text. The selection is kept only in this adapter.
 */
package com.belnofen.video.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.R;
import com.belnofen.video.util2.ShapeUtils;

import org.jetbrains.annotations.NotNull;

public class EpisodeAdapter extends BaseQuickAdapter<com.dueeeke.videocontroller.model.VideoEpisode, BaseViewHolder> {
    /**
     * -1 means no selection. In that state convert skips all highlight styling, so the title
     * colour stays as the layout or a recycled row left it.
     */
    private int selectedPosition = -1;

    public EpisodeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, com.dueeeke.videocontroller.model.VideoEpisode videoEpisode) {
        try {
            View lay_bg = helper.getView(R.id.lay_bg);
            TextView title = helper.getView(R.id.title);

            int padding = 3;
            lay_bg.setPadding(padding, padding, padding, padding);
            // Clears any highlight a recycled view carried before the selection check repaints it.
            lay_bg.setBackgroundColor(Color.parseColor("#00000000"));

            title.setText(videoEpisode.getTitle());
            if (selectedPosition != -1) {
                // The compare uses the holder's adapter position, so the stored index must follow
                // current list order.
                if (selectedPosition == helper.getAdapterPosition()) {
                    lay_bg.setBackgroundDrawable(ShapeUtils.createShape(com.blankj.utilcode.util.SizeUtils.dp2px(3.0F), getContext().getResources().getColor(R.color.colorAccent), getContext().getResources().getColor(R.color.colorAccent), -2));
                    title.setBackgroundDrawable(ShapeUtils.createShape(com.blankj.utilcode.util.SizeUtils.dp2px(3.0F), Color.parseColor("#00000000"), Color.parseColor("#00000000"), -2));
                    title.setTextColor(getContext().getResources().getColor(R.color.white));
                } else {
                    // Rows that are not selected get transparent shapes rather than none, so the 3
                    // dp shape replaces any earlier accent background.
                    lay_bg.setBackgroundDrawable(ShapeUtils.createShape(com.blankj.utilcode.util.SizeUtils.dp2px(3.0F), Color.parseColor("#00000000"), Color.parseColor("#00000000"), -2));
                    title.setBackgroundDrawable(ShapeUtils.createShape(com.blankj.utilcode.util.SizeUtils.dp2px(3.0F), Color.parseColor("#00000000"), Color.parseColor("#00000000"), -2));
                    title.setTextColor(Color.parseColor("#FF888888"));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only stores the index. No rebind happens here, so the list must be refreshed for the change
     * to show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
