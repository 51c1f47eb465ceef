/*
 * Binds ranking rows. The row's adapter position picks its badge image and rank-number colour, and
 * the item supplies play count, title, cover and description. Here R is the app's own resource
 * class, so the badge drawables and colours are this package's resources.
 */
package com.belnofen.video.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.belnofen.video.R;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnofen.video.entity.RankEntity;

import org.jetbrains.annotations.NotNull;

public class RankAdapter extends BaseQuickAdapter<RankEntity, BaseViewHolder> {

    /**
     * id is the row layout. It must hold rank_badge, rank_number, play_count, tv_title, rank_cover
     * and desc.
     */
    public RankAdapter(int id) {
        super(id);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, RankEntity item) {

        // Positions 0 to 2 show their own badge image on R.id.rank_badge and colour the rank text
        // from a resource. Every later position hides the badge and uses grey #A5A5A5.
        switch (helper.getAdapterPosition()) {
            // Each top-three case makes the badge visible again, which a recycled row that had it
            // hidden needs.
            case 0:
                helper.setVisible(R.id.rank_badge, true);
                helper.setImageResource(R.id.rank_badge, R.drawable.rank_1);
                helper.setTextColorRes(R.id.rank_number, R.color.white);
                break;
            case 1:
                helper.setVisible(R.id.rank_badge, true);
                helper.setImageResource(R.id.rank_badge, R.drawable.rank_2);
                helper.setTextColorRes(R.id.rank_number, R.color.white);
                break;
            case 2:
                helper.setVisible(R.id.rank_badge, true);
                helper.setImageResource(R.id.rank_badge, R.drawable.rank_3);
                helper.setTextColorRes(R.id.rank_number, R.color.white);
                break;
            default:
                // Hiding the badge keeps a recycled top-three view from showing its old badge on a
                // lower rank.
                helper.setVisible(R.id.rank_badge, false);
                helper.setTextColor(R.id.rank_number, Color.parseColor("#A5A5A5"));
                break;
        }

        // The index is shifted by one for display: index 0 shows "1" and index 4 shows "5".
        helper.setText(R.id.rank_number, String.valueOf(helper.getAdapterPosition() + 1));
        // The hot value is placed between 播放 and 次, so a hot of 1200 gives 播放1200次.
        helper.setText(R.id.play_count, "播放" + item.getHot() + "次");
        helper.setText(R.id.tv_title, item.getTitle());
        // The cover uses 10 dp corners, shows placeholder while loading and error_image on
        // failure.
        com.bumptech.glide.Glide.with(getContext())
                .load(item.getImage())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error_image)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(10.0F))))
                .into((ImageView) helper.getView(R.id.rank_cover));

        // The description is set last. Nothing here is caught, so an exception in an earlier step
        // leaves it unset.
        helper.setText(R.id.desc, item.getDesc());
    }
}
