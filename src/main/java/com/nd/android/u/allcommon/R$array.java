/*
 * Holds one array resource ID, assigned when the class is initialized rather than given as a
 * constant.
 */
package com.nd.android.u.allcommon;

public final class R$array {
    public static final int no_resource_smiley_tip;

    static {
        no_resource_smiley_tip = 2131165203;
    }
}
