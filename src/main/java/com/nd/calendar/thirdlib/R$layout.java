/*
 * Holds ids of four layout resources, listed out of numeric order, with footer_vertical lowest and
 * header_vertical highest.
 */
package com.nd.calendar.thirdlib;

public final class R$layout {
    public static final int scene_pull_to_refresh_header_horizontal = 2130903430;
    public static final int scene_pull_to_refresh_header_vertical = 2130903432;
    public static final int scene_pull_to_refresh_footer_vertical = 2130903429;
    public static final int scene_pull_to_refresh_header_simple = 2130903431;
}
