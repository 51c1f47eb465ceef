// Stand-in for the MagicIndicator library's IPagerIndicator (not served by any registry).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * MagicIndicator's IPagerIndicator has onPageScrolled and onPositionDataProvide instead of this
 * one method taking the two title views.
 */
public interface IPagerIndicator {
    /** The indicator stands offset (0..1) of the way from the title from to the title to. */
    void onTitlesScrolled(View from, View to, float offset);
}
