/*
 * Declares color resource IDs as int constants; each is a handle to pass to the platform's color
 * lookup, not a color value itself. They are compile-time constants, so Java copies the values
 * into every class that reads them, and a changed value takes effect there only after those
 * classes are recompiled.
 */
package com.nd.calendar;

public final class R$color {
    public static final int gray = 2131296330;
    /**
     * hl_chong, hl_ji and hl_yi each have an _old color one ID above the base, e.g. hl_chong_color
     * 2131296332 and hl_chong_color_old 2131296333.
     */
    public static final int hl_chong_color = 2131296332;
    public static final int hl_chong_color_old = 2131296333;
    /**
     * Each hl text color's _dark_theme entry is its ID plus one, e.g. hl_chong_text_color
     * 2131296334 and hl_chong_text_color_dark_theme 2131296335.
     */
    public static final int hl_chong_text_color = 2131296334;
    public static final int hl_chong_text_color_dark_theme = 2131296335;
    public static final int hl_content_info_txt_old = 2131296336;
    public static final int hl_content_title_txt_old = 2131296337;
    public static final int hl_exp_content_main = 2131296339;
    public static final int hl_exp_content_old = 2131296340;
    public static final int hl_exp_orig = 2131296341;
    public static final int hl_ji_color = 2131296342;
    public static final int hl_ji_color_old = 2131296343;
    public static final int hl_ji_text_color = 2131296344;
    public static final int hl_ji_text_color_dark_theme = 2131296345;
    public static final int hl_other_text_color = 2131296346;
    public static final int hl_other_text_color_dark_theme = 2131296347;
    public static final int hl_title_bg_default_old = 2131296348;
    public static final int hl_yi_color = 2131296349;
    public static final int hl_yi_color_old = 2131296350;
    public static final int hl_yi_text_color = 2131296351;
    public static final int hl_yi_text_color_dark_theme = 2131296352;
    public static final int t_wearef_ref_bad = 2131296458;
    public static final int t_wearef_ref_good = 2131296459;
    public static final int warning_blue = 2131296479;
    public static final int warning_orange = 2131296481;
    public static final int warning_red = 2131296482;
    public static final int warning_white = 2131296486;
    public static final int warning_yellow = 2131296487;
}
