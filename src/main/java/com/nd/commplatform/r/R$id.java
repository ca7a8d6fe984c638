package com.nd.commplatform.r;

/**
 * These fields are mutable statics, so they cannot appear as switch case labels and dispatch on a
 * view id must use if/else comparisons. Each starts at 0 and is shared by the whole process. A
 * write made on one thread becomes visible to other threads only through a happens-before edge,
 * such as a lock or a thread start.
 */
public final class R$id
{
	/**
	 * Fields that are still unassigned all read 0 and therefore compare equal to one another. An
	 * if/else chain over them can take the first such branch for any id of 0, so assign every id a
	 * chain tests before dispatching through it.
	 */
	public static int nd_left_btn_id;
	public static int nd_right_btn_id;
	/**
	 * nd_name_id and nd_name further down are different fields, and neither aliases the other.
	 */
	public static int nd_name_id;
	/**
	 * nd_title_txt_id, nd_title and nd_title_bar_title are three separate fields. A lookup written
	 * against one does not see a value stored in another.
	 */
	public static int nd_title_txt_id;
	public static int nd_title_progress_bar_id;
	public static int nd_enhance_advice_btn;
	public static int nd_leave;
	public static int nd_join;
	public static int nd_message_back;
	public static int nd_goods_image;
	public static int nd_cancel_btn;
	public static int nd_goods_content;
	public static int nd_tips;
	public static int nd_lottery_exit;
	public static int nd_bind_phone_result;
	public static int nd_bind_phone_number_layout;
	public static int nd_message_refresh_btn;
	/**
	 * This name is also declared in R$drawable, and the two fields may hold different values.
	 */
	public static int nd_new_message_flag;
	public static int nd_goods_icon;
	public static int nd_write_message;
	/**
	 * These title-bar button fields and nd_left_btn_id / nd_right_btn_id above are independent. A
	 * value set on one pair leaves the other pair unchanged.
	 */
	public static int nd_title_bar_button_left;
	public static int nd_title_bar_button_right;
	public static int nd_topbar;
	public static int nd_progress_tip;
	public static int nd_progressBarHorizontal;
	public static int nd_payprogress;
	public static int nd_listview_template;
	public static int nd_listview_footer_txt;
	public static int nd_error_image;
	public static int nd_count_text;
	/**
	 * nd_account_login_layout_portrait, the _land field and the unsuffixed field are three
	 * separate values. None falls back to another when it is 0.
	 */
	public static int nd_account_login_layout_portrait;
	public static int nd_account_login_layout_land;
	public static int nd_account_login_layout;
	public static int nd_account_login_log;
	public static int nd_account_login_other_layout;
	public static int nd_account_login_other;
	public static int nd_account_login_account;
	public static int nd_account_login_password;
	public static int nd_account_login_is_autologin;
	public static int nd_account_login_autologin;
	public static int nd_account_login_forget_password;
	public static int nd_account_sina_layout;
	public static int nd_account_sina_account;
	public static int nd_account_sina_password;
	public static int nd_invite_sinafriend_layout;
	public static int nd_sina_image_id;
	public static int nd_sina_sperator_line_id;
	public static int nd_guest_regist;
	public static int nd_account_login_reg;
	public static int nd_account_login_reg_tips;
	public static int nd_login;
	public static int nd_account_login_more;
	public static int nd_forget_password_layout;
	public static int nd_find_password_layout;
	public static int nd_find_password_gain_text;
	public static int nd_unbind_phone_number_layout;
	public static int nd_unbind_phone_number_tips;
	public static int nd_tel_number_edit;
	public static int nd_find_password_gain;
	public static int nd_number_gain_text;
	public static int nd_set_password_layout;
	public static int nd_set_password_new;
	public static int nd_set_password_confirm;
	/**
	 * Several phone-number fields share the same suffix: this one, nd_bind_edit_phone_number and
	 * nd_unbind_phone_number_bind_edit_phone_number. Each is its own field and keeps its own
	 * value.
	 */
	public static int nd_find_password_bind_edit_phone_number;
	public static int nd_find_password_bind_edit_code;
	public static int nd_find_password_bind;
	public static int nd_more_no_password_layout;
	public static int nd_more_no_password_old;
	public static int nd_more_no_password_new;
	public static int nd_titlepanel;
	public static int nd_more_more_layout_list;
	public static int nd_iv_check;
	public static int nd_nickname_label;
	public static int nd_sex;
	public static int nd_sex_label;
	public static int nd_nickname;
	public static int nd_borndata_label;
	public static int nd_borndata;
	public static int nd_address_label;
	public static int nd_address;
	public static int nd_name_label;
	public static int nd_name;
	public static int nd_remarks_label;
	public static int nd_remarks;
	public static int nd_reduce_goods;
	public static int nd_add_goods;
	public static int nd_title;
	public static int nd_to_buy;
	/**
	 * As in the other resource classes, declaration order carries no meaning. nd_frist_id,
	 * nd_second_id, nd_third_id and nd_fourth_id take no sequence or ordering from where they sit.
	 */
	public static int nd_fourth_id;
	public static int nd_type_text;
	public static int nd_third_id;
	public static int nd_time_text;
	public static int nd_tv_account;
	public static int nd_time;
	public static int nd_second_id;
	public static int nd_money_text;
	public static int nd_frist_id;
	public static int nd_feedback_type_group;
	public static int nd_feedback_edit;
	public static int nd_user_action_btn;
	public static int nd_pz_btn;
	public static int nd_iv_delete;
	public static int nd_btn_delete;
	public static int nd_bind_third_account;
	public static int nd_unbind_third_account;
	public static int nd_find_password_bind_edit_account;
	public static int nd_unbind_third_account_parent;
	public static int nd_bind_third_account_timeout_parent;
	public static int nd_bind_third_account_timeout;
	public static int nd_app_image;
	public static int nd_appname_txt;
	public static int nd_appname;
	public static int nd_appversion;
	public static int nd_user_name_txt;
	public static int nd_user_name_rl;
	public static int nd_sdkcompany;
	public static int nd_sdkversion;
	public static int nd_sdkname;
	public static int nd_softwareName_txt;
	public static int nd_version_size;
	public static int nd_softwaredownloadpercent_txt;
	public static int nd_cancle_download;
	public static int nd_down_tips;
	public static int nd_web_load_progress;
	/**
	 * This name is shared with a field in R$drawable, and nd_swtich_image further down is another
	 * separate field. Each holds its own value.
	 */
	public static int nd_switch_image;
	public static int nd_account;
	public static int nd_goods_name;
	public static int nd_goods_listview;
	public static int nd_control_center;
	public static int nd_debug;
	public static int nd_server_tel;
	/**
	 * The nd_more_more_* fields come in item and _line pairs. Each member of a pair is an
	 * independent field, so assigning one does not set its partner.
	 */
	public static int nd_more_more_layout;
	public static int nd_more_more_item_layout;
	public static int nd_more_more_item_separator;
	public static int nd_more_more_sys_msg;
	public static int nd_more_more_sys_msg_line;
	public static int nd_more_more_info;
	public static int nd_more_more_info_line;
	public static int nd_more_more_permission;
	public static int nd_more_more_permission_line;
	public static int nd_more_more_recharge;
	public static int nd_more_more_recharge_line;
	public static int nd_more_more_records;
	public static int nd_more_more_records_line;
	public static int nd_more_more_account;
	public static int nd_more_more_account_line;
	public static int nd_more_more_feekback;
	public static int nd_more_more_feekback_line;
	public static int nd_more_more_about;
	public static int nd_more_more_version;
	public static int nd_more_more_update;
	public static int nd_more_more_update_line;
	public static int nd_more_more_item_title;
	public static int nd_more_info_layout;
	public static int nd_more_info_portrait_layout;
	public static int nd_more_info_portrait;
	public static int nd_more_info_portrait_edit;
	public static int nd_more_info_portrait_add;
	public static int nd_more_info_nickname;
	public static int nd_more_info_sex;
	public static int nd_more_info_date;
	public static int nd_more_info_address;
	public static int nd_more_info_real_name;
	public static int nd_more_permission_layout;
	public static int nd_more_permission_check;
	public static int nd_more_permission_check_tip;
	public static int nd_more_permission_yes;
	public static int nd_more_permission_yes_tip;
	public static int nd_more_permission_no;
	public static int nd_more_permission_no_tip;
	public static int nd_more_records_layout;
	public static int nd_more_records_consumes;
	public static int nd_more_records_recharges;
	public static int nd_more_account_layout;
	public static int nd_more_account_bind_layout;
	public static int nd_more_account_account_id;
	public static int nd_more_account_bind_switch;
	public static int nd_more_account_password;
	public static int nd_more_account_is_autologin;
	public static int nd_bind_phone_number_bind_group_phone_number;
	public static int nd_bind_phone_number_bind;
	public static int nd_more_account_bind_phonenumber_label;
	public static int nd_more_account_bind_phonenumber_status;
	public static int nd_share_account_txt;
	public static int nd_share_account_switch;
	public static int nd_more_change_account;
	public static int nd_more_account_bind_phonenumber_new;
	public static int nd_unbind_phone_number_bind;
	public static int nd_unbind_phone_number_gain;
	public static int nd_unbind_phone_number_gain_text;
	public static int nd_more_recharge_layout;
	public static int nd_more_recharge_detail_layout;
	public static int nd_more_recharge_detail_item_money;
	public static int nd_more_recharge_detail_item_type;
	public static int nd_more_recharge_detail_item_date;
	public static int nd_more_consume_layout;
	public static int nd_more_consume_detail_layout;
	public static int nd_more_consume_detail_item_order;
	public static int nd_more_consume_detail_item_app;
	public static int nd_more_consume_detail_item_date;
	public static int nd_more_consume_detail_item_money;
	public static int nd_more_consume_detail_item_product;
	public static int nd_more_consume_detail_item_number;
	public static int nd_servicephone_txt;
	public static int nd_error_desc;
	public static int nd_btn_login;
	public static int nd_pay_success_tips;
	public static int nd_confirm_pay;
	public static int nd_pay_template_product;
	public static int nd_pay_template_count;
	public static int nd_pay_template_money;
	public static int nd_pay_template_layout;
	public static int nd_pay_select_friend_layout;
	public static int nd_pay_select_friend_list;
	public static int nd_pay_template_order_list;
	public static int nd_pay_template_recharges;
	public static int nd_pay_template_current_balance;
	public static int nd_pay_pass_layout;
	public static int nd_pay_pass_goto_consumes;
	public static int nd_pay_pass_exit;
	public static int nd_set_password_old;
	public static int nd_account_register_layout;
	public static int nd_account_register_account;
	public static int nd_account_register_password;
	public static int nd_account_register_nickname;
	public static int nd_account_register_is_agree;
	public static int nd_account_register_agreement;
	public static int nd_account_register_login;
	public static int nd_account_register_complete;
	public static int nd_goods_price_sale_txt;
	public static int nd_goods_price_txt;
	public static int nd_goods_price_org_txt;
	public static int nd_goods_count_rl;
	public static int nd_goods_name_txt;
	public static int nd_goods_count;
	public static int nd_goods_price_rl;
	public static int nd_goods_detail_left_rl;
	public static int nd_goods_detail_right_rl;
	public static int nd_user_message_title_bar_rl;
	public static int nd_user_image;
	public static int nd_user_content;
	public static int nd_sysmessage_head_rl;
	public static int nd_sysmessage_head_layout;
	public static int nd_sysmessage_user_nickname;
	public static int nd_sysmessge_time;
	public static int nd_sysmessge_content;
	public static int nd_sysmessge_content_rl;
	public static int nd_sysmessage_action_rl;
	public static int nd_sysmessage_head_switch;
	public static int nd_sysmessage_head_image;
	public static int nd_sysmessage_head_switch_image;
	public static int nd_user_content_rl;
	public static int nd_goods_action_btn;
	public static int nd_head_rl;
	public static int nd_user_item_content_rl;
	public static int nd_goods_item_content_rl;
	public static int nd_goods_flag_image;
	public static int nd_goods_use_time_txt;
	public static int nd_goods_desc_txt;
	public static int nd_goods_desc_title;
	public static int nd_goods_desc_rl;
	public static int nd_goods_valid_time_txt;
	public static int nd_goods_buy_time_txt;
	public static int nd_goods_buy_max_txt;
	public static int nd_merchantInfo;
	public static int nd_bind_group_code;
	public static int nd_bind_edit_phone_number;
	public static int nd_bind_edit_code;
	public static int nd_title_bar_layout;
	public static int nd_activityinfo;
	public static int nd_photo_share;
	public static int nd_recharge_count_rl;
	public static int nd_recharge_desc_txt;
	public static int nd_recharge_count_txt;
	public static int nd_recharge_time_txt;
	public static int nd_title_bar_progressbar;
	/**
	 * From here the names are in alphabetical order. As with everything above, position has no
	 * effect on any value, so new fields need not keep that order.
	 */
	public static int nd_91bean_manage_layout;
	public static int nd_account_bind_bind_account;
	public static int nd_account_bind_bind_complete;
	public static int nd_account_bind_bind_content;
	public static int nd_account_bind_bind_layout;
	public static int nd_account_bind_bind_more;
	public static int nd_account_bind_bind_password;
	public static int nd_account_bind_layout;
	public static int nd_account_bind_no;
	public static int nd_account_bind_register_account;
	public static int nd_account_bind_register_agreement;
	public static int nd_account_bind_register_is_agree;
	public static int nd_account_bind_register_layout;
	public static int nd_account_bind_register_nickname;
	public static int nd_account_bind_register_password;
	public static int nd_account_bind_register_send_sms;
	public static int nd_account_bind_yes;
	public static int nd_account_email_item_title;
	public static int nd_account_listview;
	public static int nd_account_login_item_checked;
	public static int nd_account_login_item_delete;
	public static int nd_account_login_item_layout;
	public static int nd_account_login_item_title;
	public static int nd_account_manage_complete;
	public static int nd_account_manage_layout;
	public static int nd_account_manage_login;
	public static int nd_account_manage_titlebar;
	public static int nd_account_other_login_cannot_unbinded_group;
	public static int nd_account_other_login_group;
	public static int nd_account_other_login_layout;
	public static int nd_account_other_login_unbinded_group;
	public static int nd_account_register_agreement_content;
	public static int nd_account_register_agreement_layout;
	public static int nd_account_register_phone_agreement;
	public static int nd_account_register_phone_code;
	public static int nd_account_register_phone_gain;
	public static int nd_account_register_phone_is_agree;
	public static int nd_account_register_phone_layout;
	public static int nd_account_register_phone_password;
	public static int nd_account_register_phone_phone;
	public static int nd_account_register_quick;
	public static int nd_account_register_titlebar;
	public static int nd_account_secret_find_layout;
	public static int nd_account_secret_set_layout;
	public static int nd_account_sina_content;
	public static int nd_app_name;
	public static int nd_banner_title;
	public static int nd_bind;
	public static int nd_bind_phone_lottery;
	public static int nd_bind_phone_number_gain;
	public static int nd_company;
	public static int nd_content;
	public static int nd_curren_account;
	public static int nd_empty_listview_no_data_txt;
	public static int nd_empty_listview_txt;
	public static int nd_find_password_nd_bar_left;
	public static int nd_find_password_tips;
	public static int nd_footer_more_loading;
	public static int nd_laster_version;
	public static int nd_local_album_btn;
	public static int nd_lottery_tip;
	public static int nd_message_content;
	public static int nd_message_switcher_root_rl;
	public static int nd_message_time_txt;
	public static int nd_more_account_cannot_bind_layout;
	public static int nd_more_account_cannot_bind_title;
	public static int nd_more_account_other;
	public static int nd_more_account_other_binded_title;
	public static int nd_more_account_other_icon;
	public static int nd_more_account_other_title;
	public static int nd_more_account_password_title;
	public static int nd_more_more_item_icon;
	public static int nd_more_more_records_title;
	public static int nd_more_password_layout;
	public static int nd_more_password_new;
	public static int nd_more_password_old;
	public static int nd_more_permission_pay_pwd_check;
	public static int nd_new_app_desc;
	public static int nd_pay_password_check_edit;
	public static int nd_pay_password_check_layout;
	public static int nd_pay_password_check_text;
	public static int nd_problem_feedback_btn;
	public static int nd_records_item_id;
	public static int nd_remarks_layout;
	public static int nd_return;
	public static int nd_swtich_image;
	public static int nd_thridplatform_image;
	public static int nd_title_bar_title;
	public static int nd_unbind_phone_number_bind_edit_code;
	public static int nd_unbind_phone_number_bind_edit_phone_number;
	public static int nd_unbind_tip_txt;
	public static int nd_version_update;
}
