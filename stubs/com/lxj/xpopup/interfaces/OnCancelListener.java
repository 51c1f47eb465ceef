// Stand-in for the XPopup library's OnCancelListener (not served by any registry): the cancel button was tapped.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
