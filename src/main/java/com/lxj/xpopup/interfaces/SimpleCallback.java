/*
 * Each override has an empty body, so an instance passed as an XPopupCallback ignores drag,
 * keyboard and show events until a subclass overrides them.
 */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Empty implementations of XPopupCallback's callbacks, so callers override only the ones they need.
 */
public class SimpleCallback implements XPopupCallback {
    @Override public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

    }

    @Override
    public void onKeyBoardStateChanged(BasePopupView popupView, int position) {

    }

    @Override public void onShow(BasePopupView popupView) {

    }
}
