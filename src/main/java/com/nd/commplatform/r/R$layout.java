package com.nd.commplatform.r;

/**
 * Layout ids for this package. The fields are non-final and have no initializer, so each is 0
 * until assigned at run time.
 */
public final class R$layout
{
  /**
   * Because these are not compile-time constants, readers always see the current value rather than
   * a copy inlined into their own code.
   */
  public static int nd_account_bind;
  public static int nd_account_bind_bind;
  public static int nd_account_bind_register;
  public static int nd_account_email_item;
  public static int nd_account_list_item;
  public static int nd_account_login;
  public static int nd_account_login_item;
  public static int nd_account_login_land;
  public static int nd_account_login_other_item;
  public static int nd_account_login_portrait;
  public static int nd_account_manage;
  public static int nd_account_oauth_bind;
  public static int nd_account_official;
  public static int nd_account_official_landscape;
  public static int nd_account_official_portrait;
  public static int nd_account_other_login;
  public static int nd_account_register;
  public static int nd_account_register_agreement;
  public static int nd_account_register_phone;
  public static int nd_account_register_quick;
  public static int nd_account_secret_find;
  public static int nd_account_secret_set;
  public static int nd_account_sina;
  public static int nd_app_feedback;
  public static int nd_banner_layout;
  public static int nd_bind_phone_lottery;
  public static int nd_bind_phone_number;
  public static int nd_bind_phone_number_result;
  public static int nd_bind_phone_number_tip;
  public static int nd_bind_phone_number_unactivity_tip;
  public static int nd_blank_listview;
  public static int nd_check_version;
  public static int nd_control_center;
  public static int nd_empty_listview;
  public static int nd_find_password;
  public static int nd_frame;
  public static int nd_goods_detail;
  public static int nd_goods_list;
  public static int nd_goods_list_item;
  public static int nd_listview_footer_ext;
  /**
   * Layouts that differ only by a suffix (_land, _portrait, _no_divider, _item) are separate ids.
   * Adding one needs its own field here.
   */
  public static int nd_listview_template;
  public static int nd_listview_template_no_divider;
  public static int nd_more_about;
  public static int nd_more_account;
  public static int nd_more_bean_recharge;
  public static int nd_more_consume_detail;
  public static int nd_more_consumes;
  public static int nd_more_info;
  public static int nd_more_info_edit_head_dialog;
  public static int nd_more_more;
  public static int nd_more_more_item;
  public static int nd_more_no_password;
  public static int nd_more_password;
  public static int nd_more_permission;
  public static int nd_more_recharge_detail;
  public static int nd_more_recharges;
  public static int nd_more_records;
  public static int nd_more_records_item;
  public static int nd_network_error;
  public static int nd_pay_pass;
  public static int nd_pay_password_check;
  public static int nd_pay_products_item;
  public static int nd_pay_select_friend;
  public static int nd_pay_template;
  public static int nd_person_info_detail;
  public static int nd_personinfo;
  public static int nd_progressbar;
  public static int nd_recharge_record;
  public static int nd_set_password;
  public static int nd_share_bind_account_item;
  public static int nd_share_sina;
  public static int nd_share_unbind_account_item;
  public static int nd_sysmessage_detail_action;
  public static int nd_sysmessage_detail_no_action;
  public static int nd_sysmessage_head_reg;
  public static int nd_thirdplatform_item;
  public static int nd_title_bar;
  public static int nd_unbind_phone_number;
  public static int nd_user_item;
  public static int nd_user_item_divider;
  public static int nd_user_message;
  public static int nd_user_message_switcher;
  public static int nd_version_update;
}
