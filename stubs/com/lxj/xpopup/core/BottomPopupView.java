// Stand-in for the XPopup library's bottom popup (not served by any registry): the content spans
// the window's width at its bottom edge.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        // No drag-down to close here, unlike XPopup's bottom popup, which allows it by default.
        super(context, Gravity.BOTTOM);
    }
}
