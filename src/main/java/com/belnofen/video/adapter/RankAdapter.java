package com.belnofen.video.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnofen.video.entity.RankEntity;

import org.jetbrains.annotations.NotNull;

public class RankAdapter extends BaseQuickAdapter<RankEntity, BaseViewHolder> {

    public RankAdapter(int id) {
        super(id);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, RankEntity item) {

        // Positions 0 to 2 show their own badge image on view 2131231018 and colour the rank text
        // from a resource. Every later position hides the badge and uses grey #A5A5A5.
        switch (helper.getAdapterPosition()) {
            case 0:
                helper.setVisible(2131231018, true);
                helper.setImageResource(2131231018, 2131165447);
                helper.setTextColorRes(2131231365, 2131034413);
                break;
            case 1:
                helper.setVisible(2131231018, true);
                helper.setImageResource(2131231018, 2131165448);
                helper.setTextColorRes(2131231365, 2131034413);
                break;
            case 2:
                helper.setVisible(2131231018, true);
                helper.setImageResource(2131231018, 2131165449);
                helper.setTextColorRes(2131231365, 2131034413);
                break;
            default:
                helper.setVisible(2131231018, false);
                helper.setTextColor(2131231365, Color.parseColor("#A5A5A5"));
                break;
        }

        // The rank is 1-based. Adapter position 0 shows "1", position 9 shows "10".
        helper.setText(2131231365, String.valueOf(helper.getAdapterPosition() + 1));
        // Builds the play count label from getHot(). A hot value of 120 gives "播放120次".
        helper.setText(2131231351, "播放" + item.getHot() + "次");
        helper.setText(2131231356, item.getTitle());
        com.bumptech.glide.Glide.with(getContext())
                .load(item.getImage())
                .placeholder(2131165442)
                .error(2131165352)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(10.0F))))
                .into((ImageView) helper.getView(2131231008));

        helper.setText(2131231355, item.getDesc());
    }
}
