/*
 * Lists the layout resource ids of six mark layouts in a fixed order; any index into the array
 * must be in the range 0 to 5.
 */
package com.nd.yuanweather.scenelib.state;

import com.nd.yuanweather.R;

public class EmojiIconIds {
    public static int[] ids = {
        R.layout.scene_layout_mark_1,
        R.layout.scene_layout_mark_2,
        R.layout.scene_layout_mark_3,
        R.layout.scene_layout_mark_4,
        R.layout.scene_layout_mark_5,
        R.layout.scene_layout_mark_6,
    };
}
