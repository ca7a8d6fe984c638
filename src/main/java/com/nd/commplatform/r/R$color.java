package com.nd.commplatform.r;

/**
 * Every field is a non-final static int with no initializer, so each starts at 0 and keeps it
 * until assigned. Treat 0 as unset, since Android never issues 0 as a resource id.
 */
public final class R$color
{
	public static int nd_background;
	public static int nd_blue;
	public static int nd_dark_blue;
	public static int nd_balance_color;
	public static int nd_font_color;
	public static int nd_list_view_item_bg_1;
	public static int nd_list_view_item_bg_2;
	public static int nd_hint;
	public static int nd_pay_color;
	public static int nd_btn_font_color;
	public static int nd_conform_pay_font_color;
	public static int nd_list_view_divider;
	public static int nd_black;
	public static int nd_green;
	public static int nd_orchid_color;
	public static int nd_network_error_color;
	public static int nd_records_title_color;
	public static int nd_records_time_color;
	public static int nd_records_time_bg_color_1;
	public static int nd_records_time_bg_color_2;
	public static int nd_recharge_pay_record_bg_color;
	public static int nd_red;
	public static int nd_white;
	public static int nd_portrait_add_color;
	public static int nd_user_setting_hint_color;
	public static int nd_account_register_agreement_color;
	public static int nd_regist_greement_bg;
	public static int nd_dark_color;
}
