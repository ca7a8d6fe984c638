/*
 * Holds the id of the single color resource md__defaultBackground.
 */
package com.nd.calendar.thirdlib;

public final class R$color {
    public static final int md__defaultBackground = 2131296364;
}
