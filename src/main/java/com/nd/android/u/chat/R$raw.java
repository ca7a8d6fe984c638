/*
 * Holds the ID of a raw resource, which Resources.openRawResource opens as an InputStream.
 */
package com.nd.android.u.chat;

public final class R$raw
{
    public static final int smiley_tip = 2131099655;
}
