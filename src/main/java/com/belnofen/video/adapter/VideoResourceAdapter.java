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

    public VideoResourceAdapter(int id) {
        super(id);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, SearchResultEntity item) {
        helper.setText(R.id.title, item.getTitle());

        // A non-empty image loads from its own address into view 2131230995.
        if (!TextUtils.isEmpty(item.getImage())) {
            com.bumptech.glide.Glide.with(getContext())
                    .load(item.getImage())
                    .placeholder(2131165442)
                    .error(2131165352)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(5.0F))))
                    .into((ImageView) helper.getView(2131230995));
        } else {
            // For a null or empty image, drawable 2131165428 is set at once. Then the package
            // drawable named no_image is also requested through an android.resource URI for the
            // same view.
            helper.setImageDrawable(2131230995, getContext().getDrawable(2131165428));
            com.bumptech.glide.Glide.with(getContext())
                    .load("android.resource://" + getContext().getPackageName() + "/drawable/no_image")
                    .placeholder(2131165442)
                    .error(2131165352)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(5.0F))))
                    .into((ImageView) helper.getView(2131230995));
        }

        helper.setText(2131231295, item.getTag());
        helper.setText(R.id.content, item.getContent());
        helper.setText(2131231245, item.getSource());
        // This convert has no try/catch, so a null getSearchEntity() throws here. Quick results
        // colour the source from a resource, and the others use grey #737373.
        if (item.getSearchEntity().isQuick()) {
            helper.setTextColorRes(2131231245, 2131034190);
        } else {
            helper.setTextColor(2131231245, Color.parseColor("#737373"));
        }
    }
}
