// Stand-in for the BannerViewPager library's BaseViewHolder (not served by any registry): one page's view.
package com.zhpan.bannerview;

import android.view.View;
import android.widget.TextView;

public class BaseViewHolder<T> {
    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public void setText(int viewId, String text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }
}
