/*
 * Holds IDs of integer resources read with Resources.getInteger; 0x7f0c0002 is package 0x7F, type
 * 0x0C, entry 2.
 */
package com.nd.android.u.chat;

public final class R$integer {
    public static final int default_circle_indicator_orientation = 0x7f0c0002;
    public static final int default_title_indicator_footer_indicator_style = 0x7f0c0005;
}
