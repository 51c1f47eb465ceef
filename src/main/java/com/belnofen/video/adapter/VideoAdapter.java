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
        // A null or empty subtitle sets view 2131231284 to GONE, so it takes no layout space.
        // Otherwise the view is made visible again and filled, which a recycled row needs.
        if (TextUtils.isEmpty(item.getSubTitle())) {
            helper.setGone(2131231284, true);
        } else {
            helper.setGone(2131231284, false);
            helper.setText(2131231284, item.getSubTitle());
        }
        helper.setText(2131231145, item.getPoint());
        helper.setText(2131231399, item.getYear());
        com.bumptech.glide.Glide.with(getContext())
                .load(item.getImg())
                .placeholder(2131165442)
                .error(2131165352)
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
