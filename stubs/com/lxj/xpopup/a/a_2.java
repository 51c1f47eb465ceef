// Stand-in for the XPopup library's builder (not served by any registry): collects the options and
// the callback, and hands them to the popup it builds or is given. i = close on back,
// j = close on a tap outside, k = dim background, l / m = the content's max height / width in px,
// n = move up for the keyboard (these popups hold no text input, so it changes nothing).
package com.lxj.xpopup.a;

import android.content.Context;

import com.lxj.xpopup.c.a;
import com.lxj.xpopup.c.c_2;
import com.lxj.xpopup.c.f;
import com.lxj.xpopup.c.i;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

public class a_2 {
    private final Context context;
    private final BasePopupView.Options options = new BasePopupView.Options();

    public a_2(Context context) {
        this.context = context;
    }

    public a_2 p(i callback) {
        options.callback = callback;
        return this;
    }

    public a_2 i(boolean dismissOnBackPressed) {
        options.dismissOnBackPressed = dismissOnBackPressed;
        return this;
    }

    public a_2 j(boolean dismissOnTouchOutside) {
        options.dismissOnTouchOutside = dismissOnTouchOutside;
        return this;
    }

    public a_2 k(boolean hasShadowBg) {
        options.hasShadowBg = hasShadowBg;
        return this;
    }

    public a_2 l(int maxHeight) {
        options.maxHeight = maxHeight;
        return this;
    }

    public a_2 m(int maxWidth) {
        options.maxWidth = maxWidth;
        return this;
    }

    public a_2 n(boolean moveUpToKeyboard) {
        return this;
    }

    public BasePopupView f(BasePopupView popup) {
        popup.options = options;
        return popup;
    }

    public LoadingPopupView g(CharSequence title) {
        return (LoadingPopupView) f(new LoadingPopupView(context, title));
    }

    public BasePopupView a(CharSequence title, String[] data, f listener) {
        return f(new CenterListPopupView(context, title, data, listener));
    }

    public ConfirmPopupView d(CharSequence title, CharSequence content, CharSequence cancelText, CharSequence confirmText,
                              c_2 confirmListener, a cancelListener, boolean hideCancel) {
        return (ConfirmPopupView) f(new ConfirmPopupView(context, title, content, cancelText, confirmText,
                confirmListener, cancelListener, hideCancel));
    }
}
