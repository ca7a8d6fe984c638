/*
 * Maps color resource names to integer keys that code hands to Android resource lookups, such as
 * Resources.getColor, to get the actual color. Every key shares the upper 16 bits 0x7f09, so none
 * collides with a 0x7f08 boolean key; only the low 16 bits tell colors apart. The class holds only
 * constants, so nothing here runs or keeps state. Names are declared in ASCII order, which the
 * indices do not follow across the whole list.
 */
package com.nd.yuanweather;

/**
 * Each field is a public static final int with a constant initializer, so Java copies its value
 * into every class that reads it at compile time; changing a number here without recompiling those
 * classes leaves them using the old key. The int is a lookup key, not an ARGB color, so it must go
 * through a resource lookup before anything is drawn with it.
 */
public final class R$color {
  /**
   * Capitalized names come first because ASCII puts uppercase letters before lowercase, so
   * NormalDateColor through ToastBgColor precede about_copy_text_color, and their indices run
   * 0x0000 to 0x0005 in that order.
   */
  public static final int NormalDateColor = 0x7f090000;
  public static final int NormalDateColor_light = 0x7f090001;
  public static final int TextColorBlack = 0x7f090002;
  public static final int TextColorGray = 0x7f090003;
  public static final int TextColorWhite = 0x7f090004;
  public static final int ToastBgColor = 0x7f090005;
  public static final int about_copy_text_color = 0x7f090006;
  public static final int abs__background_holo_dark = 0x7f090007;
  public static final int abs__background_holo_light = 0x7f090008;
  public static final int abs__bright_foreground_disabled_holo_dark = 0x7f090009;
  public static final int abs__bright_foreground_disabled_holo_light = 0x7f09000a;
  public static final int abs__bright_foreground_holo_dark = 0x7f09000b;
  public static final int abs__bright_foreground_holo_light = 0x7f09000c;
  /**
   * Indices jump here from 0x000c to 0x0114. A second run of keys, 0x0114 to 0x012b, is spread
   * through the list by name, and these four abs__primary_text entries open it; inside that run
   * the indices rise in the same name order as the main run.
   */
  public static final int abs__primary_text_disable_only_holo_dark = 0x7f090114;
  public static final int abs__primary_text_disable_only_holo_light = 0x7f090115;
  public static final int abs__primary_text_holo_dark = 0x7f090116;
  public static final int abs__primary_text_holo_light = 0x7f090117;
  public static final int alm_shengxiao_content_light_selector = 0x7f090118;
  /**
   * The main run resumes at 0x000d right after the jump, so sorting fields by name does not sort
   * them by key, and a key's neighbours in this file are not its neighbouring indices.
   */
  public static final int almanac_circle_arc = 0x7f09000d;
  public static final int astro_color_title = 0x7f09000e;
  public static final int bgColor = 0x7f09000f;
  public static final int bg_common_list_item_down = 0x7f090010;
  public static final int black = 0x7f090011;
  public static final int blue = 0x7f090012;
  public static final int bright_yellow = 0x7f090013;
  public static final int btnColor = 0x7f090014;
  /**
   * btn_chart_text_color_selector, btn_dialog_update and btn_text_color_selector take 0x0119 to
   * 0x011b from the second run, while btnColor just above keeps 0x0014 in the main run; it sorts
   * first because 'C' comes before '_' in ASCII.
   */
  public static final int btn_chart_text_color_selector = 0x7f090119;
  public static final int btn_dialog_update = 0x7f09011a;
  public static final int btn_text_color_selector = 0x7f09011b;
  public static final int calendar_ad_text = 0x7f090015;
  public static final int calendar_big_month_color_new = 0x7f090016;
  public static final int calendar_week_text_dark = 0x7f090017;
  public static final int chat_bt_send_text = 0x7f09011c;
  public static final int chat_item_time_content = 0x7f090018;
  public static final int chat_tab_bg = 0x7f090019;
  public static final int city_mgr_btn_bk = 0x7f09001a;
  public static final int city_mgr_default_text = 0x7f09001b;
  public static final int city_mgr_grid_item_bk = 0x7f09001c;
  public static final int city_mgr_grid_item_frame = 0x7f09001d;
  public static final int city_mgr_grid_item_text = 0x7f09001e;
  public static final int city_mgr_grid_item_time = 0x7f09001f;
  public static final int city_mgr_hot_text = 0x7f090020;
  public static final int city_mgr_nav_color = 0x7f090021;
  public static final int city_mgr_tips_text = 0x7f090022;
  public static final int citytmpe = 0x7f090023;
  public static final int comment_hint = 0x7f090024;
  public static final int comment_tab_text_color_selector = 0x7f09011d;
  public static final int dark_theme_yellow = 0x7f090025;
  public static final int deal_success_green = 0x7f090026;
  public static final int default_circle_indicator_fill_color = 0x7f090027;
  public static final int default_circle_indicator_page_color = 0x7f090028;
  public static final int default_circle_indicator_stroke_color = 0x7f090029;
  public static final int default_note_text = 0x7f09002a;
  public static final int default_progress_bar_color = 0x7f09002b;
  public static final int default_text_color = 0x7f09002c;
  public static final int default_text_main_help = 0x7f09002d;
  /**
   * The three default_title_indicator keys sit in neither run: they hold 0x0111 to 0x0113, between
   * the end of the main run at 0x0110 and the start of the second at 0x0114. The boolean key with
   * the same prefix is likewise out of order in its own class.
   */
  public static final int default_title_indicator_footer_color = 0x7f090111;
  public static final int default_title_indicator_selected_color = 0x7f090112;
  public static final int default_title_indicator_text_color = 0x7f090113;
  public static final int dialog_apk_full_size = 0x7f09002e;
  public static final int dialog_apk_incremental_size = 0x7f09002f;
  public static final int dialog_btn_text_normal = 0x7f090030;
  public static final int dialog_btn_text_pressed = 0x7f090031;
  public static final int dialog_tiltle_blue = 0x7f090032;
  public static final int divine_corner_rect_text_color_selector = 0x7f09011e;
  public static final int downLoadBackFocus = 0x7f090033;
  public static final int downLoadBackNomal = 0x7f090034;
  public static final int downLoadBackPressed = 0x7f090035;
  public static final int downLoadTextNomal = 0x7f090036;
  public static final int downLoadTextPressed = 0x7f090037;
  public static final int drawer_menu_bg = 0x7f090038;
  public static final int flow_item_text_color = 0x7f090039;
  public static final int flow_item_text_name_color = 0x7f09003a;
  public static final int fortune_clear_btn_selector = 0x7f09011f;
  public static final int fortune_context_text_color = 0x7f09003b;
  public static final int fortune_no_data_text_color = 0x7f09003c;
  public static final int fortune_title_text_color = 0x7f09003d;
  public static final int gold = 0x7f09003e;
  public static final int graph_day_cur_color = 0x7f09003f;
  public static final int graph_future_bar_color = 0x7f090040;
  public static final int graph_future_line_color = 0x7f090041;
  public static final int graph_future_point_color = 0x7f090042;
  public static final int graph_future_text_color = 0x7f090043;
  public static final int graph_future_time_color = 0x7f090044;
  public static final int graph_night_color = 0x7f090045;
  public static final int graph_timeout_bar_color = 0x7f090046;
  public static final int graph_timeout_line_color = 0x7f090047;
  public static final int graph_timeout_ponit_color = 0x7f090048;
  public static final int graph_timeout_text_color = 0x7f090049;
  public static final int gray = 0x7f09004a;
  public static final int guide_bkg_color = 0x7f09004b;
  public static final int hl_chong_color = 0x7f09004c;
  public static final int hl_chong_color_old = 0x7f09004d;
  public static final int hl_chong_text_color = 0x7f09004e;
  public static final int hl_chong_text_color_dark_theme = 0x7f09004f;
  public static final int hl_content_info_txt_old = 0x7f090050;
  public static final int hl_content_title_txt_old = 0x7f090051;
  public static final int hl_exp_content = 0x7f090052;
  public static final int hl_exp_content_main = 0x7f090053;
  public static final int hl_exp_content_old = 0x7f090054;
  public static final int hl_exp_orig = 0x7f090055;
  public static final int hl_ji_color = 0x7f090056;
  public static final int hl_ji_color_old = 0x7f090057;
  public static final int hl_ji_text_color = 0x7f090058;
  public static final int hl_ji_text_color_dark_theme = 0x7f090059;
  public static final int hl_other_text_color = 0x7f09005a;
  public static final int hl_other_text_color_dark_theme = 0x7f09005b;
  public static final int hl_title_bg_default_old = 0x7f09005c;
  public static final int hl_yi_color = 0x7f09005d;
  public static final int hl_yi_color_old = 0x7f09005e;
  public static final int hl_yi_text_color = 0x7f09005f;
  public static final int hl_yi_text_color_dark_theme = 0x7f090060;
  public static final int hour_timeout_color = 0x7f090061;
  public static final int huangli_gl_date = 0x7f090062;
  public static final int im_divine_btn_color = 0x7f090063;
  public static final int ji_color_dark = 0x7f090064;
  public static final int lightgoldenrodyellow = 0x7f090065;
  public static final int lightgrey = 0x7f090066;
  public static final int listnoncolor = 0x7f090067;
  public static final int live_index_detail_text_color = 0x7f090068;
  public static final int live_index_item_text_color = 0x7f090069;
  public static final int live_index_title_text_color = 0x7f09006a;
  public static final int main_action_mode_bg = 0x7f09006b;
  public static final int md__defaultBackground = 0x7f09006c;
  public static final int menu_submit_color = 0x7f09006d;
  public static final int menu_submit_color_2 = 0x7f09006e;
  public static final int menu_text_color_selector = 0x7f090120;
  public static final int name_btn_blue_textcolor = 0x7f090121;
  public static final int name_divine_alpha_color_1 = 0x7f09006f;
  public static final int name_divine_color_1 = 0x7f090070;
  public static final int name_divine_color_2 = 0x7f090071;
  public static final int name_divine_color_3 = 0x7f090072;
  public static final int nd_account_register_agreement_color = 0x7f090073;
  public static final int nd_background = 0x7f090074;
  public static final int nd_balance_color = 0x7f090075;
  public static final int nd_black = 0x7f090076;
  public static final int nd_blue = 0x7f090077;
  public static final int nd_btn_font_color = 0x7f090078;
  public static final int nd_conform_pay_font_color = 0x7f090079;
  public static final int nd_dark_blue = 0x7f09007a;
  public static final int nd_dark_color = 0x7f09007b;
  public static final int nd_font_color = 0x7f09007c;
  public static final int nd_gray = 0x7f09007d;
  public static final int nd_green = 0x7f09007e;
  public static final int nd_hint = 0x7f09007f;
  public static final int nd_list_view_divider = 0x7f090080;
  public static final int nd_list_view_item_bg_1 = 0x7f090081;
  public static final int nd_list_view_item_bg_2 = 0x7f090082;
  public static final int nd_network_error_color = 0x7f090083;
  public static final int nd_orchid_color = 0x7f090084;
  public static final int nd_pay_color = 0x7f090085;
  public static final int nd_portrait_add_color = 0x7f090086;
  public static final int nd_recharge_pay_record_bg_color = 0x7f090087;
  public static final int nd_records_time_bg_color_1 = 0x7f090088;
  public static final int nd_records_time_bg_color_2 = 0x7f090089;
  public static final int nd_records_time_color = 0x7f09008a;
  public static final int nd_records_title_color = 0x7f09008b;
  public static final int nd_red = 0x7f09008c;
  public static final int nd_regist_greement_bg = 0x7f09008d;
  public static final int nd_user_setting_hint_color = 0x7f09008e;
  public static final int nd_white = 0x7f09008f;
  public static final int notify_bg_color = 0x7f090090;
  public static final int pay_channel_color = 0x7f090091;
  public static final int pay_order_color = 0x7f090092;
  public static final int pay_order_name_color = 0x7f090093;
  public static final int pm_explain_ohter_text = 0x7f090094;
  public static final int pm_explain_text = 0x7f090095;
  public static final int pm_title_text_color = 0x7f090096;
  public static final int purchase_title = 0x7f090097;
  public static final int red = 0x7f090098;
  public static final int scene_body_div = 0x7f090099;
  public static final int scene_btn_topic_upload_selected = 0x7f09009a;
  public static final int scene_grid_item_tv = 0x7f09009b;
  public static final int scene_no_pic_dark = 0x7f09009c;
  public static final int scene_post_blue = 0x7f09009d;
  /**
   * scene_post_commentable and scene_tag_color_selector take 0x0122 and 0x0123 from the second
   * run, while the scene keys around them continue the main run from 0x0099 to 0x009e.
   */
  public static final int scene_post_commentable = 0x7f090122;
  public static final int scene_tag_color_selector = 0x7f090123;
  public static final int scene_uploading_failed_text = 0x7f09009e;
  public static final int schedule_add_orange = 0x7f09009f;
  public static final int schedule_add_popbg = 0x7f0900a0;
  public static final int schedule_add_popchoosed = 0x7f0900a1;
  public static final int schedule_add_popunchoosed = 0x7f0900a2;
  public static final int schedule_add_schline = 0x7f0900a3;
  public static final int schedule_dark_daynormal_title = 0x7f0900a4;
  public static final int schedule_dark_daynormal_title_2 = 0x7f0900a5;
  public static final int schedule_dark_daytoday_title = 0x7f0900a6;
  public static final int schedule_dark_finish_color = 0x7f0900a7;
  public static final int schedule_dark_normal_color = 0x7f0900a8;
  public static final int schedule_dark_weeknormal_title = 0x7f0900a9;
  public static final int schedule_del_red = 0x7f0900aa;
  public static final int schedule_light_finish_color = 0x7f0900ab;
  public static final int schedule_light_normal_color = 0x7f0900ac;
  public static final int schedule_popline_color = 0x7f0900ad;
  public static final int schedule_repeattext = 0x7f0900ae;
  public static final int schedule_search_white_title_txcolor = 0x7f0900af;
  public static final int schedule_tips = 0x7f0900b0;
  public static final int schedule_white_daynormal_title = 0x7f0900b1;
  public static final int schedule_white_daytoday_title = 0x7f0900b2;
  public static final int schedule_white_line = 0x7f0900b3;
  public static final int schedule_white_titlename_color = 0x7f0900b4;
  public static final int schedule_white_weeknormal_title = 0x7f0900b5;
  public static final int schedule_whitetype_bg = 0x7f0900b6;
  public static final int schedule_whitetype_weekcolor = 0x7f0900b7;
  public static final int secondbtntextColor = 0x7f0900b8;
  public static final int section_title = 0x7f0900b9;
  public static final int seperator_line = 0x7f0900ba;
  /**
   * set_bk_selector takes 0x0124 from the second run; the main run goes straight on from
   * seperator_line at 0x00ba to shengxiao_luck_color at 0x00bb.
   */
  public static final int set_bk_selector = 0x7f090124;
  public static final int shengxiao_luck_color = 0x7f0900bb;
  public static final int source_font = 0x7f0900bc;
  public static final int spb_default_color = 0x7f0900bd;
  public static final int split_color = 0x7f0900be;
  public static final int t_ad_com = 0x7f0900bf;
  public static final int t_alert_info = 0x7f0900c0;
  public static final int t_alert_info_memo = 0x7f0900c1;
  public static final int t_alert_title = 0x7f0900c2;
  public static final int t_edit_main = 0x7f0900c3;
  public static final int t_v2_almanac_daytext = 0x7f0900c4;
  public static final int t_v2_almanac_remark = 0x7f0900c5;
  public static final int t_v2_almanac_title = 0x7f0900c6;
  public static final int t_v3_almanac_day_text = 0x7f0900c7;
  public static final int t_v3_almanac_num_text = 0x7f0900c8;
  public static final int t_vn_almanac_ad_text = 0x7f0900c9;
  public static final int t_wearef_ref_bad = 0x7f0900ca;
  public static final int t_wearef_ref_good = 0x7f0900cb;
  public static final int tab_indicator_bk_color = 0x7f0900cc;
  public static final int tab_indicator_bk_color_white_bk = 0x7f0900cd;
  public static final int tab_indicator_color = 0x7f0900ce;
  /**
   * These five tab keys hold consecutive second-run indices 0x0125 to 0x0129, while
   * tab_indicator_color at 0x00ce and task_done at 0x00cf stay adjacent in the main run.
   */
  public static final int tab_radio_selector = 0x7f090125;
  public static final int tab_radio_selector2 = 0x7f090126;
  public static final int tab_setting_radio_selector = 0x7f090127;
  public static final int tab_text_backwhite_selector = 0x7f090128;
  public static final int tab_text_color_selector = 0x7f090129;
  public static final int task_done = 0x7f0900cf;
  public static final int task_normal = 0x7f0900d0;
  public static final int task_time_out = 0x7f0900d1;
  public static final int task_time_today = 0x7f0900d2;
  public static final int textColorforCheckBox = 0x7f0900d3;
  public static final int textColorforItemTitle = 0x7f0900d4;
  public static final int tip_text_color = 0x7f0900d5;
  public static final int title_bk_color = 0x7f0900d6;
  public static final int title_font = 0x7f0900d7;
  public static final int title_page_indicator = 0x7f0900d8;
  public static final int tool_context_text_color = 0x7f0900d9;
  public static final int tool_lable_text_color = 0x7f0900da;
  public static final int tool_result_text_color = 0x7f0900db;
  public static final int tool_text_r = 0x7f0900dc;
  public static final int transparent = 0x7f0900dd;
  public static final int twenty_transparent_black = 0x7f0900de;
  /**
   * username_text_color takes 0x012a from the second run; warning_blue after it picks up the main
   * run at 0x00df, one past twenty_transparent_black.
   */
  public static final int username_text_color = 0x7f09012a;
  public static final int warning_blue = 0x7f0900df;
  public static final int warning_context_text = 0x7f0900e0;
  public static final int warning_orange = 0x7f0900e1;
  public static final int warning_red = 0x7f0900e2;
  public static final int warning_see_guide_color = 0x7f0900e3;
  public static final int warning_time_color = 0x7f0900e4;
  public static final int warning_title_color = 0x7f0900e5;
  public static final int warning_white = 0x7f0900e6;
  public static final int warning_yellow = 0x7f0900e7;
  public static final int wblst_url_blue_color = 0x7f0900e8;
  public static final int weibo_comment_list_item_content_color = 0x7f0900e9;
  public static final int white = 0x7f0900ea;
  public static final int widget_text = 0x7f0900eb;
  public static final int wskin_mark = 0x7f0900ec;
  public static final int xiong_color_dark = 0x7f0900ed;
  public static final int yuan_bg_grey = 0x7f0900ee;
  public static final int yuan_black = 0x7f0900ef;
  /**
   * Numeric suffixes sort as text, not as numbers, so yuan_black_15, _20, _3, _30, _50, _70 and _8
   * appear in that order, and their indices rise from 0x00f0 to 0x00f6 in the same order.
   */
  public static final int yuan_black_15 = 0x7f0900f0;
  public static final int yuan_black_20 = 0x7f0900f1;
  public static final int yuan_black_3 = 0x7f0900f2;
  public static final int yuan_black_30 = 0x7f0900f3;
  public static final int yuan_black_50 = 0x7f0900f4;
  public static final int yuan_black_70 = 0x7f0900f5;
  public static final int yuan_black_8 = 0x7f0900f6;
  public static final int yuan_black_v2 = 0x7f0900f7;
  public static final int yuan_blue = 0x7f0900f8;
  public static final int yuan_blue_v2 = 0x7f0900f9;
  public static final int yuan_dark_orange = 0x7f0900fa;
  public static final int yuan_divider_1 = 0x7f0900fb;
  public static final int yuan_divider_2 = 0x7f0900fc;
  public static final int yuan_green = 0x7f0900fd;
  public static final int yuan_green_v2 = 0x7f0900fe;
  public static final int yuan_grey = 0x7f0900ff;
  public static final int yuan_grey_2 = 0x7f090100;
  /**
   * yuan_list_selector keeps main-run index 0x0101 even though its name ends in selector, so a
   * name's suffix does not decide which run its key is in.
   */
  public static final int yuan_list_selector = 0x7f090101;
  public static final int yuan_mask_color_white = 0x7f090102;
  public static final int yuan_orange = 0x7f090103;
  /**
   * yuan_orange_stroke_text_seletor, at 0x012b, is the highest key in the class and the last of
   * the second run; yuan_orange_text after it returns to the main run at 0x0104.
   */
  public static final int yuan_orange_stroke_text_seletor = 0x7f09012b;
  public static final int yuan_orange_text = 0x7f090104;
  public static final int yuan_orange_v2 = 0x7f090105;
  public static final int yuan_red_v2 = 0x7f090106;
  public static final int yuan_setting_mask = 0x7f090107;
  public static final int yuan_white_10 = 0x7f090108;
  public static final int yuan_white_20 = 0x7f090109;
  public static final int yuan_white_30 = 0x7f09010a;
  public static final int yuan_white_40 = 0x7f09010b;
  public static final int yuan_white_50 = 0x7f09010c;
  public static final int yuan_white_60 = 0x7f09010d;
  public static final int yuan_white_80 = 0x7f09010e;
  public static final int yuan_yellow = 0x7f09010f;
  /**
   * Declared last, yuji_tab_title ends the main run at 0x0110, yet it is not the highest key,
   * since the title indicator trio and the whole second run sit above it.
   */
  public static final int yuji_tab_title = 0x7f090110;
}
