// Stand-in for the BannerViewPager library's BannerViewPager (not served by any registry): pages built
// from data through a BaseBannerAdapter on an androidx ViewPager, advancing by themselves every
// interval while there is more than one page and the view is attached and resumed, page taps reported
// to a listener, and a row of dots marking the current page.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager pager;
    private final Dots dots;
    private final List<T> data = new ArrayList<>();
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener pageClickListener;
    private int interval = 3000;
    private boolean paused;
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            // From the last page the next tick smooth-scrolls back to page 0 past every page (3
            // pages: 0, 1, 2, then back to 0); the library loops by default and keeps moving
            // forward instead.
            if (data.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
            startLoop();
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter == null ? 0 : data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every page inflates the layout of view type 0; the library asks the adapter's
                // getViewType for each position, so pages with different layouts are not possible
                // here.
                View page = LayoutInflater.from(container.getContext()).inflate(adapter.getLayoutId(0), container, false);
                adapter.bindData(new BaseViewHolder<T>(page), data.get(position), position, data.size());
                page.setOnClickListener(v -> {
                    if (pageClickListener != null) pageClickListener.onPageClick(v, position);
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dots.invalidate();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new Dots(context);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Pauses the auto-advance while the owner is paused. */
    public void setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_PAUSE) {
                paused = true;
                stopLoop();
            } else if (event == Lifecycle.Event.ON_RESUME) {
                paused = false;
                startLoop();
            }
        });
    }

    public void setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
    }

    /** In ms. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /** Shows the pages of the data held. */
    public void create() {
        pager.getAdapter().notifyDataSetChanged();
        dots.invalidate();
        startLoop();
    }

    public void refreshData(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        create();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public List<T> getData() {
        return data;
    }

    /** How much of the neighbour pages shows on each side. */
    public void setRevealWidth(int revealWidth) {
        pager.setPadding(revealWidth, 0, revealWidth, 0);
        pager.setClipToPadding(false);
    }

    public void setPageMargin(int margin) {
        pager.setPageMargin(margin);
    }

    /** 8 (multi-page scale) shrinks the pages beside the current one. */
    public void setPageStyle(int pageStyle) {
        pager.setPageTransformer(false, pageStyle != 8 ? null : (page, position) -> {
            int client = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
            float distance = client > 0 ? position - (float) pager.getPaddingLeft() / client : position;
            page.setScaleY(1 - 0.15f * Math.min(1, Math.abs(distance)));
        });
    }

    /** The dots move page by page whatever the mode. */
    public void setIndicatorSlideMode(int slideMode) {
    }

    /** The dots are always round-ended bars. */
    public void setIndicatorStyle(int style) {
    }

    public void setIndicatorSliderColor(int normalColor, int checkedColor) {
        dots.normalColor = normalColor;
        dots.checkedColor = checkedColor;
        dots.invalidate();
    }

    public void setIndicatorSliderRadius(int normalRadius, int checkedRadius) {
        dots.normalRadius = normalRadius;
        dots.checkedRadius = checkedRadius;
        dots.invalidate();
    }

    public void setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        dots.normalWidth = normalWidth;
        dots.checkedWidth = checkedWidth;
        dots.invalidate();
    }

    public void setIndicatorSliderGap(int gap) {
        dots.gap = gap;
        dots.invalidate();
    }

    public void setIndicatorHeight(int height) {
        dots.height = height;
        dots.invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) stopLoop();
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) startLoop();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    private void startLoop() {
        removeCallbacks(advance);
        if (isAttachedToWindow() && !paused && data.size() > 1) postDelayed(advance, interval);
    }

    private void stopLoop() {
        removeCallbacks(advance);
    }

    /** A row of bars at the bottom centre, the current page's in the checked colour. */
    private class Dots extends View {
        int normalColor = 0x88FFFFFF, checkedColor = 0xFFFFFFFF;
        int normalRadius, checkedRadius, normalWidth, checkedWidth, gap, height;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bar = new RectF();

        Dots(Context context) {
            super(context);
            normalRadius = checkedRadius = gap = BannerUtils.dp2px(4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = data.size();
            if (count < 2) return;
            int current = pager.getCurrentItem();
            float total = gap * (count - 1);
            for (int i = 0; i < count; i++) total += barWidth(i == current);
            float left = (getWidth() - total) / 2;
            float bottom = getHeight() - BannerUtils.dp2px(10);
            for (int i = 0; i < count; i++) {
                boolean checked = i == current;
                float w = barWidth(checked);
                float h = height > 0 ? height : 2 * (checked ? checkedRadius : normalRadius);
                bar.set(left, bottom - h, left + w, bottom);
                paint.setColor(checked ? checkedColor : normalColor);
                canvas.drawRoundRect(bar, Math.min(w, h) / 2, Math.min(w, h) / 2, paint);
                left += w + gap;
            }
        }

        private float barWidth(boolean checked) {
            int width = checked ? checkedWidth : normalWidth;
            return width > 0 ? width : 2 * (checked ? checkedRadius : normalRadius);
        }
    }
}
