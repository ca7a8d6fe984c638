/*
 * Holds animation resource IDs as int constants, which are passed to Android lookups such as
 * AnimationUtils.loadAnimation; only loading is assigned in the static block.
 */
package com.nd.android.u.allcommon;

public final class R$anim {
    public static final int loading;
    public static final int bless = 2130968576;
    public static final int slide_in_from_bottom = 2130968596;
    public static final int slide_in_from_top = 2130968597;
    public static final int slide_out_to_bottom = 2130968599;
    public static final int slide_out_to_top = 2130968600;

    static {
        loading = 2130968581;
    }
}
