/*
 * Integer resource IDs read with Resources.getInteger; the number returned comes from the
 * resources, not from these ints.
 */
package com.nd.android.u.allcommon;

public final class R$integer {
    public static final int default_circle_indicator_orientation = 2131492866;
    public static final int default_title_indicator_footer_indicator_style = 2131492869;
}
