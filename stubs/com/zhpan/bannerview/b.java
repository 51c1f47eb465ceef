// Stand-in for the BannerViewPager library's BaseViewHolder (not served by any registry): one page's view.
package com.zhpan.bannerview;

import android.view.View;
import android.widget.TextView;

public class b<T> {
    public final View itemView;

    public b(View itemView) {
        this.itemView = itemView;
    }

    /** setText. */
    public void b(int viewId, String text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }
}
