/*
 * Single shared holder for the signed-in user's profile fields, image display options and a loaded
 * flag. The display name is the remark when it is set and the name otherwise.
 */
package com.nd.android.chat.message;

public enum LoginUser {
    /**
     * user info
     */
    INSTANCE;
    public String name;
    public String remark;
    public int gender;
    public int status;
    public String avatarUrl;
    public String signature;
    public com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = null;
    public boolean loaded = false;
    public String pinyin = "";

    public String getDisplayName() {
        return remark != null ? remark : name;
    }
}
