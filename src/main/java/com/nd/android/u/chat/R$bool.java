/*
 * Holds IDs of boolean resources read with Resources.getBoolean; default_circle_indicator_centered
 * is 0x7F080006, entry 6.
 */
package com.nd.android.u.chat;

public final class R$bool
{
    public static final int default_circle_indicator_centered = 2131230726;
    public static final int default_circle_indicator_snap = 2131230727;
    public static final int default_title_indicator_selected_bold = 2131230731;
}
