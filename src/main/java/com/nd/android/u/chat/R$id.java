/*
 * Holds view IDs, the integers given to views in layouts and passed to findViewById, which
 * searches only the hierarchy it is called on and returns null when no view there carries the
 * number. Unlike the drawable and string IDs, these are not numbered by name. none is 2131361824
 * (0x7F0A0020, entry 32) while chat_root is 2131362337 (entry 545). The same constant can be set
 * on views in several layouts.
 */
package com.nd.android.u.chat;

public final class R$id {

	/**
	 * chat_root is inside an unbroken run of 55 values, from chat_app_img (2131362309) to
	 * chat_single_header_bt_close (2131362363), whose fields are declared in scattered places
	 * throughout the class.
	 */
	public static final int chat_root = 2131362337;

	/**
	 * none, triangle and underline take 2131361824 to 2131361826, the lowest IDs here.
	 */
	public static final int none = 2131361824;

	public static final int triangle = 2131361825;

	public static final int underline = 2131361826;

	public static final int gridview = 2131361836;

	/**
	 * recent_header (2090) through layout (2095) are six consecutive IDs, declared out of numeric
	 * order with head_progressBar and refresh_page first.
	 */
	public static final int head_progressBar = 2131362093;
	public static final int refresh_page = 2131362094;
	/**
	 * This view ID is a different constant from R$layout.recent_header (2130903366); inflate takes
	 * the layout one and findViewById the view one.
	 */
	public static final int recent_header = 2131362090;

	public static final int app_header_btn_left = 2131362091;

	public static final int app_text_title = 2131362092;

	public static final int scrollview = 2131361853;
	public static final int selected_view = 2131361854;
	public static final int auth_recent = 2131363413;
	public static final int bottom_container = 2131362007;

	public static final int layout = 2131362095;
	public static final int tvCompress = 2131362671;


	/**
	 * volumeView belongs to a run from tvRemain (2131362101) to auto_cplted_list_item (2131362109)
	 * that mixes these fields with the audio_item IDs declared further down.
	 */
	public static final int volumeView = 2131362104;
	public static final int tvRemain = 2131362101;
	public static final int tvTimer = 2131362106;
	public static final int tvNote = 2131362107;
	public static final int tvClose = 2131362108;
	public static final int layout_switch = 2131362402;
	public static final int layout_only_tip = 2131362403;

	public static final int llAnimview = 2131362329;
	public static final int llImg = 2131362331;

	/**
	 * button_ok (2131362399) and btn_ok (2131362404) are distinct IDs five apart, so a view tagged
	 * with one is not found by the other. Both lie in the run dlg_modify_text (2395) to btn_ok
	 * (2404).
	 */
	public static final int button_cancel = 2131362398;
	public static final int button_ok = 2131362399;

	/**
	 * dlg_tip as a view ID (2131362400) differs from R$layout.dlg_tip (2130903131).
	 */
	public static final int dlg_tip = 2131362400;
	public static final int dlg_tv_tip = 2131362401;
	public static final int tvDuration = 2131362354;

	public static final int etText = 2131361961;
	public static final int offline_container = 2131363421;
	public static final int lv = 2131363419;
	public static final int lv_chat = 2131362336;
	public static final int rl_recent_contact_un_follow = 2131363422;

	public static final int pbLoading = 2131362355;
	public static final int imgEnter = 2131362361;
	public static final int del = 2131363418;
	public static final int latest_msg_time = 2131363411;

	public static final int im_unfollow_icon = 2131363424;

	public static final int header_layout = 2131363939;
	/**
	 * rlName sits in an unbroken run of 25 values, from lvQuickReply (2131363404) to
	 * recent_header_btn_right (2131363428).
	 */
	public static final int rlName = 2131363410;
	public static final int msg_title = 2131363412;
	public static final int pic = 2131363408;
	public static final int msg_location = 2131363415;
	/**
	 * This view send_msg_failed (2131363414) is separate from the drawable of the same name
	 * (2130838690).
	 */
	public static final int send_msg_failed = 2131363414;
	public static final int msg_content = 2131363416;
	public static final int msg_unread_count = 2131363417;

	public static final int lvQuickReply = 2131363404;
	public static final int fragment_pic_layout = 2131362538;
	public static final int ivPicture = 2131362539;
	public static final int pbLoadingOthers = 2131362322;
	public static final int image_look_img = 2131362667;

	public static final int title = 2131363420;

	public static final int smiley_dialog_layout = 2131363794;
	public static final int smiley_img = 2131363801;
	public static final int smiley_img_normal = 2131363802;


