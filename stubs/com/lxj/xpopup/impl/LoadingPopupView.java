// Stand-in for the XPopup library's loading popup (not served by any registry): a spinner with the
// title under it, in the middle of the window.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    private final CharSequence title;

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    @Override
    protected View createContent(ViewGroup parent) {
        LinearLayout box = panel();
        box.setMinimumWidth(0);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(new ProgressBar(getContext()));
        box.addView(text(title, 15, 0xFF333333));
        return box;
    }
}
