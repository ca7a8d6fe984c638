package com.nd.commplatform.r;

/**
 * Like the sibling resource classes, every field is a mutable static int that defaults to 0.
 * Nothing is initialized here, so declaration order carries no meaning and fields may be reordered
 * freely.
 */
public final class R$drawable
{
	public static int nd_icon11;
	public static int nd_icon12;
	public static int nd_icon_01;
	public static int nd_icon_05;
	public static int nd_icon_08;
	public static int nd_icon_07;
	public static int nd_icon_06;
	public static int nd_title_bar_bg;
	public static int nd_title_bar_return_btn;
	public static int nd_title_bar_return_btn_pressed;
	public static int nd_title_bar_action_btn;
	public static int nd_title_bar_action_btn_pressed;
	public static int nd_list_separator;
	public static int nd_portrait_edit_bg;
	public static int nd_icon_more01;
	public static int nd_icon_more02;
	public static int nd_icon_more03;
	public static int nd_icon_more04;
	public static int nd_icon_more05;
	public static int nd_icon_more06;
	public static int nd_icon_more07;
	public static int nd_image_48_bg;
	public static int nd_icon_point;
	public static int nd_icon_error;
	public static int nd_icon_selected;
	public static int nd_round_bg;
	public static int nd_input_2;
	public static int nd_input_1;
	public static int nd_search_layout_bg;
	public static int nd_search_edit_bg;
	public static int nd_inputbox_bg1;
	public static int nd_horizontal_line;
	public static int nd_xline;
	public static int nd_vertical_line;
	public static int nd_friend_section_bg;
	public static int nd_message_item_1_bg;
	public static int nd_message_item_2_bg;
	public static int nd_user_item_bg;
	public static int nd_list_bg;
	public static int nd_input_bg;
	public static int nd_input_gray;
	public static int nd_bg;
	/**
	 * nd_switch_image and nd_new_message_flag share names with R$id fields. The two classes keep
	 * them apart, so a drawable field never stands in for a view id.
	 */
	public static int nd_switch_image;
	public static int nd_square_checkbox_button;
	public static int nd_new_message_flag;
	public static int nd_bk1;
	/**
	 * nd_blue and nd_green also exist in R$color, and so does nd_background below. These are
	 * separate fields that can hold different values, so pick the class that matches how the value
	 * is used.
	 */
	public static int nd_blue;
	public static int nd_blue1;
	public static int nd_green;
	public static int nd_green1;
	public static int nd_green2;
	public static int nd_head_bg;
	public static int nd_white_bg;
	public static int nd_white_btn;
	public static int nd_white_btn_1;
	public static int nd_white_btn_2;
	public static int nd_button_radio;
	public static int nd_game_error_bg;
	public static int nd_button_long;
	public static int nd_button_long_press;
	public static int nd_checkbox_button;
	public static int nd_true;
	public static int nd_blue2;
	public static int nd_goods_default;
	public static int nd_goods_count_input_bg;
	public static int nd_btn_add;
	public static int nd_btn_add_press;
	public static int nd_btn_reduce;
	public static int nd_btn_reduce_press;
	public static int nd_btn_buy;
	public static int nd_btn_buy_press;
	public static int nd_goods_price_down;
	public static int nd_goods_limit_stock;
	public static int nd_goods_no_stock;
	public static int nd_goods_limit_time;
	public static int nd_bottom_bar_bg;
	public static int nd_goods_detail_default;
	public static int nd_button_action;
	public static int nd_button_action_buy;
	public static int nd_button_action_add;
	public static int nd_button_action_reduce;
	public static int nd_button1;
	public static int nd_button_278;
	public static int nd_winning;
	public static int nd_activity_action_above_bg;
	public static int nd_default_portrait;
	public static int nd_default_portrait_big;
	public static int nd_button_logout;
	public static int nd_login_btn_normal_portrait;
	public static int nd_login_btn_pressed_portrait;
	public static int nd_login_btn_normal_land;
	public static int nd_login_btn_pressed_land;
	public static int nd_register_btn_normal_portrait;
	public static int nd_register_btn_pressed_portrait;
	public static int nd_login_btn_portrait_selector;
	public static int nd_register_btn_portrait_selector;
	public static int nd_login_btn_land_selector;
	public static int nd_warn;
	/**
	 * The _xml names and their plain counterparts, such as nd_title_bar_return_btn, are distinct
	 * fields. Swapping one for the other reads a different value.
	 */
	public static int nd_title_bar_return_btn2_xml;
	public static int nd_title_bar_return_btn_xml;
	public static int nd_title_bar_action_btn2_xml;
	public static int nd_title_bar_action_btn_xml;
	public static int nd_list_btn_delete_pressed;
	public static int nd_list_btn_delete_normal;
	public static int nd_list_btn_delete_selector;
	public static int nd_progress_large;
	public static int nd_game_head;
	public static int nd_game_face;
	public static int nd_change_account;
	public static int nd_close;
	public static int nd_bnt_zhuxiao;
	public static int nd_logo48;
	public static int nd_background;
	/**
	 * nd_background and nd_background_xml are likewise two fields, each with its own value.
	 */
	public static int nd_background_xml;
	public static int nd_bnt_01;
	public static int nd_app_icon_default;
	public static int nd_3rd_platform_icon;
	public static int nd_3rd_platform_icon_more;
	public static int nd_line;
	public static int nd_image82;
	public static int nd_image81;
	public static int nd_bm;
	public static int nd_ad;
	public static int nd_banner;
	public static int nd_banner_logo;
	public static int nd_banner_bg;
	public static int nd_regist_checked;
	public static int nd_agreement_logo;
	public static int nd_platform_logo;
}