	public static final int imgFailOthers = 2131362321;
	public static final int messagedetail_row_layout_he = 2131362314;
	public static final int messagedetail_row_face_he = 2131362315;
	public static final int messagedetail_heusername_tv = 2131362316;
	public static final int llOthersContent = 2131362317;
	public static final int messagedetail_row_layout_me = 2131362323;
	public static final int headline_msg_item_content = 2131362598;
	public static final int headline_msg_item_tv = 2131362594;
	/**
	 * The system_message_item IDs take 2131363835 to 2131363842 with no break, from _tv to
	 * _img_unread.
	 */
	public static final int system_message_item_layout_unread = 2131363837;
	public static final int system_message_item_username = 2131363839;
	public static final int system_message_item_content = 2131363840;
	public static final int system_message_item_cause = 2131363841;
	public static final int system_message_item_img_unread = 2131363842;

	public static final int rlRead = 2131362318;
	public static final int defaultgif = 2131362334;
	public static final int gifpic = 2131362333;
	public static final int norpic = 2131362332;

	public static final int tvOthersDuration = 2131362320;
	public static final int imgFailMy = 2131362324;
	public static final int pbLoadingMy = 2131362325;
	public static final int tvMyDuration = 2131362326;
	public static final int messagedetail_row_face_me = 2131362328;
	public static final int imgFail = 2131362356;
	public static final int animImageView = 2131362330;
	public static final int llMyContent = 2131362327;

	/**
	 * fragment_pic_layout (2538) through rightBtn (2544) form one consecutive run: ivPicture,
	 * gifPicture, rlProgress, cpProgress and leftBtn sit between them.
	 */
	public static final int gifPicture = 2131362540;

	public static final int rlProgress = 2131362541;

	public static final int image_look_text_name = 2131362666;
	public static final int image_look_text_lable = 2131362665;
	public static final int gifImageView = 2131362668;


	/**
	 * layout_task_over (3938) through btn_goto_retrieve (3946) are consecutive, with
	 * header_layout, the bless IDs and the send-flower IDs between them.
	 */
	public static final int layout_task_over = 2131363938;
	/**
	 * header_btn_left (2131362570) through identity_bt_refresh2 (2131362577) are eight consecutive
	 * IDs declared out of numeric order.
	 */
	public static final int header_layout_right = 2131362572;
	public static final int identity_bt_refresh2 = 2131362577;
	public static final int message_bt_layout = 2131362576;
	public static final int identity_bt_refresh = 2131362575;
	public static final int header_btn_right2 = 2131362574;
	public static final int header_btn_right = 2131362573;

	public static final int header_text_title = 2131362571;
	public static final int header_btn_left = 2131362570;
	public static final int layout_bless = 2131363940;
	public static final int btn_goto_retrieve = 2131363946;
	public static final int cpProgress = 2131362542;
	public static final int layout_send_flower = 2131363944;

	public static final int content_flower = 2131362006;
	public static final int tv_send_flower_result = 2131363945;

	public static final int recent_header_btn_right = 2131363428;
	public static final int recent_header_btn_left = 2131363425;
	public static final int rightBtn = 2131362544;

	public static final int leftBtn = 2131362543;
	public static final int text_value = 2131362397;
	public static final int dlg_title = 2131362396;
	public static final int dlg_modify_text = 2131362395;

	/**
	 * The menu IDs run from menu_foot_layout (2131362868) to menu_gridview (2131362873) without a
	 * break.
	 */
	public static final int menu_layout = 2131362872;
	public static final int menu_item_img = 2131362870;
	public static final int menu_item_tv = 2131362871;
	public static final int menu_item_layout = 2131362869;
	public static final int menu_gridview = 2131362873;
	public static final int headline_msg_item_face = 2131362597;

	public static final int todo_message_item_layout_face = 2131362596;
	public static final int todo_message_item_layout_he = 2131362595;

	public static final int imgV_ico = 2131363262;

	/**
	 * nwview (2131363257) through download_notification_down_progress_bar (2131363266) are
	 * consecutive: the nw_ IDs, ll_progress, imgV_ico and the four download_notification IDs.
	 */
	public static final int download_notification_down_progress = 2131363264;
	public static final int download_notification_soft = 2131363263;
	public static final int download_notification_progressblock = 2131363265;
	public static final int download_notification_down_progress_bar = 2131363266;
	public static final int system_message_item_tv = 2131363835;
	public static final int system_message_item_face = 2131363838;
	public static final int system_message_item_layout_he = 2131363836;

