/*
 * Declares one raw resource ID, customresult, as a compile-time int constant.
 */
package com.nd.calendar;

public final class R$raw {
    public static final int customresult = 2131099648;
}
