// Stand-in for the MagicIndicator library's IPagerTitleView (not served by any registry).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

public interface d_2 {
    /** How selected this title is: 0 = not at all, 1 = fully. */
    void onSelectionChanged(float fraction);
}
