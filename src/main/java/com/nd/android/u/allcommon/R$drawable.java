/*
 * Drawable resource IDs used with Resources.getDrawable, ImageView.setImageResource,
 * setBackgroundResource and similar calls. Most fields get their value in the declaration and so
 * are compile-time constants copied into any class that uses them. The rest are blank finals that
 * the static block fills in when the class is initialized; reading them is an ordinary runtime
 * read, and they cannot be case labels in a switch. No field depends on another, so the order of
 * statements inside the static block has no effect on the values.
 */
package com.nd.android.u.allcommon;

/**
 * Has only static members, so code reads it through the class name; final prevents subclassing.
 */
public final class R$drawable {
    /**
     * actionbar_chat and actionbar_chat_press are one apart, 2130837635 and 2130837636, but each
     * must still be named by its own field, because nothing makes other pairs adjacent.
     */
    public static final int actionbar_chat = 2130837635;
    public static final int actionbar_chat_press = 2130837636;
    public static final int activity_bg_common = 2130837637;
    public static final int add_friend = 2130837639;
    public static final int already_filt = 2130837640;
    /**
     * amp1 to amp7 are blank finals that the static block sets to 2130837641 through 2130837647,
     * one apart in name order. Reading amp1 first makes R$drawable initialize, which reading a
     * constant would not.
     */
    public static final int amp1;
    public static final int amp2;
    public static final int amp3;
    public static final int amp4;
    public static final int amp5;
    public static final int amp6;
    public static final int amp7;
    /**
     * app_item_bg_normal, at 2130837650, comes three after amp7 at 2130837647, so counting on past
     * amp7 does not reach it.
     */
    public static final int app_item_bg_normal = 2130837650;
    public static final int arrow_1 = 2130837655;
    public static final int arrow_to_setting = 2130837656;
    public static final int auto_cplted_text_item_bg = 2130837666;
    public static final int bg_dialog_upgrade = 2130837683;
    public static final int bg_download_progress = 2130837684;
    public static final int bg_loading_bar = 2130837699;
    public static final int bg_loading_pro = 2130837701;
    /**
     * bless_heart_0 to bless_heart_6 run from 2130837714 to 2130837720, so for i = 3 the value is
     * 2130837714 + 3 = 2130837717, which is bless_heart_3. bottom_btn_shape takes the next value,
     * so i = 7 would quietly give a different drawable.
     */
    public static final int bless_heart_0 = 2130837714;
    public static final int bless_heart_1 = 2130837715;
    public static final int bless_heart_2 = 2130837716;
    public static final int bless_heart_3 = 2130837717;
    public static final int bless_heart_4 = 2130837718;
    public static final int bless_heart_5 = 2130837719;
    public static final int bless_heart_6 = 2130837720;
    public static final int bottom_btn_shape = 2130837721;
    public static final int bottom_left_save = 2130837723;
    public static final int bt_add_friend = 2130837725;
    public static final int bt_blue_cancel_normal = 2130837726;
    public static final int bt_blue_cancel_press = 2130837727;
    /**
     * bt_header_return_bg, _normal and _over take 2130837738, 2130837739 and 2130837740;
     * bt_header_right_bg repeats the same run of three at 2130837741 to 2130837743.
     */
    public static final int bt_header_return_bg = 2130837738;
    public static final int bt_header_return_bg_normal = 2130837739;
    public static final int bt_header_return_bg_over = 2130837740;
    public static final int bt_header_right_bg = 2130837741;
    public static final int bt_header_right_bg_normal = 2130837742;
    public static final int bt_header_right_bg_over = 2130837743;
    public static final int bt_member_add_normal = 2130837744;
    public static final int bt_member_add_over = 2130837745;
    public static final int bt_not_online = 2130837746;
    /**
     * bt_refresh, bt_search, bt_talk and bt_text each pair a _normal with an _over one higher, for
     * example bt_search_normal at 2130837749 and bt_search_over at 2130837750.
     */
    public static final int bt_refresh_normal = 2130837747;
    public static final int bt_refresh_over = 2130837748;
    public static final int bt_search_normal = 2130837749;
    public static final int bt_search_over = 2130837750;
    public static final int bt_send_bg = 2130837751;
    public static final int bt_send_bg_normal = 2130837752;
    public static final int bt_send_bg_over = 2130837753;
    public static final int bt_talk_bg_normal = 2130837754;
    public static final int bt_talk_bg_over = 2130837755;
    public static final int bt_text_bg_normal = 2130837756;
    public static final int bt_text_bg_over = 2130837757;
    /**
     * The six btn_check_* fields run from 2130837767 to 2130837772, with the off states before the
     * on states, and each state has a plain, a _disabled and a _selected form.
     */
    public static final int btn_check_off = 2130837767;
    public static final int btn_check_off_disabled = 2130837768;
    public static final int btn_check_off_selected = 2130837769;
    public static final int btn_check_on = 2130837770;
    public static final int btn_check_on_disabled = 2130837771;
    public static final int btn_check_on_selected = 2130837772;
    /**
     * btn_confirm and its _normal, _press and _unable forms take 2130837780 to 2130837783 in that
     * order.
     */
    public static final int btn_confirm = 2130837780;
    public static final int btn_confirm_normal = 2130837781;
    public static final int btn_confirm_press = 2130837782;
    public static final int btn_confirm_unable = 2130837783;
    public static final int btn_green_normal = 2130837786;
    public static final int btn_green_pressed = 2130837787;
    public static final int btn_orange = 2130837789;
    public static final int btn_orange_normal = 2130837790;
    public static final int btn_orange_pressed = 2130837791;
    public static final int btn_search_filter_normal = 2130837798;
    public static final int btn_search_filter_pressed = 2130837799;
    public static final int btn_white = 2130837805;
    public static final int btn_white_normal = 2130837806;
    public static final int btn_white_pressed = 2130837807;
    public static final int card_mid_bg = 2130837882;
    public static final int card_tag_bg_blue = 2130837883;
    public static final int card_tag_bg_green = 2130837884;
    public static final int card_tag_bg_yellow = 2130837885;
    /**
     * chat_audio_hint_tv_bg, chat_audio_item_cancel_imgv and chat_audio_item_canel_tv_bg are set
     * to 2130837890 to 2130837892 at run time, so a switch on a drawable ID cannot use them as
     * case labels.
     */
    public static final int chat_audio_hint_tv_bg;
    public static final int chat_audio_item_cancel_imgv;
    public static final int chat_audio_item_canel_tv_bg;
    public static final int chat_clear_search_btn = 2130837894;
    public static final int chat_clear_search_btn_press = 2130837895;
    public static final int chat_input_bg = 2130837896;
    public static final int chat_search_btn = 2130837900;
    public static final int chat_search_input_left = 2130837901;
    public static final int chat_search_input_right = 2130837902;
    /**
     * chatfrom_voice_playing is a constant at 2130837914, while its frames f1 to f3 are blank
     * finals set to 2130837915 through 2130837917; chatto_voice_playing has the same shape at
     * 2130837924 to 2130837927.
     */
    public static final int chatfrom_voice_playing = 2130837914;
    public static final int chatfrom_voice_playing_f1;
    public static final int chatfrom_voice_playing_f2;
    public static final int chatfrom_voice_playing_f3;
    public static final int chatto_voice_playing = 2130837924;
    public static final int chatto_voice_playing_f1;
    public static final int chatto_voice_playing_f2;
    public static final int chatto_voice_playing_f3;
    public static final int clear_input_normal = 2130837939;
    public static final int clear_input_pressed = 2130837940;
    public static final int click_to_select = 2130837941;
    public static final int comman_bg = 2130837952;
    /**
     * common_icon_loading is set to 2130837953 in the static block, between the constants
     * comman_bg at 2130837952 and common_icon_new_function at 2130837954.
     */
    public static final int common_icon_loading;
    public static final int common_icon_new_function = 2130837954;
    public static final int common_icon_record = 2130837955;
    public static final int common_title_fg = 2130837956;
    public static final int default_ptr_flip = 2130837964;
    public static final int default_ptr_rotate = 2130837965;
    public static final int default_usershow_head_square = 2130837966;
    public static final int delete_title_bg = 2130837970;
    public static final int divide_line = 2130837979;
    public static final int dividing_line = 2130837980;
    public static final int dlg_btn_bkg = 2130837996;
    public static final int dlg_content_bg = 2130837997;
    public static final int dlg_title = 2130837998;
    public static final int drop_list_back_ground = 2130838006;
    public static final int drop_list_normal = 2130838007;
    public static final int drop_list_pressed = 2130838008;
    public static final int emoji_112_e057 = 2130838009;
    public static final int emoji_311_e14c = 2130838010;
    /**
     * face1 to face25 are numbered in string order, not number order: face1 is 2130838011, face10
     * is 2130838012 and face2 is 2130838022. So face1 + (n - 1) gives face10 for n = 2, not face2,
     * and faces have to be chosen by field or through an explicit table.
     */
    public static final int face1 = 2130838011;
    public static final int face10 = 2130838012;
    public static final int face11 = 2130838013;
    public static final int face12 = 2130838014;
    public static final int face13 = 2130838015;
    public static final int face14 = 2130838016;
    public static final int face15 = 2130838017;
    public static final int face16 = 2130838018;
    public static final int face17 = 2130838019;
    public static final int face18 = 2130838020;
    public static final int face19 = 2130838021;
    public static final int face2 = 2130838022;
    public static final int face20 = 2130838023;
    public static final int face21 = 2130838024;
    public static final int face22 = 2130838025;
    public static final int face23 = 2130838026;
    public static final int face24 = 2130838027;
    public static final int face25 = 2130838028;
    /**
     * face3 to face9 continue at 2130838029 to 2130838035, and the static block puts face_default
     * straight after at 2130838036, so one step past face9 lands on face_default.
     */
    public static final int face3 = 2130838029;
    public static final int face4 = 2130838030;
    public static final int face5 = 2130838031;
    public static final int face6 = 2130838032;
    public static final int face7 = 2130838033;
    public static final int face8 = 2130838034;
    public static final int face9 = 2130838035;
    /**
     * face_default and face_default_circle are blank finals, 2130838036 and 2130838037, so any
     * class that reads them makes R$drawable initialize.
     */
    public static final int face_default;
    public static final int face_default_circle;
    public static final int face_item_bg = 2130838038;
    public static final int faceback_manager = 2130838039;
    public static final int faceback_manager_normal = 2130838040;
    public static final int faceback_manager_over = 2130838041;
    public static final int famale_small = 2130838043;
    public static final int flow_face_bg = 2130838044;
    public static final int flow_item_bottom_bg = 2130838045;
    public static final int flower_icon = 2130838046;
    public static final int foot_grid_view_bgn = 2130838047;
    public static final int foot_img_mask = 2130838048;
    public static final int generate_info_bg = 2130838058;
    public static final int green_btn_normal = 2130838059;
    public static final int green_btn_pressed = 2130838060;
    public static final int group_member_layout_bg = 2130838061;
    public static final int header_bg = 2130838066;
    public static final int hidden_love_bg = 2130838067;
    public static final int ic_force_upgrade = 2130838081;
    /**
     * Each ic_preference_* form (first, last, one and the plain one) has a _normal and a _pressed
     * version between 2130838083 and 2130838090. ic_preference_normal is 2130838087 but
     * ic_preference_pressed is 2130838090, three apart rather than one.
     */
    public static final int ic_preference_first_normal = 2130838083;
    public static final int ic_preference_first_pressed = 2130838084;
    public static final int ic_preference_last_normal = 2130838085;
    public static final int ic_preference_last_pressed = 2130838086;
    public static final int ic_preference_normal = 2130838087;
    public static final int ic_preference_one_normal = 2130838088;
    public static final int ic_preference_one_pressed = 2130838089;
    public static final int ic_preference_pressed = 2130838090;
    public static final int icon_down = 2130838148;
    public static final int icon_sys_bar_download = 2130838209;
    public static final int icon_wifi = 2130838229;
    public static final int im_face_small = 2130838254;
    public static final int im_title_back_1 = 2130838256;
    public static final int im_title_back_2 = 2130838257;
    public static final int image_bg = 2130838259;
    public static final int indicator_arrow = 2130838269;
    public static final int local_image_container = 2130838276;
    public static final int local_image_default = 2130838277;
    public static final int local_img_selected_container = 2130838278;
    public static final int local_list_image_container = 2130838279;
    public static final int logo_no_data_bg = 2130838281;
    public static final int main_bottom_bg = 2130838285;
    public static final int main_bottom_layout_bg_normal = 2130838286;
    public static final int main_bottom_layout_bg_over = 2130838287;
    public static final int male_small = 2130838288;
    public static final int menu_dialog_bg = 2130838291;
    public static final int menu_item_bg = 2130838294;
    /**
     * menu_item_bg, at 2130838294, is followed by its _normal and _over forms at 2130838295 and
     * 2130838296, while menu_item_layout_bg jumps to 2130838308.
     */
    public static final int menu_item_bg_normal = 2130838295;
    public static final int menu_item_bg_over = 2130838296;
    public static final int menu_item_layout_bg = 2130838308;
    public static final int message_records = 2130838320;
    public static final int more_normal = 2130838324;
    public static final int more_over = 2130838325;
    public static final int msg_send_failed = 2130838328;
    public static final int msgcount_bg = 2130838329;
    public static final int navi_grid_item_press = 2130838376;
    public static final int nd_frame_input_default = 2130838418;
    public static final int nd_frame_input_focused = 2130838419;
    public static final int next_to = 2130838524;
    public static final int opt_selectitem_bg_normal = 2130838530;
    public static final int opt_selectitem_bg_over = 2130838531;
    public static final int pbstyle = 2130838532;
    /**
     * praise_normal, praise_over and praise_press are three separate IDs, 2130838538 to
     * 2130838540, rather than the two states of most _normal and _over pairs here.
     */
    public static final int praise_normal = 2130838538;
    public static final int praise_over = 2130838539;
    public static final int praise_press = 2130838540;
    public static final int psp_default_circle = 2130838543;
    public static final int refresh = 2130838560;
    public static final int reply_bottom = 2130838563;
    public static final int resend_normal = 2130838564;
    public static final int resend_press = 2130838565;
    public static final int roominfo_back = 2130838566;
    public static final int round_avatar_frame = 2130838567;
    /**
     * search_icon at 2130838677 through search_right at 2130838683 are different IDs from
     * chat_search_input_left and chat_search_input_right at 2130837901 and 2130837902, even though
     * the names are alike.
     */
    public static final int search_icon = 2130838677;
    public static final int search_input = 2130838678;
    public static final int search_input_bg = 2130838679;
    public static final int search_input_left = 2130838680;
    public static final int search_input_right = 2130838681;
    public static final int search_left = 2130838682;
    public static final int search_right = 2130838683;
    public static final int selected_mask = 2130838684;
    public static final int send_flower_top = 2130838689;
    public static final int smiley_bg = 2130838715;
    /**
     * smiley_cat, smiley_emoji, smiley_history and smiley_normal, with their _press forms, are
     * blank finals, and each _press is one above its base, for example smiley_cat at 2130838716
     * and smiley_cat_press at 2130838717. smiley_del and smiley_del_press, at 2130838718 and
     * 2130838719, are constants.
     */
    public static final int smiley_cat;
    public static final int smiley_cat_press;
    public static final int smiley_del = 2130838718;
    public static final int smiley_del_press = 2130838719;
    public static final int smiley_emoji;
    public static final int smiley_emoji_press;
    public static final int smiley_function_bg = 2130838722;
    public static final int smiley_history;
    public static final int smiley_history_press;
    /**
     * smiley_node_normal and smiley_node_select are 2130838725 and 2130838726, and smiley_select
     * ends the run at 2130838729, so the smiley fields fill 2130838715 (smiley_bg) to 2130838729
     * with no gap.
     */
    public static final int smiley_node_normal;
    public static final int smiley_node_select;
    public static final int smiley_normal;
    public static final int smiley_normal_press;
    public static final int smiley_select;
    public static final int start = 2130838761;
    public static final int take_photo_click = 2130838769;
    public static final int take_photo_normal = 2130838770;
    public static final int text_view_bkgnd = 2130838771;
    public static final int todo_sift_bg = 2130838783;
    /**
     * The toolbar_* fields run from 2130838784 to 2130838790; only back and forward have a
     * _disable form, at 2130838784 and 2130838787.
     */
    public static final int toolbar_back_disable = 2130838784;
    public static final int toolbar_back_normal = 2130838785;
    public static final int toolbar_bg = 2130838786;
    public static final int toolbar_forward_disable = 2130838787;
    public static final int toolbar_forward_normal = 2130838788;
    public static final int toolbar_home_normal = 2130838789;
    public static final int toolbar_refresh_normal = 2130838790;
    public static final int top_button_right = 2130838791;
    public static final int top_button_rightpress = 2130838792;
    public static final int trans = 2130838793;
    public static final int twenty_trans_mask = 2130838794;
    /**
     * voice_rcd_hint is a blank final at 2130838796, one below the constant void_reply at
     * 2130838797.
     */
    public static final int voice_rcd_hint;
    public static final int void_reply = 2130838797;
    public static final int wall_face_bottom_bg = 2130838863;
    public static final int wbflow_bt_goto_retrieve = 2130838929;
    public static final int wbflow_bt_goto_retrieve_click = 2130838930;
    public static final int wbflow_bt_goto_retrieve_normal = 2130838931;
    public static final int wbflow_task_over_animation_bgn = 2130838932;
    public static final int wbflow_toprankactivity_heart = 2130838933;
    /**
     * wbflower_voice_playing and its frames f1 to f3, 2130838934 to 2130838937, are all blank
     * finals, unlike chatfrom_voice_playing, whose base field is a constant.
     */
    public static final int wbflower_voice_playing;
    public static final int wbflower_voice_playing_f1;
    public static final int wbflower_voice_playing_f2;
    public static final int wbflower_voice_playing_f3;
    public static final int wblst_url_bg_normal = 2130838938;
    public static final int wblst_url_bg_press = 2130838939;
    public static final int white_bg = 2130838950;
    public static final int white_bgn = 2130838951;

