/*
 * Holds int ids of string resources, so text can be resolved by id rather than written into code.
 * The first sixteen entries are listed in no particular order, while from cancel onward the names
 * are alphabetical. Across the whole class, sorting names alphabetically also sorts their values:
 * app_downloading is 2131558447 and comes before cancel at 2131558498. Each name has its own id,
 * so texts that read alike stay independent.
 */
package com.nd.calendar.thirdlib;

public final class R$string {
    /**
     * The three pull_to_refresh_*_label ids are consecutive, 2131559788 to 2131559790, but appear
     * here out of that order; refreshing_label is the middle value.
     */
    public static final int pull_to_refresh_refreshing_label = 2131559789;
    public static final int pull_to_refresh_pull_label = 2131559788;
    public static final int pull_to_refresh_release_label = 2131559790;
    /**
     * The from_bottom labels mirror the three above with their own ids, 2131559785 to 2131559787,
     * so the text for each direction can differ.
     */
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131559786;
    public static final int pull_to_refresh_from_bottom_pull_label = 2131559785;
    public static final int pull_to_refresh_from_bottom_release_label = 2131559787;
    /**
     * app_downloading through update are listed ahead of the alphabetical run. Their names,
     * including download_faield, must be referenced exactly as spelled.
     */
    public static final int app_downloading = 2131558447;
    public static final int download_faield = 2131558646;
    public static final int failed_to_start_incentive_page = 2131558688;
    public static final int incentive_title = 2131558826;
    public static final int not_yet_authorized = 2131559714;
    public static final int share_canceled = 2131559985;
    public static final int share_completed = 2131559986;
    public static final int share_failed = 2131559989;
    public static final int sharing = 2131559996;
    public static final int update = 2131560123;
    /**
     * From cancel to youdao the names are alphabetical and the values strictly ascend, for example
     * cancel at 2131558498 and then customer_douban at 2131558576.
     */
    public static final int cancel = 2131558498;
    /**
     * The eight customer_ entries form their own consecutive block, 2131558576 to 2131558583.
     */
    public static final int customer_douban = 2131558576;
    public static final int customer_facebook = 2131558577;
    public static final int customer_kaixin = 2131558578;
    public static final int customer_qzone = 2131558579;
    public static final int customer_sina = 2131558580;
    public static final int customer_sohu = 2131558581;
    public static final int customer_tencent = 2131558582;
    public static final int customer_twitter = 2131558583;
    /**
     * The demo_ entries are likewise consecutive, 2131558606 to 2131558610.
     */
    public static final int demo_get_access_token = 2131558606;
    public static final int demo_get_my_info = 2131558607;
    public static final int demo_get_other_info = 2131558608;
    public static final int demo_share_all = 2131558609;
    public static final int demo_share_all_gui = 2131558610;
    public static final int douban = 2131558642;
    public static final int dropbox = 2131558651;
    public static final int email = 2131558659;
    public static final int emoji_upload = 2131558660;
    public static final int emoji_upload_bm = 2131558661;
    public static final int emoji_upload_url = 2131558662;
    public static final int evenote_title = 2131558679;
    public static final int evernote = 2131558680;
    public static final int facebook = 2131558684;
    public static final int finish = 2131558694;
    public static final int flickr = 2131558699;
    public static final int foursquare = 2131558728;
    public static final int get_other_info_format = 2131558737;
    public static final int get_sina_friends_list = 2131558738;
    public static final int get_tencent_friends_list = 2131558739;
    public static final int get_token_format = 2131558740;
    public static final int get_user_info_format = 2131558743;
    /**
     * Each *_client_inavailable id is separate from the similarly named entry next to it, such as
     * google_plus_client_inavailable at 2131558746 and googleplus at 2131558747.
     */
    public static final int google_plus_client_inavailable = 2131558746;
    public static final int googleplus = 2131558747;
    public static final int image_upload = 2131558822;
    public static final int image_upload_bitmap = 2131558823;
    public static final int image_upload_url = 2131558824;
    public static final int instagram = 2131558838;
    public static final int instagram_client_inavailable = 2131558839;
    public static final int kaixin = 2131558850;
    public static final int linkedin = 2131558856;
    public static final int list_friends = 2131558857;
    public static final int mingdao = 2131558918;
    public static final int mingdao_share_content = 2131558919;
    public static final int more = 2131558925;
    public static final int multi_share = 2131558927;
    public static final int music_upload = 2131558928;
    public static final int neteasemicroblog = 2131559670;
    public static final int pinterest = 2131559761;
    public static final int pinterest_client_inavailable = 2131559762;
    public static final int plz_choose_wechat = 2131559769;
    /**
     * pull_to_refresh, refreshing and release_to_refresh are distinct from the
     * pull_to_refresh_*_label ids above, so editing one text leaves the others unchanged.
     */
    public static final int pull_to_refresh = 2131559784;
    public static final int qq = 2131559793;
    public static final int qq_client_inavailable = 2131559794;
    public static final int qzone = 2131559806;
    public static final int qzone_customer_share_style = 2131559807;
    public static final int refreshing = 2131559821;
    public static final int release_to_refresh = 2131559825;
    public static final int renren = 2131559830;
    public static final int select_one_plat_at_least = 2131559958;
    public static final int share = 2131559984;
    public static final int share_content = 2131559987;
    public static final int share_content_short = 2131559988;
    public static final int share_to = 2131559992;
    public static final int share_to_format = 2131559993;
    public static final int share_to_mingdao = 2131559994;
    public static final int share_to_qzone = 2131559995;
    public static final int shortmessage = 2131560003;
    public static final int sinaweibo = 2131560004;
    /**
     * The eight sm_item_ ids run consecutively from 2131560006 to 2131560013.
     */
    public static final int sm_item_about = 2131560006;
    public static final int sm_item_auth = 2131560007;
    public static final int sm_item_customer = 2131560008;
    public static final int sm_item_demo = 2131560009;
    public static final int sm_item_fl_tc = 2131560010;
    public static final int sm_item_fl_weibo = 2131560011;
    public static final int sm_item_wechat = 2131560012;
    public static final int sm_item_yixin = 2131560013;
    public static final int sohumicroblog = 2131560032;
    public static final int sohusuishenkan = 2131560033;
    public static final int tencentweibo = 2131560051;
    public static final int tumblr = 2131560106;
    public static final int twitter = 2131560108;
    public static final int video_upload = 2131560149;
    public static final int vkontakte = 2131560153;
    public static final int webpage_upload = 2131560186;
    public static final int webpage_upload_bitmap = 2131560187;
    public static final int webpage_upload_url = 2131560188;
    public static final int website = 2131560189;
    /**
     * wechat, wechat_client_inavailable, wechatfavorite and wechatmoments take four consecutive
     * values, 2131560190 to 2131560193.
     */
    public static final int wechat = 2131560190;
    public static final int wechat_client_inavailable = 2131560191;
    public static final int wechatfavorite = 2131560192;
    public static final int wechatmoments = 2131560193;
    public static final int weibo_oauth_regiseter = 2131560206;
    public static final int weibo_upload_content = 2131560207;
    /**
     * yixin, yixin_client_inavailable and yixinmoments likewise run from 2131560241 to 2131560243,
     * and youdao closes the list at 2131560245.
     */
    public static final int yixin = 2131560241;
    public static final int yixin_client_inavailable = 2131560242;
    public static final int yixinmoments = 2131560243;
    public static final int youdao = 2131560245;
}
