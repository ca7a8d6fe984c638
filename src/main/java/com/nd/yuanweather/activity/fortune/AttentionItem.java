/*
 * Plain record for one row of the attention list: an icon resource id, a title and a description,
 * plus the owning activity.
 */
package com.nd.yuanweather.activity.fortune;

class AttentionItem {
    
    final UIFortuneAttentionAty activity;
    
    public int iconRes;
    
    public String title;
    public String description;
    
    public AttentionItem(UIFortuneAttentionAty activity1, int iconRes, String title, String description) {
        activity = activity1;
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
    }
}