    static {
        smiley_select = 2130838729;
        smiley_normal_press = 2130838728;
        smiley_normal = 2130838727;
        smiley_node_select = 2130838726;
        smiley_node_normal = 2130838725;
        smiley_emoji = 2130838720;
        smiley_emoji_press = 2130838721;
        smiley_cat = 2130838716;
        smiley_cat_press = 2130838717;
        smiley_history = 2130838723;
        smiley_history_press = 2130838724;
        face_default = 2130838036;
        face_default_circle = 2130838037;
        chat_audio_hint_tv_bg = 2130837890;
        chat_audio_item_cancel_imgv = 2130837891;
        chat_audio_item_canel_tv_bg = 2130837892;
        voice_rcd_hint = 2130838796;
        common_icon_loading = 2130837953;
        amp1 = 2130837641;
        amp2 = 2130837642;
        amp3 = 2130837643;
        amp4 = 2130837644;
        amp5 = 2130837645;
        amp6 = 2130837646;
        amp7 = 2130837647;
        chatfrom_voice_playing_f1 = 2130837915;
        chatfrom_voice_playing_f2 = 2130837916;
        chatfrom_voice_playing_f3 = 2130837917;
        chatto_voice_playing_f1 = 2130837925;
        chatto_voice_playing_f2 = 2130837926;
        chatto_voice_playing_f3 = 2130837927;
        wbflower_voice_playing = 2130838934;
        wbflower_voice_playing_f1 = 2130838935;
        wbflower_voice_playing_f2 = 2130838936;
        wbflower_voice_playing_f3 = 2130838937;
    }
}
