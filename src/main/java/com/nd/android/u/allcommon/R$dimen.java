/*
 * Dimension resource IDs. Resources.getDimension, getDimensionPixelSize and
 * getDimensionPixelOffset turn them into pixel values scaled for the current display, so each int
 * here is a key and not a size.
 */
package com.nd.android.u.allcommon;

public final class R$dimen {
    public static final int default_backimg_width = 2131427370;
    public static final int default_circle_indicator_radius = 2131427371;
    public static final int default_circle_indicator_stroke_width = 2131427372;
    public static final int default_title_hight = 2131427373;
    /**
     * The default_title_indicator_* IDs run one after another from 2131427490 to 2131427497, well
     * above default_title_hight at 2131427373, so names that sit together alphabetically need not
     * have values that sit together.
     */
    public static final int default_title_indicator_clip_padding = 2131427490;
    public static final int default_title_indicator_footer_indicator_height = 2131427491;
    public static final int default_title_indicator_footer_indicator_underline_padding = 2131427492;
    public static final int default_title_indicator_footer_line_height = 2131427493;
    public static final int default_title_indicator_footer_padding = 2131427494;
    public static final int default_title_indicator_text_size = 2131427495;
    public static final int default_title_indicator_title_padding = 2131427496;
    public static final int default_title_indicator_top_padding = 2131427497;
    public static final int font_size_small = 2131427383;
    public static final int smiley_node_size = 2131427447;
    public static final int wbcmt_face_img_size = 2131427460;
}
