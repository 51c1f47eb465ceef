// Stand-in for the leochuan ViewPagerLayoutManager library's ScaleLayoutManager (not served by any
// registry): the row of ViewPagerLayoutManager with each item shrunk by its distance from the centre.
package com.leochuan;

import android.content.Context;
import android.view.View;

public class ScaleLayoutManager extends ViewPagerLayoutManager {
    private static final float MIN_SCALE = 0.8f;

    public ScaleLayoutManager(Context context, int itemSpace) {
        super(itemSpace);
    }

    @Override
    protected void transform(View child, float distance) {
        float scale = 1 - (1 - MIN_SCALE) * Math.min(1, Math.abs(distance));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
