/*
 * Holds IDs of string resources, read with Context.getString or Resources.getString or passed to
 * TextView.setText(int). Every value has the high bytes 0x7F0D, and entries are numbered in ASCII
 * order of the names; acknowledge 2131558415 is 0x7F0D000F, entry 15. Each field is a compile-time
 * constant that javac copies into its callers, so a changed value reaches them only after they are
 * recompiled.
 */
package com.nd.android.u.chat;

public final class R$string
{
    /**
     * acknowledge (415), add (421) and add_friend_fail (424) show that consecutive fields can
     * differ by more than one, so string IDs cannot be stepped through by adding one.
     */
    public static final int acknowledge = 2131558415;
    public static final int add = 2131558421;
    public static final int add_friend_fail = 2131558424;
    public static final int allowed_to_join_group = 2131558443;
    public static final int already_read = 2131558444;
    public static final int app_chinapartner_title = 2131558445;
    public static final int app_download = 2131558446;
    public static final int app_msg = 2131558448;
    public static final int app_name = 2131558449;
    public static final int audio_finish = 2131558453;
    public static final int audio_no_sdcard = 2131558454;
    public static final int audio_record_fail =2131558455;
    public static final int audio_start = 2131558456;
    public static final int bless_get_score = 2131558487;
    public static final int bless_message_one = 2131558488;
    public static final int bless_message_third = 2131558489;
    public static final int bless_message_two = 2131558490;
    public static final int bless_task_over = 2131558491;
    public static final int broadcase = 2131558492;
    public static final int cancel = 2131558498;
    public static final int canot_identify_file_type = 2131558506;

    /**
     * chat_audio 2131558510 precedes chat_audio_loud, chat_audio_phone and chat_audio_remain (511
     * to 513), since a name sorts before every longer name it begins.
     */
    public static final int chat_audio = 2131558510;
    public static final int chat_audio_loud = 2131558511;
    public static final int chat_audio_phone = 2131558512;
    public static final int chat_audio_remain = 2131558513;
    public static final int chat_cancel_audio_first_step = 2131558514;
    public static final int chat_cancel_audio_second_step = 2131558515;
    public static final int chat_clear_history = 2131558516;			//清除聊天记录
    public static final int chat_clearing_history = 2131558517;		//正在清除聊天记录
    public static final int chat_cloud = 2131558518;
    public static final int chat_confirm_clear = 2131558519;			//是否清除聊天记录
    public static final int chat_distance = 2131558520;
    public static final int chat_error_audio_init = 2131558521;
    public static final int chat_error_frequence_record = 2131558522;
    public static final int chat_error_msg = 2131558523;
    public static final int chat_file = 2131558524;
    public static final int chat_img = 2131558525;
    public static final int chat_no_album = 2131558526;
    public static final int chat_no_data_post = 2131558527;
    public static final int chat_no_file_dir = 2131558528;
    public static final int chat_no_sdcard_image = 2131558529;    
    public static final int chat_no_sdcard_photo = 2131558530;
    public static final int chat_offline = 2131558531;
    public static final int chat_resending = 2131558532;
    public static final int chat_transmit_group = 2131558533;
    public static final int chat_transmit_owner = 2131558534;
    public static final int chat_transmit_self = 2131558535;				//转发给我自己
    public static final int chat_vidio = 2131558536;
    public static final int clears = 2131558547;
    public static final int click_after_download = 2131558548;
    public static final int clientservicefile = 2131558549;
    public static final int club_request_notify = 2131558550;
    public static final int coin_recharge = 2131558551;
    public static final int comfirm_to_send_pic = 2131558552;			//确定发送图片
    public static final int confirm = 2131558554;
    public static final int confirm_selection = 2131558555;
    public static final int connecting = 2131558559;
    public static final int context_menu_item_delete = 2131558562;
    public static final int context_menu_item_forward = 2131558563;
    public static final int context_menu_item_remove_contact = 2131558564;
    public static final int create_db_fail = 2131558567;
    public static final int create_new_file = 2131558568;
    public static final int del = 2131558594;
    public static final int delete_blacklist_fail = 2131558600;
    public static final int delete_config_file_fail = 2131558601;
    public static final int discussion_name_limit_hint = 2131558614;
    public static final int discussion_name_limit_max = 2131558615;
    public static final int discussion_name_limit_min = 2131558616;
    		    
