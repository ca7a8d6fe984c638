/*
 * View ID constants passed to findViewById, which returns null when the current view tree holds no
 * view with that ID, so an ID must belong to the inflated layout to be found. 24 of the 76 fields
 * are blank finals that the static block sets and that are read at run time; the rest are
 * compile-time constants.
 */
package com.nd.android.u.allcommon;

public final class R$id {
    /**
     * Values here do not follow declaration order: recent_header is 2131362090,
     * app_header_btn_left 2131362091 and app_text_title 2131362092.
     */
    public static final int app_header_btn_left = 2131362091;
    public static final int app_text_title = 2131362092;
    public static final int head_progressBar = 2131362093;
    public static final int layout = 2131362095;
    /**
     * none, triangle and underline take 2131361824 to 2131361826, far below most of the class, and
     * gridview at 2131361836 and viewpager at 2131361965 are also in that lower range.
     */
    public static final int none = 2131361824;
    public static final int recent_header = 2131362090;
    public static final int refresh_page = 2131362094;
    public static final int audio_item_layout = 2131362102;
    /**
     * volumeView, audio_item_rcd, audio_item_cancel_tv, tvTimer and tvRemain are blank finals;
     * tvRemain gets 2131362101, below audio_item_layout at 2131362102, so declaration order does
     * not follow value order.
     */
    public static final int volumeView;
    public static final int audio_item_rcd;
    public static final int audio_item_cancel_tv;
    public static final int tvTimer;
    public static final int tvRemain;
    public static final int auto_cplted_list_item = 2131362109;
    /**
     * header_btn_left (2131362570), header_text_title (2131362571), header_layout_right
     * (2131362572), header_btn_right (2131362573) and header_btn_right2 (2131362574) are
     * consecutive, even though three of them are assigned in the static block.
     */
    public static final int header_text_title;
    public static final int header_btn_right2 = 2131362574;
    public static final int header_btn_left;
    public static final int header_btn_right;
    public static final int header_layout_right = 2131362572;
    public static final int message_bt_layout = 2131362576;
    public static final int identity_bt_refresh = 2131362575;
    public static final int identity_bt_refresh2 = 2131362577;
    public static final int smiley_dialog_layout = 2131363794;
    public static final int llFunction = 2131363796;
    public static final int imgHistory;
    public static final int imgNormal;
    public static final int imgEmoji;
    public static final int imgCat;
    public static final int smiley_img;
    public static final int smiley_img_normal;
    public static final int llNode;
    public static final int scrollview = 2131361853;
    public static final int selected_view = 2131361854;
    public static final int triangle = 2131361825;
    public static final int underline = 2131361826;
    public static final int viewpager;
    public static final int gridview;
    /**
     * btn_ok (2131362404) and button_ok (2131362399) are different IDs; a lookup with one will not
     * find a view registered under the other.
     */
    public static final int btn_ok = 2131362404;
    /**
     * dlg_modify_text is also a name in R$layout, where it is 2130903130; findViewById needs this
     * R$id value and inflation needs the R$layout one.
     */
    public static final int dlg_modify_text = 2131362395;
    public static final int text_value = 2131362397;
    public static final int button_cancel = 2131362398;
    public static final int dlg_title = 2131362396;
    public static final int button_ok = 2131362399;
    public static final int dlg_tv_tip = 2131362401;
    public static final int dlg_tip = 2131362400;
    public static final int layout_only_tip = 2131362403;
    public static final int layout_switch = 2131362402;
    public static final int webview = 2131361863;
    public static final int header_layout = 2131363939;
    public static final int layout_task_over;
    public static final int layout_bless;
    public static final int tv_bless_title;
    public static final int tv_bless_content;
    public static final int tv_bless_get_score = 2131363943;
    public static final int layout_send_flower;
    public static final int tv_send_flower_result;
    public static final int btn_goto_retrieve;
    public static final int cpProgress = 2131362542;
    public static final int fragment_pic_layout = 2131362538;
    public static final int leftBtn = 2131362543;
    public static final int rightBtn = 2131362544;
    public static final int rlProgress = 2131362541;
    public static final int gifPicture = 2131362540;
    public static final int ivPicture = 2131362539;
    public static final int menu_item_img = 2131362870;
    public static final int menu_item_tv = 2131362871;
    public static final int menu_item_layout = 2131362869;
    public static final int menu_foot_layout = 2131362868;
    public static final int menu_layout = 2131362872;
    public static final int menu_gridview = 2131362873;
    public static final int ll_progress = 2131363261;
    public static final int imgV_ico = 2131363262;
    public static final int download_notification_soft = 2131363263;
    public static final int download_notification_down_progress = 2131363264;
    public static final int download_notification_progressblock = 2131363265;
    public static final int download_notification_down_progress_bar = 2131363266;

    static {
        volumeView = 2131362104;
        audio_item_rcd = 2131362103;
        audio_item_cancel_tv = 2131362105;
        tvTimer = 2131362106;
        tvRemain = 2131362101;
        header_text_title = 2131362571;
        header_btn_left = 2131362570;
        header_btn_right = 2131362573;
        imgHistory = 2131363797;
        imgNormal = 2131363798;
        imgEmoji = 2131363799;
        imgCat = 2131363800;
        smiley_img = 2131363801;
        smiley_img_normal = 2131363802;
        llNode = 2131363795;
        viewpager = 2131361965;
        gridview = 2131361836;
        layout_task_over = 2131363938;
        layout_bless = 2131363940;
        tv_bless_title = 2131363941;
        tv_bless_content = 2131363942;
        layout_send_flower = 2131363944;
        tv_send_flower_result = 2131363945;
        btn_goto_retrieve = 2131363946;
    }
}
