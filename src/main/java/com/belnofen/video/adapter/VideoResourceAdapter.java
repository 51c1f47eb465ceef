/*
 * Binds search-result rows. convert writes the title, tag, content and source, and loads a cover
 * with 5 dp rounded corners. With no image address it falls back to the bundled no_image drawable.
 * The source label is coloured by whether the result's search entity reports itself as quick.
 */
package com.belnofen.video.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.R;
import com.belnofen.video.entity.SearchResultEntity;

import org.jetbrains.annotations.NotNull;

public class VideoResourceAdapter extends BaseQuickAdapter<SearchResultEntity, BaseViewHolder> {

    /**
     * id is the row layout. It must provide title, resource_cover, tag, content and source.
     */
    public VideoResourceAdapter(int id) {
        super(id);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, SearchResultEntity item) {
        helper.setText(R.id.title, item.getTitle());

        // A non-empty image loads from its own address into R.id.resource_cover.
        if (!TextUtils.isEmpty(item.getImage())) {
            com.bumptech.glide.Glide.with(getContext())
                    .load(item.getImage())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.error_image)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(5.0F))))
                    .into((ImageView) helper.getView(R.id.resource_cover));
        } else {
            // For a null or empty image, R.drawable.no_image is set at once. Then the package
            // drawable named no_image is also requested through an android.resource URI for the
            // same view.
            helper.setImageDrawable(R.id.resource_cover, getContext().getDrawable(R.drawable.no_image));
            com.bumptech.glide.Glide.with(getContext())
                    .load("android.resource://" + getContext().getPackageName() + "/drawable/no_image")
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.error_image)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(5.0F))))
                    .into((ImageView) helper.getView(R.id.resource_cover));
        }

        // These text fields are set after the image request starts. There is no try/catch here, so
        // a throw in the lines above leaves them unset.
        helper.setText(R.id.tag, item.getTag());
        helper.setText(R.id.content, item.getContent());
        helper.setText(R.id.source, item.getSource());
        // getSearchEntity() must return a non-null entity, or binding throws at this call.
        if (item.getSearchEntity().isQuick()) {
            helper.setTextColorRes(R.id.source, R.color.colorAccent);
        } else {
            // Non-quick sources get grey #737373 set explicitly, so a recycled row does not keep
            // the accent colour.
            helper.setTextColor(R.id.source, Color.parseColor("#737373"));
        }
    }
}
