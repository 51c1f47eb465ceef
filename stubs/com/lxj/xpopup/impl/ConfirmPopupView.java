// Stand-in for the XPopup library's confirm popup (not served by any registry): title, content and
// cancel / confirm buttons; a button closes the popup, then calls its listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title, content, cancelText, confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean hideCancel;
    private TextView contentView, confirmView;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean hideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.hideCancel = hideCancel;
    }

    @Override
    protected View createContent(ViewGroup parent) {
        LinearLayout box = panel();
        TextView titleView = text(title, 18, 0xFF222222);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView);
        contentView = text(content, 15, 0xFF666666);
        contentView.setPadding(0, dp(12), 0, dp(12));
        box.addView(contentView);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        TextView cancelView = text(cancelText, 15, 0xFF999999);
        if (hideCancel) {
            cancelView.setVisibility(GONE);
        }
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        confirmView = text(confirmText, 15, 0xFF1E88E5);
        // Confirm always closes the popup before its listener runs; the library calls the listener
        // first and closes only when auto-dismiss is on.
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        cancelView.setPadding(dp(12), dp(8), dp(12), dp(8));
        confirmView.setPadding(dp(12), dp(8), dp(12), dp(8));
        buttons.addView(cancelView);
        buttons.addView(confirmView);
        box.addView(buttons);
        return box;
    }

    /** Null until the popup is first shown. */
    public TextView getContentTextView() {
        return contentView;
    }

    public TextView getConfirmTextView() {
        return confirmView;
    }
}
