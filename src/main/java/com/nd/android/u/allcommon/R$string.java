/*
 * String resource IDs used with Context.getString, Resources.getString or TextView.setText(int);
 * at run time the ID picks a localized text from the app's resources. Fields with an initializer
 * are compile-time constants copied into callers, while fields left blank get their value in the
 * static block, so the two kinds differ in when the value is read and in whether they can label a
 * switch case. Names are shared with other R classes: loading is 2131558863 here and 2130968581 in
 * R$anim.
 */
package com.nd.android.u.allcommon;

/**
 * Its 31 blank finals, such as audio_finish, must each be assigned exactly once in the static
 * block, or the class would not compile.
 */
public final class R$string {
    public static final int acknowledge = 2131558415;
    /**
     * audio_finish, audio_no_sdcard and audio_start are blank finals (2131558453, 2131558454,
     * 2131558456), while audio_record_fail among them, at 2131558455, is a constant.
     */
    public static final int audio_finish;
    public static final int add_friend_fail = 2131558424;
    public static final int allowed_to_join_group = 2131558443;
    public static final int app_chinapartner_title = 2131558445;
    public static final int app_download = 2131558446;
    public static final int app_msg = 2131558448;
    public static final int app_name = 2131558449;
    public static final int audio_no_sdcard;
    public static final int audio_record_fail = 2131558455;
    public static final int audio_start;
    public static final int bless_get_score = 2131558487;
    /**
     * bless_message_one, bless_message_third and bless_message_two take 2131558488, 2131558489 and
     * 2131558490 in spelled-name order, so bless_message_two has a higher ID than
     * bless_message_third; pick each by name, never by an offset from another.
     */
    public static final int bless_message_one;
    public static final int bless_message_third;
    public static final int bless_message_two;
    public static final int bless_task_over;
    public static final int cancel = 2131558498;
    public static final int canot_identify_file_type = 2131558506;
    public static final int chat_audio = 2131558510;
    /**
     * chat_audio_remain and the two chat_cancel_audio steps run from 2131558513 to 2131558515, and
     * the chat_error_* pair is 2131558521 and 2131558522; all five get their values in the static
     * block.
     */
    public static final int chat_audio_remain;
    public static final int chat_cancel_audio_first_step;
    public static final int chat_cancel_audio_second_step;
    public static final int chat_cloud = 2131558518;
    public static final int chat_error_audio_init;
    public static final int chat_error_frequence_record;
    public static final int clears = 2131558547;
    public static final int click_after_download = 2131558548;
    public static final int club_request_notify = 2131558550;
    public static final int coin_recharge = 2131558551;
    public static final int confirm = 2131558554;
    public static final int confirm_selection = 2131558555;
    public static final int create_db_fail = 2131558567;
    public static final int del = 2131558594;
    public static final int delete_blacklist_fail = 2131558600;
    public static final int delete_config_file_fail = 2131558601;
    public static final int discussion_name_limit_hint = 2131558614;
    public static final int discussion_name_limit_max = 2131558615;
    public static final int discussion_name_limit_min = 2131558616;
    public static final int do_not_allow_anyone_to_join_the_group = 2131558641;
    public static final int download_finish = 2131558648;
    public static final int edittxtnull_title = 2131558658;
    public static final int error_on_recording;
    public static final int fail = 2131558685;
    public static final int fail_disconnect;
    public static final int fail_file_notfound;
    public static final int file_exists = 2131558692;
    public static final int finish = 2131558694;
    public static final int fj_netdragen = 2131558698;
    public static final int flower_notify = 2131558700;
    public static final int following = 2131558704;
    public static final int forced_offline_login_again = 2131558706;
    /**
     * The weekday names are blank finals whose values do not follow the week: monday 2131558924,
     * tuesday 2131560105, wednesday 2131560195, thursday 2131560055, friday 2131558729, saturday
     * 2131559836, sunday 2131560042. Turning a day number into a string therefore needs an
     * explicit table of these fields.
     */
    public static final int friday;
    public static final int friend = 2131558730;
    public static final int get_fail = 2131558733;
    public static final int get_more = 2131558734;
    public static final int gettingmore_please_wait = 2131558744;
    public static final int giftgiver_notify = 2131558745;
    public static final int goon = 2131558748;
    public static final int group_msg_setting = 2131558752;
    public static final int group_name_default = 2131558753;
    public static final int group_notify_mask = 2131558754;
    public static final int group_notify_receive_and_notify = 2131558755;
    public static final int group_notify_receive_and_shownum = 2131558756;
    public static final int group_title = 2131558757;
    /**
     * hhmm, mmdd, yymmdd and yesterday are static-block values (2131558769, 2131558922,
     * 2131560251, 2131560236) and are resolved through getString like any other string ID.
     */
    public static final int hhmm;
    public static final int hidden_love_tab = 2131558770;
    public static final int hidlove_notify = 2131558772;
    public static final int hint_search = 2131558781;
    public static final int hold_to_say = 2131558784;
    public static final int identity_expired_login_again = 2131558812;
    public static final int install_now = 2131558842;
    public static final int json_error_400 = 2131558848;
    public static final int know_from_picture = 2131558854;
    public static final int loading = 2131558863;
    public static final int local_image_lib = 2131558865;
    public static final int mmdd;
    public static final int monday;
    public static final int more = 2131558925;
    public static final int my_follow = 2131558929;
    public static final int my_homepage = 2131558931;
    /**
     * need_validation_to_join_the_group jumps to 2131559667, above nd_connect_server_error at
     * 2131559145 near the end of the class, so a name's alphabetical place says nothing about its
     * value.
     */
    public static final int need_validation_to_join_the_group = 2131559667;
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
     * The eight pull_to_refresh_* strings are consecutive from 2131559784 to 2131559791, with the
     * from_bottom pull, refreshing and release labels at 2131559785 to 2131559787.
     */
    public static final int pull_to_refresh = 2131559784;
    public static final int pull_to_refresh_from_bottom_pull_label = 2131559785;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131559786;
    public static final int pull_to_refresh_from_bottom_release_label = 2131559787;
    public static final int pull_to_refresh_pull_label = 2131559788;
    public static final int pull_to_refresh_refreshing_label = 2131559789;
    public static final int pull_to_refresh_release_label = 2131559790;
    public static final int pull_to_refresh_tap_label = 2131559791;
    public static final int receive_staff = 2131559809;
    public static final int record_last_time = 2131559810;
    /**
     * The five recording_* error strings are blank finals at 2131559811 to 2131559815, just after
     * record_last_time at 2131559810, which is a constant.
     */
    public static final int recording_error_empty_file;
    public static final int recording_error_recording;
    public static final int recording_error_start;
    public static final int recording_error_stop;
    public static final int recording_too_short;
    public static final int redownload = 2131559817;
    public static final int reflashlist = 2131559818;
    public static final int refresh = 2131559819;
    public static final int refreshing = 2131559821;
    public static final int refreshing_please_wait = 2131559822;
    public static final int release_to_refresh = 2131559825;
    public static final int reload = 2131559826;
    public static final int reload_after_download_fail = 2131559827;
    public static final int saturday;
    public static final int save = 2131559837;
    public static final int save_error_downloading = 2131559838;
    public static final int sdcard_not_found = 2131559951;
    public static final int search_failed_tip = 2131559953;
    public static final int search_tip_text = 2131559955;
    public static final int search_xy_name = 2131559956;
    public static final int select_month = 2131559957;
    public static final int send = 2131559960;
    public static final int send_flower = 2131559961;
    public static final int service_success_no_data = 2131559963;
    public static final int set = 2131559964;
    public static final int start_download = 2131560036;
    public static final int sunday;
    public static final int tab_set = 2131560047;
    /**
     * school is declared after tab_set but its value, 2131559949, is lower, and sdcard_not_found
     * at 2131559951 is the next value up among the fields, so declaration order and value order
     * differ here.
     */
    public static final int school = 2131559949;
    public static final int thursday;
    public static final int tuesday;
    public static final int tweet_upload_images_limit = 2131560107;
    /**
     * The update_* strings span 2131560123 to 2131560133 with gaps, such as update_later at
     * 2131560128 and update_now at 2131560131.
     */
    public static final int update = 2131560123;
    public static final int update_apk_size = 2131560124;
    public static final int update_content_tip = 2131560125;
    public static final int update_find_new_ver = 2131560126;
    public static final int update_force_content_tip = 2131560127;
    public static final int update_later = 2131560128;
    public static final int update_now = 2131560131;
    public static final int update_tip = 2131560133;
    public static final int upload_pic = 2131560136;
    public static final int upload_portrait_camera = 2131560137;
    public static final int upload_portrait_pic = 2131560138;
    public static final int user_name = 2131560144;
    public static final int view_chat_history = 2131560150;
    public static final int wait = 2131560167;
    public static final int wait_for_remove_blacklist = 2131560168;
    public static final int waiting_for_delete = 2131560170;
    public static final int waiting_for_refresh = 2131560171;
    public static final int wblst_url_text = 2131560178;
    public static final int wednesday;
    public static final int week_leaderboard = 2131560203;
    public static final int yes = 2131560235;
    public static final int yesterday;
    public static final int your_operation = 2131560250;
    public static final int yymmdd;
    /**
     * The nd_* error strings are declared out of alphabetical order, from nd_open_db_error at
     * 2131559387 to nd_unknow_error at 2131559637; nd_unknow_error and nd_unknown_host_error are
     * different IDs, 2131559637 and 2131559638.
     */
    public static final int nd_open_db_error = 2131559387;
    public static final int nd_http_error = 2131559231;
    public static final int nd_json_error = 2131559238;
    public static final int nd_exec_sql_error = 2131559179;
    /**
     * nd_connect_server_error and nd_connect_timeout_error are adjacent at 2131559145 and
     * 2131559146, as are nd_socket_error and nd_socket_timeout_error at 2131559616 and 2131559617.
     */
    public static final int nd_connect_server_error = 2131559145;
    public static final int nd_connect_timeout_error = 2131559146;
    public static final int nd_socket_error = 2131559616;
    public static final int nd_socket_timeout_error = 2131559617;
    public static final int nd_unknown_host_error = 2131559638;
    public static final int nd_unknow_error = 2131559637;

    static {
        audio_finish = 2131558453;
        audio_no_sdcard = 2131558454;
        audio_start = 2131558456;
        bless_message_one = 2131558488;
        bless_message_third = 2131558489;
        bless_message_two = 2131558490;
        bless_task_over = 2131558491;
        chat_audio_remain = 2131558513;
        chat_cancel_audio_first_step = 2131558514;
        chat_cancel_audio_second_step = 2131558515;
        chat_error_audio_init = 2131558521;
        chat_error_frequence_record = 2131558522;
        error_on_recording = 2131558669;
        fail_disconnect = 2131558686;
        fail_file_notfound = 2131558687;
        friday = 2131558729;
        hhmm = 2131558769;
        mmdd = 2131558922;
        monday = 2131558924;
        recording_error_empty_file = 2131559811;
        recording_error_recording = 2131559812;
        recording_error_start = 2131559813;
        recording_error_stop = 2131559814;
        recording_too_short = 2131559815;
        saturday = 2131559836;
        sunday = 2131560042;
        thursday = 2131560055;
        tuesday = 2131560105;
        wednesday = 2131560195;
        yesterday = 2131560236;
        yymmdd = 2131560251;
    }
}
