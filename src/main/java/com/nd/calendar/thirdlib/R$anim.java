/*
 * Holds the resource id used to load the scene_progress_anim_min animation.
 */
package com.nd.calendar.thirdlib;

public final class R$anim {
    public static final int scene_progress_anim_min = 2130968593;
}
