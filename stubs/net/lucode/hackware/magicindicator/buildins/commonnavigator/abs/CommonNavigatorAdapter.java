// Stand-in for the MagicIndicator library's CommonNavigatorAdapter (not served by any registry):
// gives CommonNavigator its title count, its indicator and one title view per index.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Unlike MagicIndicator's adapter, this stub has no notifyDataSetChanged or getTitleWeight.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerIndicator getIndicator(Context context);

    public abstract IPagerTitleView getTitleView(Context context, int index);
}
