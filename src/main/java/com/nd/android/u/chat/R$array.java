/*
 * Holds IDs of array resources, which Resources.getStringArray or obtainTypedArray expand into
 * items; quick_reply 2131165206 is 0x7F070016, entry 22.
 */
package com.nd.android.u.chat;

public final class R$array
{
    public static final int no_resource_smiley_tip = 2131165203;
    public static final int quick_reply_old = 2131165207;
    public static final int get_msg_type = 2131165192;
    public static final int quick_acknowledge = 2131165204;
    public static final int quick_present = 2131165205;
    public static final int quick_reply = 2131165206;
}
