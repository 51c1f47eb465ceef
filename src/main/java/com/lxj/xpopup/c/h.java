package com.lxj.xpopup.c;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Empty implementations of i's callbacks, so callers override only the ones they need.
 */
public class h implements i {
    @Override public void b(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

    }

    @Override
    public void c(BasePopupView popupView, int position) {

    }

    @Override public void f(BasePopupView popupView) {

    }
}
