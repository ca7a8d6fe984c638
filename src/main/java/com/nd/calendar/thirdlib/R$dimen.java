/*
 * Holds ids of two padding dimensions; the listing order is not numeric order.
 */
package com.nd.calendar.thirdlib;

public final class R$dimen {
    public static final int header_footer_top_bottom_padding = 2131427389;
    public static final int header_footer_left_right_padding = 2131427388;
}
