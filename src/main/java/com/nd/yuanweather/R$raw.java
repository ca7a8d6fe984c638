/*
 * Holds int IDs, with type byte 0x06, for raw resources that are read as byte streams through
 * Resources.openRawResource; the values run from 0x7f060000 to 0x7f060007.
 */
package com.nd.yuanweather;

public final class R$raw {
    public static final int customresult = 0x7f060000;
    public static final int fanpai = 0x7f060001;
    public static final int nd_res = 0x7f060002;
    public static final int ring1 = 0x7f060003;
    public static final int ring2 = 0x7f060004;
    public static final int ring3 = 0x7f060005;
    public static final int ring4 = 0x7f060006;
    public static final int smiley_tip = 0x7f060007;

    public R$raw() {
    }
}