    public static final int do_not_allow_anyone_to_join_the_group = 2131558641;

    public static final int download_finish = 2131558648;
    public static final int edittxtnull_title = 2131558658;
    public static final int error_on_recording = 2131558669;
    public static final int fail = 2131558685;
    public static final int fail_disconnect = 2131558686;
    public static final int fail_file_notfound = 2131558687;
    public static final int file_exists = 2131558692;
    public static final int finish = 2131558694;
    public static final int fj_netdragen = 2131558698;
    public static final int flower_notify = 2131558700;
    public static final int follow = 2131558701;
    public static final int following = 2131558704;
    public static final int forced_offline_login_again = 2131558706;
    public static final int forwarding_msg = 2131558726;
    public static final int forwarding_msg_tip = 2131558727;
    /**
     * The weekday strings are ordered by name, not by the week. friday 2131558729 is lowest and
     * wednesday 2131560195 highest, with monday, saturday, sunday, thursday and tuesday between
     * them, so no offset from a weekday number reaches the right one.
     */
    public static final int friday = 2131558729;
    public static final int friend = 2131558730;
    public static final int get_fail = 2131558733;
    public static final int get_more = 2131558734;
    public static final int gettingmore_please_wait = 2131558744;
    public static final int giftgiver_notify = 2131558745;
    public static final int goon = 2131558748;
    public static final int group_dissolved = 2131558751;
    public static final int group_msg_setting = 2131558752;
    public static final int group_name_default = 2131558753;
    public static final int group_notify_mask = 2131558754;
    public static final int group_notify_receive_and_notify = 2131558755;
    public static final int group_notify_receive_and_shownum = 2131558756;
    public static final int group_title = 2131558757;
    public static final int hhmm = 2131558769;
    
    public static final int hidden_love_tab = 2131558770;
    
    public static final int hidlove_notify = 2131558772;
    public static final int hint_search = 2131558781;
    public static final int hold_to_say = 2131558784;
    public static final int identity_expired_login_again = 2131558812;
    public static final int image_save_local_error = 2131558820;
    public static final int image_sendimageactivity = 2131558821;
    public static final int in_progress = 2131558825;
    
    public static final int install_now = 2131558842;
    public static final int json_error_400 = 2131558848;
    
    public static final int know_from_picture = 2131558854;
    public static final int list_grid_item_file = 2131558858;
    public static final int list_grid_item_opencapture = 2131558859;
    public static final int list_grid_item_photo = 2131558860;
    
    public static final int list_grid_item_smiley = 2131558862;
    /**
     * loading 2131558863 is a string; R$anim.loading (2130968581) shares only the name.
     */
    public static final int loading = 2131558863;
    public static final int local_image_lib = 2131558865;
    public static final int low_memory = 2131558871;
    
    public static final int manager_agree_you_joined_group = 2131558887;
    public static final int manager_move_u_out = 2131558888;
    public static final int manager_reject_you_joined_group = 2131558889;
    public static final int member_quit = 2131558890;

    public static final int mmdd = 2131558922;
    public static final int modify = 2131558923;
    public static final int monday = 2131558924;
    public static final int more = 2131558925;
    
    public static final int my_follow = 2131558929;
   
    public static final int my_homepage = 2131558931;
   
    public static final int nd_connect_server_error = 2131559145;
    public static final int nd_connect_timeout_error = 2131559146;
  
    public static final int nd_exec_sql_error = 2131559179;
   
    public static final int nd_http_error = 2131559231;
  
    public static final int nd_json_error = 2131559238;
    public static final int nd_open_db_error = 2131559387;

    public static final int nd_socket_error = 2131559616;
    public static final int nd_socket_timeout_error = 2131559617;
   
    /**
     * nd_unknow_error (2131559637) and nd_unknown_host_error (2131559638) are separate strings one
     * apart, and the shorter name sorts first.
     */
    public static final int nd_unknow_error = 2131559637;
    public static final int nd_unknown_host_error = 2131559638;
  
