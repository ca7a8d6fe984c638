package com.nd.commplatform.r;

/**
 * These fields are not final, so they are not compile-time constants. Other classes read the
 * current value at run time instead of inlining it, and none of them can be a switch case label.
 */
public final class R$dimen
{
	public static int nd_10;
	public static int nd_20;
	public static int nd_50;
	public static int nd_item_height;
	public static int nd_option_margin_top;
	public static int nd_option_item_marginLeft;
	public static int nd_image_size;
	public static int nd_about_size;
	public static int nd_network_error_tip_text_size;
	public static int nd_network_error_content_text_size;
	public static int nd_divider_height;
	public static int nd_item_divider;
	public static int nd_bind_phonenumber_paddingTop;
	public static int nd_btn_text_size;
	public static int nd_logout_text_size;
	public static int nd_margin_size;
	public static int nd_platform_image_size;
	public static int nd_platform_padding_size;
	public static int nd_platform_image_size_large;
	public static int nd_portrait_add_text_size;
	public static int nd_records_time_text_size;
	public static int nd_records_title_text_size;
	public static int nd_register_agreement_text_size;
	public static int nd_register_sendsms_text_size;
	public static int nd_goods_detail_size;
	public static int nd_goods_flag_h;
	public static int nd_goods_flag_w;
	public static int nd_pay_tip_text_size;
	public static int nd_pay_service_text_size;
	public static int nd_pay_password_tip_text_size;
}
