/*
 * Shows short Android toasts for SDK results: plain text, string resources, and nonzero error
 * codes turned into localized messages. Each method that displays anything first checks the shared
 * static enabled flag, so setting it to false silences those toasts for the whole process.
 * showErrorToast first tries a message carried by the callback listener. Otherwise it maps the
 * code to a string resource id with a large switch and shows that string through the same Toast
 * call that showToast uses.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.r.R;

public class HttpToast {
	
	/**
	 * Process-wide switch read at the start of each method; when false, showToast, showText and
	 * showErrorToast return without creating a toast.
	 */
	public static boolean enabled = true;
	
	/**
	 * Resolves strId through context.getString before building the toast, so an id that is not in
	 * the app's resources throws Resources.NotFoundException.
	 */
	public static void showToast(Context context, int strId) {
		if (enabled) {
			// Toast.makeText needs a thread with a Looper, normally the UI thread, so callers on
			// worker threads must post here first.
			Toast.makeText(context, context.getString(strId), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Like showToast, but takes text that is already resolved; showErrorToast uses it to show a
	 * message supplied by the listener.
	 */
	public static void showText(Context context, String text) {
		if (enabled) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	public static void dismissToast(Context context) {
		if (!enabled) {
		}
	}
	
	/**
	 * Code 0 counts as success and shows nothing. Example: with a null listener and errorCode -2,
	 * resId becomes nd_sdk_error_network_fail and that string is toasted. With a listener whose
	 * getMessage() returns "Timeout", "Timeout" is shown for any nonzero code and the table is
	 * never consulted.
	 */
	public static void showErrorToast(NdCallbackListener<?> callbackListener, Context context, int errorCode) {
		if (enabled && errorCode != 0) {
			// TextUtils.isEmpty treats both null and "" as empty, so a listener with no message
			// falls through to the code table; getMessage is called twice, once for the test and
			// once for the text.
			if (callbackListener != null && !TextUtils.isEmpty(callbackListener.getMessage())) {
				showText(context, callbackListener.getMessage());
				return;
			}
			// -1 is the not-found sentinel. Any code without a matching case below, such as -111
			// or any positive value, leaves resId at -1.
			int resId = -1;
			// Cases are grouped by numeric range (system, login and account, password, phone,
			// image, payment, recharge, social, third-party binding, SMS verification). Every case
			// ends in break, so the order of labels within the switch does not affect the result.
			switch (errorCode) {
			// 系统业务错误码
			case -1:
				// -1 is also a real error code; it maps to the unknown-error string, after which
				// resId holds a resource id instead of the sentinel.
				resId = R.string.nd_sdk_error_unknown;
				break;
			case -2:
				resId = R.string.nd_sdk_error_network_fail;
				break;
			case -3:
				resId = R.string.nd_sdk_error_package_invalid;
				break;
			case -4:
				resId = R.string.nd_sdk_error_sessionid_invalid;
				break;
			case -5:
				resId = R.string.nd_sdk_error_param;
				break;
			case -6:
				resId = R.string.nd_sdk_error_client_app_id_invalid;
				break;
			case -7:
				resId = R.string.nd_sdk_error_network_error;
				break;
			case -8:
				resId = R.string.nd_sdk_error_app_key_invalid;
				break;
			case -9:
				resId = R.string.nd_sdk_error_no_sim;
				break;
			case -10:
				resId = R.string.nd_sdk_error_server_return_error;
				break;
			case -11:
				resId = R.string.nd_sdk_error_has_not_login;
				break;
			case -12:
				resId = R.string.nd_sdk_error_cancel;
				break;
			case -13:
				resId = R.string.nd_sdk_error_app_unpass_checked;
				break;
			case -14:
				resId = R.string.nd_sdk_error_sdk_valid;
				break;
				
				// 登录系统错误码 
			case -100:
				// Account and login codes sit in the -100 block; -111 and -112 have no entry and
				// end on the sentinel path.
				resId = R.string.nd_sdk_error_account_invalid;
				break;
			case -101:
				resId = R.string.nd_sdk_error_password_invalid;
				break;
			case -102:
				resId = R.string.nd_sdk_error_login_fail;
				break;
			case -103:
				resId = R.string.nd_sdk_error_account_not_exist;
				break;
			case -104:
				resId = R.string.nd_sdk_error_account_password_error;
				break;
			case -105:
				resId = R.string.nd_sdk_error_too_much_account_registed;
				break;
			case -106:
				resId = R.string.nd_sdk_error_regist_fail;
				break;
			case -107:
				resId = R.string.nd_sdk_error_account_has_exist;
				break;
			case -108:
				resId = R.string.nd_sdk_error_verify_account_fail;
				break;
			case -109:
				resId = R.string.nd_sdk_error_param_invalid;
				break;
			case -110:
				resId = R.string.nd_sdk_error_ignore_upload;
				break;
			case -113:
				resId = R.string.nd_sdk_error_uin_unvalid_account;
				break;
			case -114:
				resId = R.string.nd_sdk_error_uin_token_unvalid;
				break;
			case -201:
				resId = R.string.nd_sdk_error_nickname_invalid;
				break;

			// Password-change codes -301, -302 and -303 are listed out of numeric order, which has
			// no effect on matching.
			case -302:
				resId = R.string.nd_sdk_error_old_password_invalid;
				break;

			case -301:
				resId = R.string.nd_sdk_error_new_password_invalid;
				break;
			case -303:
				resId = R.string.nd_sdk_error_old_password_error;
				break;
			// Codes -401 to -404 cover binding a phone number and its verification code.
			case -401:
				resId = R.string.nd_sdk_error_has_set_phone_num;
				break;
			case -402:
				resId =R.string.nd_sdk_error_phone_has_registed;
				break;
			case -403:
				resId =R.string.nd_sdk_error_phone_send_repeated;
				break;
			case -404:
				resId =R.string.nd_sdk_error_phone_verify_code_invalid;
				break;
			case -501:
				resId =R.string.nd_sdk_error_true_name_invalid;
				break;

			// Image codes (-801, -802) and emotion text codes (-601, -602) share this region of
			// the table.
			case -802:
				resId =R.string.nd_sdk_error_image_data_invalid;
				break;
			case -801:
				resId =R.string.nd_sdk_error_image_size_too_large;
				break;
			case -602:
				resId =R.string.nd_sdk_error_emotion_content_invalid;
				break;
			case -601:
				resId =R.string.nd_sdk_error_emotion_length_too_long;
				break;
			case	-1002:
				resId =R.string.nd_sdk_error_no_custom_photo;
				break;
			case	-1001:
				resId =R.string.nd_sdk_error_photo_not_changed;
				break;
			case	-2001:
				resId =R.string.nd_sdk_error_app_not_exist;
				break;
			case	-2003:
				resId =R.string.nd_sdk_error_no_custom_app_icon;
				break;
			case	-2002:
				resId =R.string.nd_sdk_error_icon_not_changed;
				break;
			case	-2004:
				resId =R.string.nd_sdk_error_icon_unexist;
				break;


			// Payment codes: -3001 to -3003 concern the pay password and account activation, and
			// -4001 to -4003 concern verification, balance and duplicate order serials.
			case	-3001:
				resId =R.string.nd_sdk_error_pay_password_error;
				break;
			case	-3002:
				resId =R.string.nd_sdk_error_pay_account_not_actived;
				break;
			case	-3003:
				resId =R.string.nd_sdk_error_pay_password_not_set;
				break;
			case	-4001:
				resId =R.string.nd_sdk_error_pay_password_not_verify;
				break;
			case	-4002:
				resId =R.string.nd_sdk_error_balance_not_enough;
				break;
			case	-4003:
				resId =R.string.nd_sdk_error_order_serial_duplicate;
				break;

			// Recharge codes: -6001 to -6003 cover amount and SMS recharge, and -7001 to -7003
			// cover recharge card number, password and type.
			case	-6001:
				resId =R.string.nd_sdk_error_recharge_money_invalid;
				break;
			case	-6002:
				resId =R.string.nd_sdk_error_sms_recharge_account_invalid;
				break;
			case	-6003:
				resId =R.string.nd_sdk_error_no_phone_num;
				break;
			case	-7001:
				resId =R.string.nd_sdk_error_recharge_card_number_error;
				break;
			case	-7002:
				resId =R.string.nd_sdk_error_recharge_card_password_error;
				break;
			case	-7003:
				resId =R.string.nd_sdk_error_recharge_card_type_not_support;
				break;



			case	-5001:
				resId =R.string.nd_sdk_error_page_required_not_valid;
				break;


			// Social codes from -10011 upward cover missing users and friends, friend-list limits,
			// messages (-14001, -15001 to -15003) and tags (-16001 to -16005).
			case -10011:
				resId = R.string.nd_sdk_error_user_not_exist;
				break;
			case -10012:
				resId = R.string.nd_sdk_error_friend_not_exist;
				break;
			case -11002:
				resId = R.string.nd_sdk_error_already_be_your_friend;
				break;
			case -11003:
				resId = R.string.nd_sdk_error_note_length_invalid;
				break;
			case -11004:
				resId = R.string.nd_sdk_error_arrive_max_friend_num;
				break;
			case -14001:
				resId = R.string.nd_sdk_error_msg_not_exist;
				break;
			case -15001:
				resId = R.string.nd_sdk_error_content_length_invalid;
				break;

			case -15002:
				resId = R.string.nd_sdk_error_not_allowed_to_send_msg;
				break;

			case -15003:
				resId = R.string.nd_sdk_error_can_not_send_msg_to_self;
				break;

			case -16001:
				resId = R.string.nd_sdk_error_client_tag;
				break;

			case -16002:
				resId = R.string.nd_sdk_error_invalid_command_tag;
				break;

			case -16003:
				resId = R.string.nd_sdk_error_invalid_content_tag;
				break;

			case -16004:
				resId = R.string.nd_sdk_error_custom_tag_arg_not_enough;
				break;

			case -16005:
				resId = R.string.nd_sdk_error_custom_tag_arg_not_invalid;
				break;

			case -17002:
				resId = R.string.nd_sdk_error_too_much_account_logined;
				break;
			case -17001:
				resId = R.string.nd_sdk_error_feedback_id_invalid;
				break;

			case -18001:
				resId = R.string.nd_sdk_error_modeid_invalid;
				break;

			case -18002:
				resId = R.string.nd_sdk_error_mode_param_invalid;
				break;

			case -18003:
				resId = R.string.nd_sdk_error_pay_failure;
				break;

			case -18004:
				resId = R.string.nd_sdk_error_cancel_pay;
				break;
				
			// The -19001 to -19004 block covers leaderboards and achievements; -19030 to -19046
			// cover sharing, orders and third-party account binding.
			case -19001:
				resId = R.string.nd_sdk_error_leadbroad_unexist;
				break;
				
			case -19002:
				resId = R.string.nd_sdk_error_leadbroad_list_unexist;
				break;
				
			case -19003:
				resId = R.string.nd_sdk_error_unplay_friend;
				break;
				
			case -19004:
				resId = R.string.nd_sdk_error_achive_unexist;
				break;
				
			case -19031:
				resId = R.string.nd_sdk_error_repeat_share_content;
				break;
			case -19032:
				resId = R.string.nd_sdk_error_unexist_order;
				break;
			case -19033:
				resId = R.string.nd_sdk_error_substitue_uncurrent_user;
				break;
			case -19034:
				resId = R.string.nd_sdk_error_nonfriend;
				break;
			case -19030:
				resId = R.string.nd_sdk_error_unbind_thirdaccount;
				break;
			case -19040:
				resId = R.string.nd_sdk_error_nonfriend_thirdaccount;
				break;
			case -19041:
				resId = R.string.nd_sdk_error_binded_thirdplatform;
				break;
			case -19042:
				resId = R.string.nd_sdk_error_binded_other_91account;
				break;
			case -19043:
				resId = R.string.nd_sdk_error_binded_91account;
				break;
			case -19044:
				resId = R.string.nd_sdk_error_miss_third_login_info;
				break;
			case -19045:
				resId = R.string.nd_sdk_error_unabled_check_thirdacc_password;
				break;
			case -19046:
				resId = R.string.nd_sdk_error_third_bind_91acc_exception;
				break;
			case -13001:
				resId = R.string.nd_sdk_error_app_id_invalid;
				break;
			case -13002:
				resId = R.string.nd_sdk_error_activity_type_invalid;
				break;
			case -21001:
				resId = R.string.nd_sdk_error_product_cate_invalid;
				break;
			case -21002:
				resId = R.string.nd_sdk_error_fee_type_invalid;
				break;
			case -22002:
				resId = R.string.nd_sdk_error_can_not_unbind;
				break;
			case -22003:
				resId = R.string.nd_sdk_error_not_match_account;
				break;
			case -22001:
				resId = R.string.nd_sdk_error_info_unexists;
				break;
			case -23001:
				resId = R.string.nd_sdk_error_resend;
				break;
			case -23002:
				resId = R.string.nd_sdk_error_time_out;
				break;
			case -23003:
				resId = R.string.nd_sdk_error_use_valid;
				break;
			case -23004:
				resId = R.string.nd_sdk_error_goods_id_valid;
				break;
			// Codes -25001 to -25013 cover phone binding, SMS codes and their expiry, and lottery
			// or VIP conditions.
			case -25001:
				resId = R.string.nd_sdk_error_phoneno_invalid;
				break;
			case -25002:
				resId = R.string.nd_sdk_error_rebind;
				break;
			case -25003:
				resId = R.string.nd_sdk_error_has_bind;
				break;
			case -25004:
				resId = R.string.nd_sdk_error_unbind_phone;
				break;
			case -25005:
				resId = R.string.nd_sdk_error_phoneno_inconstistent;
				break;
			case -25006:
				resId = R.string.nd_sdk_error_smscode_error;
				break;
			case -25007:
				resId = R.string.nd_sdk_error_smscode_expired;
				break;
			case -25008:
				resId = R.string.nd_sdk_error_not_verified;
				break;
			case -25009:
				resId = R.string.nd_sdk_error_un_condition;
				break;
			case -25010:
				resId = R.string.nd_sdk_error_lotteryed;
				break;
			case -25011:
				resId = R.string.nd_sdk_error_send_too_more;
				break;
			case -25012:
				resId = R.string.nd_sdk_error_vip_cant_find;
				break;
			case -25013:
				resId = R.string.nd_sdk_error_phoneno_before;
				break;
			case -26001:
				resId = R.string.nd_sdk_error_contloginbyguest;
				break;
			case -26002:
				resId = R.string.nd_sdk_error_unneet_official;
				break;
			case -26003:
				resId = R.string.nd_sdk_error_uin_unvalid;
				break;
			}
			// Only codes that matched a case reach the Toast in the else branch. A code such as
			// -111 takes this branch, where the not-found string and the numeric code are joined
			// in a StringBuilder.
			if (-1 == resId) {
				new StringBuilder(
						context.getString(R.string.nd_sdk_error_not_found))
						.append(errorCode).toString();
			} else {
				// getString(resId) resolves in the context's current configuration, so the message
				// follows the device language.
				Toast.makeText(context, context.getString(resId),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
