/*
 * Shows service entries whose title and image come straight from each ServicesEntity. getImage()
 * is used as a drawable resource id, not an address, so it must name a valid resource.
 */
package com.belnofen.video.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.R;
import com.belnofen.video.entity.ServicesEntity;

import org.jetbrains.annotations.NotNull;

public class ServicesAdapter extends BaseQuickAdapter<ServicesEntity, BaseViewHolder> {

    public ServicesAdapter(int id) {
        super(id);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ServicesEntity item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setImageResource(R.id.image, item.getImage());
    }
}
