// Stand-in for the XPopup library's popup callback (XPopupCallback; not served by any registry).
// a = onCreated, b = onDrag, c = onKeyBoardStateChanged, d = onBackPressed (true = handled),
// e = beforeShow, f = onShow, g = onDismiss, h = beforeDismiss. The in-tree SimpleCallback (h)
// implements b, c and f, so the others have empty defaults here.
package com.lxj.xpopup.c;

import com.lxj.xpopup.core.BasePopupView;

public interface i {
    default void a(BasePopupView popupView) {
    }

    void b(BasePopupView popupView, int value, float percent, boolean upOrLeft);

    void c(BasePopupView popupView, int height);

    default boolean d(BasePopupView popupView) {
        return false;
    }

    default void e(BasePopupView popupView) {
    }

    void f(BasePopupView popupView);

    default void g(BasePopupView popupView) {
    }

    default void h(BasePopupView popupView) {
    }
}
