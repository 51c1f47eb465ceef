/*
 * Fills rows for viewed search results. convert writes title, content, time and source from a
 * SearchResultEntity and loads its image with 5 dp rounded corners. When the image address is
 * missing it sets a placeholder instead. A thrown exception is caught and printed, so one bad
 * entry only leaves its own row partly bound.
 */
package com.belnofen.video.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.R;
import com.belnofen.video.entity.SearchResultEntity;

import org.jetbrains.annotations.NotNull;

public class HistoryAdapter extends BaseQuickAdapter<SearchResultEntity, BaseViewHolder> {
    /**
     * id is the row layout resource. It must contain R.id.title, content, time, source and image,
     * since convert looks up each one.
     */
    public HistoryAdapter(int id) {
        super(id);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, SearchResultEntity s) {
        // A failure part way, such as a null entity, stops binding at that call. Views set earlier
        // keep the new values and the rest keep recycled ones.
        try {
            baseViewHolder.setText(R.id.title, s.getTitle());
            baseViewHolder.setText(R.id.content, s.getContent());
            baseViewHolder.setText(R.id.time, s.getTime());
            baseViewHolder.setText(R.id.source, s.getSource());
            // A null or empty image skips the request and sets R.drawable.placeholder directly.
            if (!TextUtils.isEmpty(s.getImage())) {
                com.bumptech.glide.Glide.with(getContext())
                        .load(s.getImage())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error_image)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(5.0F))))
                        .into((ImageView) baseViewHolder.getView(R.id.image));
            } else {
                baseViewHolder.setImageDrawable(R.id.image, getContext().getDrawable(R.drawable.placeholder));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
