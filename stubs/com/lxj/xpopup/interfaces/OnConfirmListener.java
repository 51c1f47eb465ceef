// Stand-in for the XPopup library's OnConfirmListener (not served by any registry): the confirm button was tapped.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
