/*
 * Holds int constants, one per dimension resource, for passing to Android's Resources methods such
 * as getDimension or getDimensionPixelSize, which return a size for the current screen. The class
 * has no behaviour of its own. The actual sizes live in the resource table packaged with the app,
 * and these IDs are the keys used to look them up. Every value here shares the prefix 0x7f0b: 0x7f
 * is the app package byte, 0x0b is the type byte for these dimension entries, and the low 16 bits
 * are the entry index. Because the fields are compile-time constants, Java copies the numbers into
 * each caller's class file, so a value changed here reaches a caller only once that caller is
 * recompiled.
 */
package com.nd.yuanweather;

/**
 * The class is final and has only static members, so nothing subclasses it and the fields are read
 * through the class name. The fields are plain ints, so the compiler cannot tell a dimension ID
 * from any other int, and passing one where, say, a menu ID is expected only shows up when the
 * lookup runs.
 */
public final class R$dimen {
    /**
     * Entry index 0x0000. From here the indices mostly climb by one in alphabetical field order,
     * but not for every field, so a neighbour's value cannot be worked out from its position.
     */
    public static final int BasicTextSize=0x7f0b0000;
    public static final int ChattingContentMinHeight=0x7f0b0001;
    public static final int abs__action_bar_default_height=0x7f0b0002;
    public static final int abs__action_bar_icon_vertical_padding=0x7f0b0003;
    public static final int abs__action_bar_subtitle_bottom_margin=0x7f0b0004;
    public static final int abs__action_bar_subtitle_text_size=0x7f0b0005;
    public static final int abs__action_bar_subtitle_top_margin=0x7f0b0006;
    public static final int abs__action_bar_title_text_size=0x7f0b0007;
    public static final int abs__action_button_min_width=0x7f0b0008;
    public static final int abs__config_prefDialogWidth=0x7f0b0009;
    /**
     * This field breaks the alphabetical run: its entry 0x00a0 is 160, while the field above holds
     * 0x0009 and the one below holds 0x000a. Look each constant up by name and never compute one
     * ID from another.
     */
    public static final int abs__dialog_min_width_major=0x7f0b00a0;
    public static final int abs__dialog_min_width_minor=0x7f0b00a1;
    public static final int abs__dropdownitem_icon_width=0x7f0b000a;
    public static final int abs__dropdownitem_text_padding_left=0x7f0b000b;
    public static final int abs__dropdownitem_text_padding_right=0x7f0b000c;
    public static final int abs__search_view_preferred_width=0x7f0b000d;
    public static final int abs__search_view_text_min_width=0x7f0b000e;
    public static final int add_city_gird_view_vertical_spacing=0x7f0b000f;
    /**
     * Entries 0x009a and 0x009b (154 and 155) belong to a later block that also holds bk_height,
     * info_header_height, setting_item_divider_height and sns_plat_grid_spacing, running up to
     * 0x009f.
     */
    public static final int alarm_edit_wheelview_height=0x7f0b009a;
    public static final int alarm_edit_wheelview_width=0x7f0b009b;
    public static final int bazi_picker_day_txtsize=0x7f0b0010;
    public static final int bazi_picker_day_width=0x7f0b0011;
    public static final int bazi_picker_month_txtsize=0x7f0b0012;
    public static final int bazi_picker_month_width=0x7f0b0013;
    public static final int bazi_picker_year_txtsize=0x7f0b0014;
    public static final int bazi_picker_year_width=0x7f0b0015;
    public static final int bk_height=0x7f0b009c;
    public static final int cal_grid_spacing=0x7f0b0016;
    public static final int cal_list_day_sum=0x7f0b0017;
    public static final int cal_list_week_sum=0x7f0b0018;
    public static final int cal_schitem_size=0x7f0b0019;
    public static final int cal_schname_size=0x7f0b001a;
    public static final int calendar_add_remind_height=0x7f0b001b;
    public static final int calendar_addsch_tx=0x7f0b001c;
    public static final int calendar_right_size=0x7f0b001d;
    public static final int calendar_schitem_height=0x7f0b001e;
    public static final int calendar_schtitle_height=0x7f0b001f;
    public static final int calendar_wheel_text=0x7f0b0020;
    public static final int chat_say_face_size=0x7f0b0021;
    public static final int chat_tab_height=0x7f0b0022;
    public static final int chat_tab_margin=0x7f0b0023;
    public static final int city_nav_size=0x7f0b0024;
    public static final int citylistsize=0x7f0b0025;
    public static final int commonusesize=0x7f0b0026;
    public static final int commonyujisize=0x7f0b0027;
    public static final int curve_line_width=0x7f0b0028;
    public static final int curve_temp_size=0x7f0b0029;
    public static final int default_backimg_width=0x7f0b002a;
    public static final int default_circle_indicator_radius=0x7f0b002b;
    public static final int default_circle_indicator_stroke_width=0x7f0b002c;
    public static final int default_title_hight=0x7f0b002d;
    /**
     * The eight default_title_indicator_* constants take the last indices, 0x00a2 through 0x00a9
     * (162 to 169). The default_* names just above them stay in the low run at 0x002a to 0x002d.
     */
    public static final int default_title_indicator_clip_padding=0x7f0b00a2;
    public static final int default_title_indicator_footer_indicator_height=0x7f0b00a3;
    public static final int default_title_indicator_footer_indicator_underline_padding=0x7f0b00a4;
    public static final int default_title_indicator_footer_line_height=0x7f0b00a5;
    public static final int default_title_indicator_footer_padding=0x7f0b00a6;
    public static final int default_title_indicator_text_size=0x7f0b00a7;
    public static final int default_title_indicator_title_padding=0x7f0b00a8;
    public static final int default_title_indicator_top_padding=0x7f0b00a9;
    /**
     * The digits in dimen32 and dimen48 are only part of the names; a lookup returns whatever size
     * the resource table holds for the ID, not a number read from the name.
     */
    public static final int dimen32=0x7f0b002e;
    public static final int dimen48=0x7f0b002f;
    public static final int divine_delete_btn_width=0x7f0b0030;
    public static final int divine_input_button_margin=0x7f0b0031;
    public static final int divine_input_tvname_marginleft=0x7f0b0032;
    public static final int divine_radio_text_size=0x7f0b0033;
    public static final int divine_radio_text_size2=0x7f0b0034;
    public static final int drawer_menu_padding_top=0x7f0b0035;
    public static final int drawer_menu_row_margin_top=0x7f0b0036;
    public static final int font_size_small=0x7f0b0037;
    public static final int fortune_center_drawer_margin=0x7f0b0038;
    public static final int fortune_center_item_margin=0x7f0b0039;
    public static final int grid_emoji_height=0x7f0b003a;
    public static final int guide_button_margin_bottom=0x7f0b003b;
    public static final int header_footer_left_right_padding=0x7f0b003c;
    public static final int header_footer_top_bottom_padding=0x7f0b003d;
    public static final int hl_view3_textsize_title=0x7f0b003e;
    public static final int hl_view3_textsize_value=0x7f0b003f;
    public static final int holiday_item_height=0x7f0b0040;
    public static final int hours_graph_day_margin=0x7f0b0041;
    public static final int hours_graph_day_size=0x7f0b0042;
    public static final int index_dot_size=0x7f0b0043;
    public static final int index_value_text_size=0x7f0b0044;
    public static final int indicator_corner_radius=0x7f0b0045;
    public static final int indicator_internal_padding=0x7f0b0046;
    public static final int indicator_right_padding=0x7f0b0047;
    /**
     * Entry 0x009d sits in the later block, although the fields around it by name hold 0x0047 and
     * 0x0048.
     */
    public static final int info_header_height=0x7f0b009d;
    public static final int item_user_date_margin=0x7f0b0048;
    public static final int item_user_date_width=0x7f0b0049;
    public static final int item_user_padding=0x7f0b004a;
    public static final int keyboard_height=0x7f0b004b;
    public static final int msg_cont_size=0x7f0b004c;
    public static final int name_edit_edittext_margintop=0x7f0b004d;
    public static final int name_edit_nongli_birth_marginbottom=0x7f0b004e;
    public static final int name_edit_nongli_birth_margintop=0x7f0b004f;
    /**
     * As with dimen32, the digits in nd_10, nd_20 and nd_50 are part of the names only, and each
     * field still holds nothing but an ID.
     */
    public static final int nd_10=0x7f0b0050;
    public static final int nd_20=0x7f0b0051;
    public static final int nd_50=0x7f0b0052;
    public static final int nd_about_size=0x7f0b0053;
    public static final int nd_bind_phonenumber_paddingTop=0x7f0b0054;
    public static final int nd_btn_text_size=0x7f0b0055;
    public static final int nd_divider_height=0x7f0b0056;
    public static final int nd_goods_detail_size=0x7f0b0057;
    public static final int nd_goods_flag_h=0x7f0b0058;
    public static final int nd_goods_flag_w=0x7f0b0059;
    public static final int nd_image_size=0x7f0b005a;
    public static final int nd_item_divider=0x7f0b005b;
    public static final int nd_item_height=0x7f0b005c;
    public static final int nd_logout_text_size=0x7f0b005d;
    public static final int nd_margin_size=0x7f0b005e;
    public static final int nd_network_error_content_text_size=0x7f0b005f;
    public static final int nd_network_error_tip_text_size=0x7f0b0060;
    public static final int nd_option_item_marginLeft=0x7f0b0061;
    public static final int nd_option_margin_top=0x7f0b0062;
    public static final int nd_pay_password_tip_text_size=0x7f0b0063;
    public static final int nd_pay_service_text_size=0x7f0b0064;
    public static final int nd_pay_tip_text_size=0x7f0b0065;
    public static final int nd_platform_image_size=0x7f0b0066;
    public static final int nd_platform_image_size_large=0x7f0b0067;
    public static final int nd_platform_padding_size=0x7f0b0068;
    public static final int nd_portrait_add_text_size=0x7f0b0069;
    public static final int nd_records_time_text_size=0x7f0b006a;
    public static final int nd_records_title_text_size=0x7f0b006b;
    public static final int nd_register_agreement_text_size=0x7f0b006c;
    public static final int nd_register_sendsms_text_size=0x7f0b006d;
    public static final int pop_height=0x7f0b006e;
    public static final int post_bottom_height=0x7f0b006f;
    public static final int ptr_progress_bar_stroke_width=0x7f0b0070;
    public static final int scene_tab_height=0x7f0b0071;
    /**
     * Entry 0x009e is far from its neighbours by name, setting_item_space and
     * setting_title_margin, which hold 0x0072 and 0x0073.
     */
    public static final int setting_item_divider_height=0x7f0b009e;
    public static final int setting_item_space=0x7f0b0072;
    public static final int setting_title_margin=0x7f0b0073;
    public static final int shengxiao_luck_margin=0x7f0b0074;
    public static final int shengxiao_luck_verical_space=0x7f0b0075;
    public static final int sliding_menu_shadow_width=0x7f0b0076;
    public static final int smiley_node_size=0x7f0b0077;
    /**
     * Entry 0x009f is the last of the 0x009a block, while the next field,
     * sns_platform_margin_right, returns to the main run at 0x0078.
     */
    public static final int sns_plat_grid_spacing=0x7f0b009f;
    public static final int sns_platform_margin_right=0x7f0b0078;
    public static final int spb_default_stroke_separator_length=0x7f0b0079;
    public static final int spb_default_stroke_width=0x7f0b007a;
    public static final int task_content_size=0x7f0b007b;
    public static final int task_remark_size=0x7f0b007c;
    public static final int task_title_text_size=0x7f0b007d;
    public static final int tempinfosize=0x7f0b007e;
    public static final int tempsize=0x7f0b007f;
    public static final int toolbarsize=0x7f0b0080;
    public static final int toolbarsize2=0x7f0b0081;
    public static final int toolsize=0x7f0b0082;
    public static final int ui_margin=0x7f0b0083;
    public static final int wbcmt_face_img_size=0x7f0b0084;
    public static final int wea_index_icon_size=0x7f0b0085;
    public static final int wea_index_sun_time_text_size=0x7f0b0086;
    public static final int wea_live_index_size=0x7f0b0087;
    public static final int wea_update_time_size=0x7f0b0088;
    public static final int weather_air_quality_height=0x7f0b0089;
    public static final int weather_air_quality_width=0x7f0b008a;
    public static final int weather_forecast_text_size=0x7f0b008b;
    public static final int weather_padding=0x7f0b008c;
    public static final int weather_temp_text_height=0x7f0b008d;
    public static final int weather_title_text_size=0x7f0b008e;
    public static final int weathertextsize=0x7f0b008f;
    public static final int weeksize=0x7f0b0090;
    public static final int widget_astro_clock_size=0x7f0b0091;
    public static final int widget_astro_text_size=0x7f0b0092;
    public static final int widget_astro_top=0x7f0b0093;
    public static final int widget_cal_day_num_size=0x7f0b0094;
    public static final int widget_cal_grid_spacing=0x7f0b0095;
    public static final int widget_cal_nongli_size=0x7f0b0096;
    public static final int xinqisize=0x7f0b0097;
    public static final int yujibtnsize=0x7f0b0098;
    /**
     * This is the last field by name, at entry 0x0099 (153), the top of the main run. The highest
     * index in this class is 0x00a9, on default_title_indicator_top_padding.
     */
    public static final int yujichongsize=0x7f0b0099;

    /**
     * Empty public constructor; an instance carries no state, since every member is a static
     * constant.
     */
    public R$dimen() {
    }
}
