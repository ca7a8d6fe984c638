/*
 * Holds IDs of style and theme resources, the values taken by Activity.setTheme, by Dialog
 * constructors that accept a theme, and by TextView.setTextAppearance. Values rise in ASCII order
 * of the names, so every capitalised name comes before the lowercase ones; UpgradeDialogStyle
 * 2131624019 is below addfriend_dialog_nickname 2131624202. APPUILayout 2131623936 is 0x7F0E0000,
 * entry 0.
 */
package com.nd.android.u.chat;

public final class R$style
{
    public static final int APPUILayout = 2131623936;
    /**
     * AppBaseTheme (938) comes after APPUILayout (936) because uppercase 'P' (80) sorts before
     * lowercase 'p' (112).
     */
    public static final int AppBaseTheme = 2131623938;
    public static final int ChattingERPText = 2131623942;
    public static final int ChattingTimeNameUISplit = 2131623943;
    public static final int ChattingUIContent = 2131623944;
    public static final int ChattingUILayout = 2131623945;
    public static final int ChattingUISplit = 2131623946;
    public static final int ChattingUIText = 2131623947;
    public static final int MMFontPreferenceLarge = 2131623956;
    public static final int MMLabelSplit = 2131623957;
    public static final int MyDialogStyle = 2131623958;
    public static final int NavPage = 2131623960;
    public static final int NotificationText = 2131623962;
    public static final int NotificationTitle = 2131623963;
    /**
     * Style_Permission_Item_Text, the two Style_Self_Info_Dlg styles and SystemChattingUILayout
     * take 2131623977 to 2131623980 in one run, since "St" sorts before "Sy".
     */
    public static final int Style_Permission_Item_Text = 2131623977;
    public static final int Style_Self_Info_Dlg = 2131623978;
    public static final int Style_Self_Info_Dlg_Title = 2131623979;
    public static final int SystemChattingUILayout = 2131623980;

    public static final int Theme_PageIndicatorDefaults = 2131624010;

    public static final int UpgradeDialogStyle = 2131624019;
    public static final int addfriend_dialog_nickname = 2131624202;
    public static final int addfriend_dialog_sign = 2131624203;

    /**
     * btn_update (2131624213) and btn_upgrade (2131624214) are separate styles one apart, since
     * 'd' sorts before 'g'.
     */
    public static final int btn_update = 2131624213;

    public static final int btn_upgrade   = 2131624214;


    public static final int chat_header_mult_nickname = 2131624229;
    public static final int chat_header_mult_single = 2131624230;
    public static final int common_setting_Title = 2131624231;

    public static final int dateButton = 2131624233;
    public static final int dateButton_black = 2131624234;
    public static final int friend_contact_column_title = 2131624265;
    public static final int friend_contact_column_value = 2131624266;
    public static final int friend_title = 2131624267;
    public static final int fullheightdialog = 2131624268;
    public static final int header = 2131624269;
    public static final int header_btn_title = 2131624270;
    public static final int header_centent_title = 2131624271;
    public static final int header_right_text = 2131624272;
    public static final int image_checkbox = 2131624282;
    public static final int main_foot_count = 2131624293;
    public static final int more_config_layout_icon = 2131624305;
    public static final int normal_text_style = 2131624332;
    public static final int psptitleText = 2131624345;
    public static final int purchase_btn = 2131624346;
    public static final int purchase_text = 2131624347;
    public static final int setting_manager_myStatus = 2131624392;
    public static final int setting_manager_signature = 2131624393;
	
	
	
	
    public static final int title_page_indicator_count = 2131624420;
    public static final int title_text_style = 2131624422;


    /**
     * The three setting_manager_theme_ styles (2131624394 to 2131624396) follow
     * setting_manager_signature (393) by value, though they are declared after the title_ styles.
     */
    public static final int setting_manager_theme_father = 2131624394;
    public static final int setting_manager_theme_set = 2131624395;
    public static final int setting_manager_theme_son = 2131624396;

    /**
     * user_face through user_header_small take 2131624433 to 2131624437 in a single run.
     */
    public static final int user_face = 2131624433;
    public static final int user_face_no_bg = 2131624434;
    public static final int user_header_comment = 2131624435;
    public static final int user_header_name = 2131624436;
    public static final int user_header_small = 2131624437;
	
	
}
