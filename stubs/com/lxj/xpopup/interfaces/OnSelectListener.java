// Stand-in for the XPopup library's OnSelectListener (not served by any registry): a list item was tapped.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
