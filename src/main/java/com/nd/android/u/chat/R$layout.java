/*
 * Holds IDs of layout resources, the values taken by Activity.setContentView and
 * LayoutInflater.inflate. Values rise in ASCII order of the names. activity_new_chat 2130903076 is
 * 0x7F030024, entry 36, and app_detail_header (2130903088), declared below, sits between
 * activity_show_images (078) and audio_item (090).
 */
package com.nd.android.u.chat;

public final class R$layout
{
    public static final int activity_new_chat = 2130903076;
    public static final int activity_show_images = 2130903078;
    public static final int audio_notice = 2130903091;
    public static final int chat_app_item = 2130903113;
    public static final int chat_list_item = 2130903114;
    public static final int chat_list_item_audio = 2130903115;
    public static final int chat_list_item_image = 2130903116;
    public static final int chat_pub_messagelist_fragment = 2130903117;
    public static final int chat_pub_num_bottom_fragment = 2130903118;
    public static final int chat_send_flower_layout = 2130903119;
    public static final int chat_single_header = 2130903120;
    public static final int fragment_picture_flow_item = 2130903150;
    public static final int header_refresh = 2130903159;
    public static final int image_look = 2130903176;
    public static final int net_warn_item = 2130903328;
    public static final int netunreach = 2130903329;
    /**
     * quick_reply 2130903360 is a layout ID. R$array.quick_reply (2131165206) and
     * R$string.quick_reply (2131559795) share the name but not the value, and each works only with
     * its own Resources method.
     */
    public static final int quick_reply = 2130903360;
    public static final int quick_reply_view = 2130903361;
    public static final int recent_contact_item = 2130903362;
    public static final int recent_contact_list = 2130903363;
    public static final int recent_contact_record = 2130903364;
    public static final int recent_contact_unfollow_item = 2130903365;
    public static final int scroll_head = 2130903440;
   
    public static final int app_detail_header = 2130903088;
  
    public static final int audio_item = 2130903090;
   
    public static final int auto_cplted_list_item = 2130903092;
  
    public static final int dlg_modify_text = 2130903130;
    public static final int dlg_tip = 2130903131;
   
    /**
     * header (2130903157) precedes header_refresh (159) and headline_msg_item (161), because a
     * name sorts before longer names it begins.
     */
    public static final int header = 2130903157;
  
    public static final int headline_msg_item = 2130903161;
   
    public static final int menu_foot = 2130903239;
    public static final int menu_item = 2130903240;
   
    public static final int menu_popupwindow = 2130903242;
    
    public static final int notification = 2130903330;

    /**
     * recent_header 2130903366 follows recent_contact_unfollow_item (365), since 'c' sorts before
     * 'h'.
     */
    public static final int recent_header = 2130903366;
  
    public static final int smiley_dialog = 2130903470;
    public static final int smiley_grid = 2130903471;
    public static final int smiley_item = 2130903472;
    public static final int smiley_item_cat = 2130903473;
    
    public static final int system_message_item = 2130903482;
   
    public static final int wbflow_task_over_view = 2130903497;
}
