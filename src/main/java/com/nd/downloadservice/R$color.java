/*
 * Integer resource identifiers for two colour resources.
 */
package com.nd.downloadservice;

public final class R$color {

    public static final int notify_bg_color = 2131296400;

    public static final int white = 2131296490;
}
