/*
 * Holds ids of two style resources, Widget and Widget_MenuDrawer.
 */
package com.nd.calendar.thirdlib;

public final class R$style {
    public static final int Widget = 2131624151;
    public static final int Widget_MenuDrawer = 2131624152;
}
