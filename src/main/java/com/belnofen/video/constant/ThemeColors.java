/*
 * Shared color ints, parsed once at class load, for tab title text and the tab indicator fill.
 */
package com.belnofen.video.constant;

import android.graphics.Color;

public class ThemeColors {

   public static int normalColor = Color.parseColor("#666666");

   public static int selectedColor = Color.parseColor("#1DB69A");

   public static int indicatorColor = Color.parseColor("#EBF7F5");

}
