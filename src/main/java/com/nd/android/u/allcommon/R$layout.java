/*
 * Layout resource IDs for setContentView and LayoutInflater.inflate, which throw
 * Resources.NotFoundException when given an ID that is not in the app's resources.
 */
package com.nd.android.u.allcommon;

public final class R$layout {
    public static final int app_detail_header = 2130903088;
    /**
     * audio_item, the smiley_* layouts and wbflow_task_over_view are blank finals, so they cannot
     * be switch case labels; smiley_dialog to smiley_item_cat run from 2130903470 to 2130903473.
     */
    public static final int audio_item;
    public static final int auto_cplted_list_item = 2130903092;
    public static final int dlg_modify_text = 2130903130;
    public static final int dlg_tip = 2130903131;
    public static final int fragment_picture_flow_item = 2130903150;
    public static final int header = 2130903157;
    public static final int menu_foot = 2130903239;
    public static final int menu_item = 2130903240;
    public static final int menu_popupwindow = 2130903242;
    public static final int notification = 2130903330;
    public static final int smiley_dialog;
    public static final int smiley_grid;
    public static final int smiley_item;
    public static final int smiley_item_cat;
    public static final int wbflow_task_over_view;

    static {
        audio_item = 2130903090;
        smiley_dialog = 2130903470;
        smiley_grid = 2130903471;
        smiley_item = 2130903472;
        smiley_item_cat = 2130903473;
        wbflow_task_over_view = 2130903497;
    }
}
