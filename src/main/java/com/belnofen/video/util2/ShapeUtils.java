/*
 * Builds a filled rectangle GradientDrawable with rounded corners and an optional stroke.
 */
package com.belnofen.video.util2;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtils {

    /** A rounded rectangle in fillColor; a negative strokeWidth draws no stroke. */
    public static GradientDrawable createShape(int radius, int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        // A width of zero still reaches setStroke. Only a negative width skips the stroke
        // entirely.
        if (strokeWidth >= 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
