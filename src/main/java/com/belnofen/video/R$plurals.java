/*
 * One plurals ID for Resources.getQuantityString, which picks a text form by count.
 */
package com.belnofen.video;

public final class R$plurals {
  public static final int mtrl_badge_content_description = 0x7f0d0000;

  private R$plurals() {}
}
