/*
 * Holds one raw resource ID, opened as a byte stream with Resources.openRawResource.
 */
package com.nd.android.u.allcommon;

public final class R$raw {
    public static final int smiley_tip = 2131099655;
}
