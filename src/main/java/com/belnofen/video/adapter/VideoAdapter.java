package com.belnofen.video.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.R;
import com.belnofen.video.entity.VideoEntity;

import org.jetbrains.annotations.NotNull;

public class VideoAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {
    /**
     * Stays 1 for adapters built with the one-argument constructor. The two-argument constructor
     * replaces it.
     */
    private int cornerRadius = 1;

    public VideoAdapter(int id) {
        super(id);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, VideoEntity item) {
        helper.setText(R.id.title, item.getTitle());
        // A null or empty subtitle sets R.id.subtitle to GONE, so it takes no layout space.
        // Otherwise the view is made visible again and filled, which a recycled row needs.
        if (TextUtils.isEmpty(item.getSubTitle())) {
            helper.setGone(R.id.subtitle, true);
        } else {
            helper.setGone(R.id.subtitle, false);
            helper.setText(R.id.subtitle, item.getSubTitle());
        }
        helper.setText(R.id.point, item.getPoint());
        helper.setText(R.id.year, item.getYear());
        com.bumptech.glide.Glide.with(getContext())
                .load(item.getImg())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error_image)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(cornerRadius))))
                .into((ImageView) helper.getView(R.id.image));
    }

    /**
     * Lets callers choose the corner radius in dp for the image request.
     */
    public VideoAdapter(int id, int cornerRadius) {
        super(id);
        this.cornerRadius = cornerRadius;
    }
}
