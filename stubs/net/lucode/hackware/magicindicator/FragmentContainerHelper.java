// Stand-in for the MagicIndicator library's FragmentContainerHelper (not served by any registry):
// moves a MagicIndicator to a selected page with an animation.
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class FragmentContainerHelper {
    private final MagicIndicator indicator;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private int duration = 150;
    private int lastIndex;
    private float current;
    private ValueAnimator animator;

    public FragmentContainerHelper(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Selects index and slides the indicator there from where it is. */
    public void handlePageSelected(int index) {
        if (index == lastIndex) return;
        lastIndex = index;
        if (animator != null) animator.cancel();
        indicator.onPageSelected(index);
        animator = ValueAnimator.ofFloat(current, index);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.addUpdateListener(an -> {
            current = (float) an.getAnimatedValue();
            int position = (int) Math.floor(current);
            indicator.onPageScrolled(position, current - position, 0);
        });
        animator.start();
    }
}
