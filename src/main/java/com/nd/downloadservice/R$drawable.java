/*
 * Integer resource identifier for one download icon drawable.
 */
package com.nd.downloadservice;

public final class R$drawable {

    public static final int icon_sys_bar_download = 2130838209;
}
