/*
 * Holds int ids of drawable resources, so images are looked up by constant rather than by name.
 */
package com.nd.calendar.thirdlib;

public final class R$drawable {
    public static final int default_ptr_flip = 2130837964;
    public static final int default_ptr_rotate = 2130837965;
    public static final int indicator_arrow = 2130838269;
    /**
     * The six scene_loading_min_white entries have consecutive ids, from 01 lowest to 06 highest,
     * so their order by value matches their numbering.
     */
    public static final int scene_loading_min_white_01 = 2130838628;
    public static final int scene_loading_min_white_02 = 2130838629;
    public static final int scene_loading_min_white_03 = 2130838630;
    public static final int scene_loading_min_white_04 = 2130838631;
    public static final int scene_loading_min_white_05 = 2130838632;
    public static final int scene_loading_min_white_06 = 2130838633;
    public static final int seledatebg = 2130838687;
    public static final int seleitemdatebg = 2130838688;
    public static final int ssdk_auth_title_back = 2130838751;
    public static final int ssdk_back_arr = 2130838752;
    public static final int ssdk_logo = 2130838753;
    public static final int ssdk_title_div = 2130838754;
    public static final int wheelitembg = 2130838949;
}
