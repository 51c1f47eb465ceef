// Stand-in for the MagicIndicator library's IPagerTitleView (not served by any registry).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * MagicIndicator's IPagerTitleView has onSelected, onDeselected, onEnter and onLeave instead of
 * this one fraction.
 */
public interface IPagerTitleView {
    /** How selected this title is: 0 = not at all, 1 = fully. */
    void onSelectionChanged(float fraction);
}
