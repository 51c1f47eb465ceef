// Stand-in for the XPopup library's popup callback (XPopupCallback; not served by any registry).
// onBackPressed returns true when it handled the back press. The in-tree SimpleCallback
// implements onDrag, onKeyBoardStateChanged and onShow, so the others have empty defaults here.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    default void onCreated(BasePopupView popupView) {
    }

    void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);

    void onKeyBoardStateChanged(BasePopupView popupView, int height);

    default boolean onBackPressed(BasePopupView popupView) {
        return false;
    }

    default void beforeShow(BasePopupView popupView) {
    }

    void onShow(BasePopupView popupView);

    default void onDismiss(BasePopupView popupView) {
    }

    default void beforeDismiss(BasePopupView popupView) {
    }
}
