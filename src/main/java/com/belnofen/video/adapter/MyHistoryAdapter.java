/*
 * Binds compact rows for viewed results: a title and a cover loaded with 5 dp rounded corners, or
 * a placeholder when the image address is missing. Binding errors are caught and printed, so only
 * the affected row is left incomplete.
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

public class MyHistoryAdapter extends BaseQuickAdapter<SearchResultEntity, BaseViewHolder> {
    /**
     * id is the row layout resource. It must provide R.id.title and R.id.image.
     */
    public MyHistoryAdapter(int id) {
        super(id);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, SearchResultEntity item) {
        // A null entity makes the first call throw, so the row keeps the content of the view it
        // was recycled from.
        try {
            helper.setText(R.id.title, item.getTitle());
            // A null or empty image shows R.drawable.placeholder directly. The same id is also passed
            // into the request chain.
            if (!TextUtils.isEmpty(item.getImage())) {
                com.bumptech.glide.Glide.with(getContext())
                        .load(item.getImage())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error_image)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(5.0F))))
                        .into((ImageView) helper.getView(R.id.image));
            } else {
                helper.setImageDrawable(R.id.image, getContext().getDrawable(R.drawable.placeholder));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