    public static final int need_validation_to_join_the_group = 2131559667;
    public static final int net_warn_no_network = 2131559668;
    public static final int net_warn_show_page = 2131559669;
    /**
     * netunreach1 to netunreach7 take 2131559671 to 2131559677, so netunreachN is 2131559670 + N
     * for N from 1 to 7. With one digit each, text order and numeric order agree here, unlike the
     * face drawables.
     */
    public static final int netunreach1 = 2131559671;
    public static final int netunreach2 = 2131559672;
    public static final int netunreach3 = 2131559673;
    public static final int netunreach4 = 2131559674;
    public static final int netunreach5 = 2131559675;
    public static final int netunreach6 = 2131559676;
    public static final int netunreach7 = 2131559677;  
    public static final int network_error = 2131559678;
   
    public static final int network_error_to_set_network = 2131559680;
    
    public static final int new_msg_notification = 2131559684;
    public static final int no = 2131559690;
    public static final int no_app_to_open_file = 2131559691;
    public static final int no_data_now = 2131559693;
    public static final int no_impl = 2131559694;
    public static final int no_request_auth = 2131559699;
    public static final int no_request_method = 2131559700;
    public static final int no_sd_card = 2131559701;
    public static final int no_sdcard_for_download = 2131559702;
    public static final int noneuser = 2131559706;
    public static final int not_bind = 2131559707;
    public static final int not_bind_xina_weibo = 2131559708;
  
    /**
     * The eight notify_ strings take 2131559716 to 2131559723 in alphabetical order of their
     * suffixes, from notify_apk to notify_system.
     */
    public static final int notify_apk = 2131559716;
    public static final int notify_broadcast = 2131559717;
    public static final int notify_discussion = 2131559718;
    public static final int notify_group = 2131559719;
    public static final int notify_me = 2131559720;
    public static final int notify_other = 2131559721;
    public static final int notify_remain = 2131559722;
    public static final int notify_system = 2131559723;
    public static final int offline = 2131559725;
    public static final int ok = 2131559726;
   
    public static final int open_conversation = 2131559734;
    public static final int option_fail = 2131559736;
    public static final int organization = 2131559737;
    public static final int paihang_notify = 2131559739;
    public static final int pause = 2131559740;
   
    public static final int personal_input = 2131559752;
  
    public static final int personal_save = 2131559756;
    public static final int personality_tag = 2131559759;
    public static final int pic_is_deleted = 2131559760;

    public static final int please_upgrade_to_new_ver = 2131559768;
    public static final int pms_msg = 2131559770;
    public static final int present_notify = 2131559777;
 
    /**
     * pull_to_refresh (784) comes before every pull_to_refresh_ label (785 to 791). The
     * from_bottom labels precede the plain ones because 'f' sorts before 'p', 'r' and 't'.
     */
    public static final int pull_to_refresh = 2131559784;
    public static final int pull_to_refresh_from_bottom_pull_label = 2131559785;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131559786;
    public static final int pull_to_refresh_from_bottom_release_label = 2131559787;
    public static final int pull_to_refresh_pull_label = 2131559788;
    public static final int pull_to_refresh_refreshing_label = 2131559789;
    public static final int pull_to_refresh_release_label = 2131559790;
    public static final int pull_to_refresh_tap_label = 2131559791;
    /**
     * quick_reply and its nine quick_reply_ strings take 2131559795 to 2131559804 without a break.
     */
    public static final int quick_reply = 2131559795;
    public static final int quick_reply_acknowledge = 2131559796;
    public static final int quick_reply_add = 2131559797;
    public static final int quick_reply_add_fail = 2131559798;
    public static final int quick_reply_add_repeat = 2131559799;
    public static final int quick_reply_del_fail = 2131559800;
    public static final int quick_reply_empty = 2131559801;
    public static final int quick_reply_hint = 2131559802;
    public static final int quick_reply_modify_fail = 2131559803;
    public static final int quick_reply_set = 2131559804;
    public static final int receive_staff = 2131559809;
  
