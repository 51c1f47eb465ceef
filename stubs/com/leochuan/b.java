// Stand-in for the leochuan ViewPagerLayoutManager library's CenterSnapHelper (not served by any
// registry): after a scroll or fling, brings the item nearest the centre to the centre.
package com.leochuan;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class b extends LinearSnapHelper {
    /** attachToRecyclerView. */
    public void d(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }
}
