package com.belnofen.video.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.R;
import com.belnofen.video.entity.HotSearchEntity;

import org.jetbrains.annotations.NotNull;

public class HotSearchAdapter extends BaseQuickAdapter<HotSearchEntity, BaseViewHolder> {

    public HotSearchAdapter(int id) {
        super(id);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, HotSearchEntity item) {
        helper.setText(R.id.title, item.getTitle());
        // The rank label is 1-based. For example, adapter position 0 shows "1.".
        helper.setText(R.id.hot_rank, helper.getAdapterPosition() + 1 + ".");

        // Only the first three positions get their own colour. Other rows get the layout's
        // colour back, as a recycled view may still carry a top-three colour.
        helper.setTextColorRes(R.id.hot_rank, com.belnofen.video.R.color.text_hint);
        if (helper.getAdapterPosition() == 0) {
            helper.setTextColor(R.id.hot_rank, Color.parseColor("#FD2D45"));
        }
        if (helper.getAdapterPosition() == 1) {
            helper.setTextColor(R.id.hot_rank, Color.parseColor("#FF6600"));
        }
        if (helper.getAdapterPosition() == 2) {
            helper.setTextColor(R.id.hot_rank, Color.parseColor("#F9A910"));
        }
    }
}
