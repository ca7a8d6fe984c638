/*
 * Integer resource identifier for the notification layout.
 */
package com.nd.downloadservice;

public final class R$layout {

    public static final int notification = 2130903330;
}
