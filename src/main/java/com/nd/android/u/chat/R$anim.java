/*
 * Holds the integer IDs of animation resources; bless, 2130968576, is 0x7F040000, the first entry
 * of type 0x04.
 */
package com.nd.android.u.chat;

public final class R$anim
{
    public static final int bless = 2130968576;
    public static final int loading = 2130968581;
    public static final int slide_in_from_bottom = 2130968596;
    public static final int slide_in_from_top = 2130968597;
    public static final int slide_out_to_bottom = 2130968599;
    public static final int slide_out_to_top = 2130968600;
}
