/*
 * Holds integer keys for boolean resources, passed to an Android resource lookup such as
 * Resources.getBoolean rather than used as flags. All keys share the upper 16 bits 0x7f08 and
 * differ only in the low index, 0x0000 to 0x000b.
 */
package com.nd.yuanweather;

public final class R$bool {
  public static final int abs__action_bar_embed_tabs = 0x7f080000;
  public static final int abs__action_bar_expanded_action_views_exclusive = 0x7f080001;
  public static final int abs__config_actionMenuItemAllCaps = 0x7f080002;
  public static final int abs__config_allowActionMenuItemTextWithIcon = 0x7f080003;
  public static final int abs__config_showMenuShortcutsWhenKeyboardPresent = 0x7f080004;
  public static final int abs__split_action_bar_is_narrow = 0x7f080005;
  public static final int default_circle_indicator_centered = 0x7f080006;
  public static final int default_circle_indicator_snap = 0x7f080007;
  /**
   * Declared between the circle indicator and spb keys but given 0x000b, the highest index here,
   * so declaration order and index order differ.
   */
  public static final int default_title_indicator_selected_bold = 0x7f08000b;
  public static final int spb_default_mirror_mode = 0x7f080008;
  public static final int spb_default_progressiveStart_activated = 0x7f080009;
  public static final int spb_default_reversed = 0x7f08000a;
}
