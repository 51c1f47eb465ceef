// Stand-in for the leochuan ViewPagerLayoutManager library's CenterSnapHelper (not served by any
// registry): after a scroll or fling, brings the item nearest the centre to the centre.
package com.leochuan;

import androidx.recyclerview.widget.LinearSnapHelper;

public class CenterSnapHelper extends LinearSnapHelper {
}