    /**
     * record_last_time (810) sorts before the recording_ strings (811 to 815) because '_' (95) is
     * below 'i' (105).
     */
    public static final int record_last_time = 2131559810;
    public static final int recording_error_empty_file = 2131559811;
    public static final int recording_error_recording = 2131559812;
    public static final int recording_error_start = 2131559813;
    public static final int recording_error_stop = 2131559814;
    public static final int recording_too_short = 2131559815;
    public static final int redownload = 2131559817;
    /**
     * reflashlist (818) sorts before refresh (819), since 'l' precedes 'r' after "ref".
     */
    public static final int reflashlist = 2131559818;
    public static final int refresh = 2131559819;

    public static final int refreshing = 2131559821;
    public static final int refreshing_please_wait = 2131559822;
 
    public static final int release_to_refresh = 2131559825;
    public static final int reload = 2131559826;
    public static final int reload_after_download_fail = 2131559827;
 
    public static final int saturday = 2131559836;
    public static final int save = 2131559837;
    public static final int save_error_downloading = 2131559838;
    public static final int save_new_file = 2131559839;
    public static final int school = 2131559949;
   
    /**
     * sdcard_not_found is one of several separate SD-card strings, with no_sd_card,
     * no_sdcard_for_download, audio_no_sdcard and the chat_no_sdcard pair. Each has its own ID, so
     * editing one text leaves the others unchanged.
     */
    public static final int sdcard_not_found = 2131559951;
    public static final int search_failed_tip = 2131559953;
    public static final int search_tip_text = 2131559955;
    public static final int search_xy_name = 2131559956;
    public static final int select_month = 2131559957;
    public static final int self_quit = 2131559959;
    public static final int send = 2131559960;
    public static final int send_flower = 2131559961;
    public static final int service_success_no_data = 2131559963;
    public static final int set = 2131559964;
  
    public static final int start_download = 2131560036;

    public static final int sunday = 2131560042;
    public static final int tab_set = 2131560047;
 
    public static final int thursday = 2131560055;

    public static final int tuesday = 2131560105;

    public static final int tweet_upload_images_limit = 2131560107;
 
    public static final int un_follow_message_title = 2131560118;
    public static final int update = 2131560123;
    public static final int update_apk_size = 2131560124;
    public static final int update_content_tip = 2131560125;
    public static final int update_find_new_ver = 2131560126;
    public static final int update_force_content_tip = 2131560127;
    public static final int update_later = 2131560128;
    public static final int update_now = 2131560131;						//立即更新
    public static final int update_tip = 2131560133;						//是否升级
   
    public static final int upload_pic = 2131560136;
    public static final int upload_portrait_camera = 2131560137;
    public static final int upload_portrait_pic = 2131560138;
   
    public static final int user_name = 2131560144;
  
    public static final int view_chat_history = 2131560150;
    /**
     * wait (2131560167) and wait_for_remove_blacklist (168) precede waiting (169) because '_'
     * sorts below 'i'. waiting_for_delete and waiting_for_refresh follow at 170 and 171.
     */
    public static final int wait = 2131560167;

    public static final int wait_for_remove_blacklist = 2131560168;
    public static final int waiting = 2131560169;

    public static final int waiting_for_delete = 2131560170;
    public static final int waiting_for_refresh = 2131560171;
    public static final int wblst_url_text = 2131560178;
    public static final int wednesday = 2131560195;
    public static final int week_leaderboard = 2131560203;

    public static final int yes = 2131560235;
    public static final int yesterday = 2131560236;
  
    public static final int you_will_send_pic = 2131560244;
    /**
     * The four your_friend_ strings are consecutive at 2131560246 to 2131560249, followed by
     * your_operation at 250.
     */
    public static final int your_friend_agree_joined_group = 2131560246;
    public static final int your_friend_ask_u_to_join_group = 2131560247;
    public static final int your_friend_reject_joined_group = 2131560248;
    public static final int your_friend_request_to_join_group = 2131560249;
    public static final int your_operation = 2131560250;
    /**
     * yymmdd 2131560251 is the highest string ID here, 0x7F0D073B, entry 1851.
     */
    public static final int yymmdd = 2131560251;

}
