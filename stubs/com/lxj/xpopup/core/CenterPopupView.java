// Stand-in for the XPopup library's centre popup (not served by any registry): the content sits in
// the middle of the window. panel() and text() build the built-in popups' white rounded box.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        // With maxWidth left at 0 the width has no limit here, while XPopup caps a centre popup to
        // part of the screen width by default.
        super(context, Gravity.CENTER);
    }

    protected LinearLayout panel() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        box.setBackground(bg);
        box.setPadding(dp(20), dp(16), dp(20), dp(16));
        box.setMinimumWidth(dp(250));
        return box;
    }

    /** A label, gone when it has no text. */
    protected TextView text(CharSequence s, float sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
        return view;
    }
}
