// Stand-in for the MagicIndicator library's CommonNavigatorAdapter (not served by any registry):
// gives CommonNavigator its title count, its indicator and one title view per index.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

public abstract class a {
    /** getCount. */
    public abstract int a();

    /** getIndicator. */
    public abstract c_2 b(Context context);

    /** getTitleView. */
    public abstract d_2 c(Context context, int index);
}
