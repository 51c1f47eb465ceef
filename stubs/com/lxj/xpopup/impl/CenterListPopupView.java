// Stand-in for the XPopup library's centre list popup (not served by any registry): a title over a
// list of texts; tapping one closes the popup and calls onSelect(position, text).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends CenterPopupView {
    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener listener;

    public CenterListPopupView(Context context, CharSequence title, String[] data, OnSelectListener listener) {
        super(context);
        this.title = title;
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected View createContent(ViewGroup parent) {
        LinearLayout box = panel();
        // The title row is added even when the title is empty, whereas XPopup's own list popup
        // hides its title view in that case.
        TextView titleView = text(title, 17, 0xFF222222);
        titleView.setPadding(0, 0, 0, dp(8));
        box.addView(titleView);
        LinearLayout items = new LinearLayout(getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        for (int n = 0; n < data.length; n++) {
            final int position = n;
            TextView item = text(data[n], 16, 0xFF333333);
            item.setPadding(0, dp(12), 0, dp(12));
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onSelect(position, data[position]);
                }
            });
            items.addView(item);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(items);
        box.addView(scroll);
        return box;
    }
}
