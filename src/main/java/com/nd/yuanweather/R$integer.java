/*
 * Holds int IDs for integer resources, all with type byte 0x0c and entries 0 to 5, for passing to
 * Resources.getInteger to read each value.
 */
package com.nd.yuanweather;

public final class R$integer {
    public static final int abs__max_action_buttons=0x7f0c0000;
    public static final int chanel_home_ver=0x7f0c0001;
    public static final int default_circle_indicator_orientation=0x7f0c0002;
    public static final int spb_default_interpolator=0x7f0c0003;
    public static final int spb_default_sections_count=0x7f0c0004;
    public static final int default_title_indicator_footer_indicator_style=0x7f0c0005;

    public R$integer() {
    }
}
