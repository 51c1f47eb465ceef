// Stand-in for the MagicIndicator library's CommonNavigator (not served by any registry): a
// horizontally scrolling row of title views with an indicator behind them, both following the
// page position reported by MagicIndicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView {
    private final FrameLayout content;
    private final LinearLayout titleContainer;
    private View indicator;
    private float scrollPivotX = 0.5f;
    private int position;
    private float offset;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        content.addView(titleContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        titleContainer.removeAllViews();
        if (indicator != null) content.removeView(indicator);
        indicator = null;
        position = 0;
        offset = 0;
        if (adapter == null) return;
        Context context = getContext();
        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            titleContainer.addView((View) adapter.getTitleView(context, i), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        IPagerIndicator pagerIndicator = adapter.getIndicator(context);
        if (pagerIndicator != null) {
            indicator = (View) pagerIndicator;
            content.addView(indicator, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        update();
    }

    /** Where (0..1 of the width) the current title settles when the row scrolls. */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void onPageSelected(int position) {
        onPageScrolled(position, 0);
    }

    public void onPageScrolled(int position, float offset) {
        this.position = position;
        this.offset = offset;
        update();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        update();
    }

    private void update() {
        int n = titleContainer.getChildCount();
        if (n == 0) return;
        int from = Math.max(0, Math.min(position, n - 1));
        float off = position < 0 || position >= n - 1 ? 0 : offset;
        int to = Math.min(from + 1, n - 1);
        // Each title gets a single fraction of how selected it is: 1 - off for the page being
        // left, off for the next, 0 for the rest (position 1, offset 0.25 gives 0.75 and 0.25).
        // The library's title views get onSelected, onDeselected, onEnter and onLeave calls
        // instead.
        for (int i = 0; i < n; i++) {
            ((IPagerTitleView) titleContainer.getChildAt(i)).onSelectionChanged(i == from ? 1 - off : i == to ? off : 0);
        }
        View fromView = titleContainer.getChildAt(from);
        View toView = titleContainer.getChildAt(to);
        if (indicator != null) ((IPagerIndicator) indicator).onTitlesScrolled(fromView, toView, off);
        if (getWidth() > 0) {
            float center = (fromView.getLeft() + fromView.getRight()) / 2f * (1 - off)
                    + (toView.getLeft() + toView.getRight()) / 2f * off;
            scrollTo((int) (center - getWidth() * scrollPivotX), 0);
        }
    }
}
