// Stand-in for the XPopup library's OnSelectListener (not served by any registry): a list item was tapped.
package com.lxj.xpopup.c;

public interface f {
    void a(int position, String text);
}
