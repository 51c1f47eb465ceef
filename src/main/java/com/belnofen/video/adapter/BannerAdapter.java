/*
 * Binds banner pages to BannerEntity items. bindData loads each entry's image with 24 px rounded
 * corners into R.id.banner_image and writes its title. getLayoutId gives the same layout for every
 * view type.
 */
package com.belnofen.video.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.e4a.runtime.android.E4Aapplication;
import com.google.android.material.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;
import com.belnofen.video.entity.BannerEntity;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BannerAdapter extends BaseBannerAdapter<BannerEntity> {

    /**
     * Each bound page gets a fresh transformation and options object. The image request starts
     * from the context returned by E4Aapplication.c(), not from the holder's view.
     */
    @Override
    protected void bindData(BaseViewHolder<BannerEntity> holder, BannerEntity data, int position, int pageSize) {

        //圆角
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(24, 0, RoundedCornersTransformation.CornerType.ALL);
        //glide配置
        com.bumptech.glide.request.BaseRequestOptions<RequestOptions> mRequestOptions = new RequestOptions();
        mRequestOptions.transform(roundedCornersTransformation);//配置圆角

        // no_banner is shown both while the image loads and when the load fails.
        com.bumptech.glide.Glide.with(E4Aapplication.c())
                .load(data.getImage())
                .placeholder(R.drawable.no_banner)
                .error(R.drawable.no_banner)
                .apply(mRequestOptions)
                .into((ImageView) holder.itemView.findViewById(R.id.banner_image));
        holder.setText(R.id.title, data.getTitle());
    }

    @Override
    public int getLayoutId(int viewType) {
        // viewType is ignored, so every page inflates this one layout, which must contain
        // R.id.banner_image and R.id.title.
        return R.layout.item_banner_simple;
    }
}