	public static final int tvUnread = 2131362319;
	public static final int chat_app_img  = 2131362309;
	public static final int chat_app_name  = 2131362310;
	public static final int chat_time_layout  = 2131362311;
	public static final int chat_single_header  = 2131362357;
	public static final int audio_item_rcd = 2131362103;
	public static final int audio_item_layout = 2131362102;


	public static final int audio_item_cancel_tv = 2131362105;
	public static final int messagedetail_time_tv = 2131362312;
	public static final int messagedetail_yuan_tv = 2131362313;
	public static final int llTitle = 2131362636;
	public static final int auto_cplted_list_item = 2131362109;
	public static final int msg_sex    = 2131363409;
	public static final int ll_progress    = 2131363261;
	public static final int nw_detail = 2131363259;
	public static final int nwview = 2131363257;
	public static final int nw_icon = 2131363258;
	public static final int nw_btn = 2131363260;
	public static final int smileyView = 2131362351;
	public static final int chat_more_layout = 2131362349;
	public static final int chat_grid_app = 2131362350;
	public static final int chat_animImageView = 2131362353;
	public static final int chat_btn_send = 2131362348;
	public static final int chat_text_mode_layout = 2131362346;
	public static final int chat_img_type_selected = 2131362347;
	public static final int chat_text_edit_layout = 2131362342;
	public static final int chat_edit = 2131362344;
	public static final int chat_img_smiley = 2131362343;
	public static final int chat_foot_layout_talk_btn = 2131362345;
	public static final int chat_img_audio = 2131362341;
	public static final int chat_foot = 2131362338;
	public static final int chat_switch_sepline_view = 2131362340;
	public static final int chat_switch_lv = 2131362339;
	public static final int chat_listview_layout = 2131362335;
	public static final int recent_header_layout_right = 2131363426;
	public static final int recent_header_contact_btn = 2131363427;
	public static final int next_page = 2131363423;

	/**
	 * head_contentLayout (3608), frameLayout (3609), head_arrowImageView (3610), head_tipsTextView
	 * (3611) and head_lastUpdatedTextView (3612) form one run.
	 */
	public static final int head_arrowImageView = 2131363610;
	public static final int content_container = 2131362005;

	public static final int tv_position = 2131362009;
	public static final int ibtn_save = 2131362008;

	public static final int iv_birthday = 2131362583;

	public static final int psp_auth_public = 2131362582;

	public static final int profile_action_button = 2131362581;

	public static final int llHeaderCenter = 2131362580;

	public static final int header_fragment_rv = 2131362579;

	public static final int rl_send_flower_hint = 2131362352;

	public static final int chat_single_header_bt_close = 2131362363;
	public static final int chat_single_header_tx_sign = 2131362362;
	public static final int chat_single_header_img_status = 2131362359;
	public static final int chat_single_header_tx_nickname = 2131362360;
	public static final int chat_single_header_img_face = 2131362358;

	public static final int tvState = 2131362584;

	public static final int head_tipsTextView = 2131363611;
	public static final int head_lastUpdatedTextView = 2131363612;
	/**
	 * msg_layout (2003) through tv_position (2009) are consecutive; head_container is 2131362004.
	 */
	public static final int head_container = 2131362004;
	public static final int head_contentLayout = 2131363608;
	public static final int frameLayout = 2131363609;

	public static final int webview = 2131361863;
	public static final int menu_foot_layout = 2131362868;

	public static final int btAdd = 2131363406;
	public static final int btModify = 2131363407;
	public static final int btDel = 2131363405;
	public static final int tv_bless_title = 2131363941;
	public static final int tv_bless_content = 2131363942;
	public static final int tv_bless_get_score = 2131363943;


	public static final int viewpager = 2131361965;

	/**
	 * image_look_text_lable (2665) through tvCompress (2671) form one run that includes
	 * image_look_img and gifImageView.
	 */
	public static final int image_look_text_size = 2131362669;
	public static final int image_look_text_dimensions = 2131362670;
	public static final int msg_layout = 2131362003;



	/**
	 * The smiley IDs run from smiley_dialog_layout (2131363794) to smiley_img_normal (2131363802)
	 * with no break; imgHistory is the fourth of these nine.
	 */
	public static final int imgHistory = 2131363797;

	public static final int llNode = 2131363795;

	public static final int llFunction = 2131363796;

	public static final int imgNormal = 2131363798;

	public static final int imgEmoji = 2131363799;

	public static final int imgCat = 2131363800;

	public static final int btn_ok = 2131362404;
}
