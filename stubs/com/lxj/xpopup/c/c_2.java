// Stand-in for the XPopup library's OnConfirmListener (not served by any registry): the confirm button was tapped.
package com.lxj.xpopup.c;

public interface c_2 {
    void a();
}
