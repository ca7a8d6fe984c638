/*
 * Holds int IDs for menu resources, with type byte 0x0f and entries 0x0000 to 0x000d, for passing
 * to MenuInflater.inflate; since they are compile-time constants, callers keep the values they
 * were built with.
 */
package com.nd.yuanweather;

public final class R$menu {
    public static final int home_action=0x7f0f0000;
    public static final int menu_add=0x7f0f0001;
    public static final int menu_add_black=0x7f0f0002;
    public static final int menu_cur_topic=0x7f0f0003;
    public static final int menu_divine=0x7f0f0004;
    public static final int menu_divine_pay=0x7f0f0005;
    public static final int menu_edit=0x7f0f0006;
    public static final int menu_refresh=0x7f0f0007;
    public static final int menu_report=0x7f0f0008;
    public static final int menu_repost=0x7f0f0009;
    public static final int menu_send=0x7f0f000a;
    public static final int menu_send_no_icon=0x7f0f000b;
    public static final int menu_share=0x7f0f000c;
    public static final int menu_submit=0x7f0f000d;

    public R$menu() {
    }
}
