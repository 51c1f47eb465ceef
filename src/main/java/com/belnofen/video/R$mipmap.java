/*
 * Six mipmap resource IDs with type byte 0x0c and indices 0 to 5 in name order, for lookup through
 * the app's Resources.
 */
package com.belnofen.video;

public final class R$mipmap {
  public static final int dkplayer_btn_back_off_15s = 0x7f0c0000;

  public static final int dkplayer_btn_fast_forward_15s = 0x7f0c0001;

  public static final int dkplayer_btn_movie_play = 0x7f0c0002;

  public static final int dkplayer_btn_movie_suspend = 0x7f0c0003;

  public static final int ic_launcher = 0x7f0c0004;

  public static final int ic_launcher_round = 0x7f0c0005;

  private R$mipmap() {}
}
