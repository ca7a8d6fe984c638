/*
 * Style and theme resource IDs for setTheme, Dialog constructors that take a theme, and the style
 * argument of views built in code. Each value is a compile-time constant, so the classes that use
 * it keep the number they were compiled with.
 */
package com.nd.android.u.allcommon;

public final class R$style {
    public static final int AppBaseTheme = 2131623938;
    public static final int MMLabelSplit = 2131623957;
    public static final int NotificationText = 2131623962;
    public static final int NotificationTitle = 2131623963;
    public static final int Style_Permission_Item_Text = 2131623977;
    public static final int Style_Self_Info_Dlg = 2131623978;
    public static final int Style_Self_Info_Dlg_Title = 2131623979;
    public static final int Theme_PageIndicatorDefaults = 2131624010;
    /**
     * UpgradeDialogStyle, at 2131624019, and btn_upgrade, at 2131624214, are separate IDs, and the
     * similar btn_update and btn_upgrade are also distinct, one apart at 2131624213 and
     * 2131624214.
     */
    public static final int UpgradeDialogStyle = 2131624019;
    public static final int btn_update = 2131624213;
    public static final int btn_upgrade = 2131624214;
    public static final int dateButton = 2131624233;
    public static final int dateButton_black = 2131624234;
    public static final int friend_contact_column_value = 2131624266;
    public static final int header_btn_title = 2131624270;
    public static final int header_centent_title = 2131624271;
    public static final int header_right_text = 2131624272;
    public static final int more_config_layout_icon = 2131624305;
    public static final int purchase_btn = 2131624346;
    public static final int purchase_text = 2131624347;
    public static final int setting_manager_signature = 2131624393;
    public static final int title_page_indicator_count = 2131624420;
    public static final int user_face = 2131624433;
}
