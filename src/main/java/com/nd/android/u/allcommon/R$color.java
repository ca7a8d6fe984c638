/*
 * Color resource IDs, each a compile-time constant, which becomes an actual color only at run time
 * through Resources.getColor or a ColorStateList lookup. Java copies constant values into every
 * class that reads them, so a changed ID here reaches those classes only after they are
 * recompiled.
 */
package com.nd.android.u.allcommon;

public final class R$color {
    public static final int bg_common_list_item_down = 2131296272;
    public static final int black = 2131296273;
    public static final int blue = 2131296274;
    /**
     * Fields are in alphabetical order but their values are not: btn_dialog_update is 2131296538
     * while blue, just above it, is 2131296274, so an ID can never be worked out from its
     * neighbour.
     */
    public static final int btn_dialog_update = 2131296538;
    public static final int chat_tab_bg = 2131296281;
    public static final int comment_hint = 2131296292;
    public static final int deal_success_green = 2131296294;
    public static final int default_circle_indicator_fill_color = 2131296295;
    public static final int default_circle_indicator_stroke_color = 2131296297;
    public static final int default_title_indicator_footer_color = 2131296529;
    public static final int default_title_indicator_selected_color = 2131296530;
    public static final int default_title_indicator_text_color = 2131296531;
    public static final int dialog_apk_full_size = 2131296302;
    public static final int dialog_apk_incremental_size = 2131296303;
    public static final int dialog_btn_text_normal = 2131296304;
    public static final int dialog_btn_text_pressed = 2131296305;
    public static final int flow_item_text_color = 2131296313;
    public static final int flow_item_text_name_color = 2131296314;
    public static final int gray = 2131296330;
    public static final int lightgoldenrodyellow = 2131296357;
    public static final int lightgrey = 2131296358;
    public static final int purchase_title = 2131296407;
    public static final int seperator_line = 2131296442;
    public static final int source_font = 2131296444;
    public static final int title_font = 2131296471;
    public static final int title_page_indicator = 2131296472;
    public static final int transparent = 2131296477;
    public static final int twenty_transparent_black = 2131296478;
    /**
     * username_text_color, at 2131296554, is the largest value in this class, above white at
     * 2131296490 even though it sorts before white.
     */
    public static final int username_text_color = 2131296554;
    public static final int wblst_url_blue_color = 2131296488;
    public static final int weibo_comment_list_item_content_color = 2131296489;
    public static final int white = 2131296490;
}
