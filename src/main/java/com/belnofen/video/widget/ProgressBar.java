/*
 * Draws a spinner by hand: a round-capped ring arc of 270 degrees whose start angle comes from the
 * uptime clock on every draw. The constructor sets the size and stroke, and the setters can change
 * them later. onDraw asks for the next animation frame while the view's own visibility is VISIBLE,
 * so the ring keeps turning with no timer.
 */
package com.belnofen.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning ring: a three-quarter arc that turns once a second while the view is shown.
 */
public class ProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int radius;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GRAY);
        // Stroke and radius start at 2dp and 20dp; at density 3 that is 6px and 60px.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
        radius = Math.round(context.getResources().getDisplayMetrics().density * 20);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * The width is used as pixels with no density scaling; layout is requested because onMeasure
     * adds the stroke to the size.
     */
    public void setstrokeWidth(int width) {
        paint.setStrokeWidth(width);
        requestLayout();
        invalidate();
    }

    public void setradius(int radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = 2 * radius + Math.round(paint.getStrokeWidth()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r shrinks when the view is smaller than asked, so the centered stroke stays inside: a
        // 100px square with a 6px stroke gives r at most 47.
        float r = Math.min(radius, (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2);
        float cx = getWidth() / 2F, cy = getHeight() / 2F;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Maps the millisecond within the current second to an angle, so 250ms in gives 90 degrees
        // and one full turn takes a second.
        float start = (SystemClock.uptimeMillis() % 1000) * 360F / 1000;
        canvas.drawArc(oval, start, 270, false, paint);
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }
}
