/*
 * Eight XML resource IDs with type byte 0x11 and indices 0 to 7 in name order, which code can open
 * with Resources.getXml to get a parser over the compiled file.
 */
package com.belnofen.video;

public final class R$xml {
  public static final int bottombar_main_tabs = 0x7f110000;

  public static final int network_security_config = 0x7f110001;

  public static final int standalone_badge = 0x7f110002;

  public static final int standalone_badge_gravity_bottom_end = 0x7f110003;

  public static final int standalone_badge_gravity_bottom_start = 0x7f110004;

  public static final int standalone_badge_gravity_top_start = 0x7f110005;

  public static final int standalone_badge_offset = 0x7f110006;

  public static final int util_code_provider_paths = 0x7f110007;

  private R$xml() {}
}
