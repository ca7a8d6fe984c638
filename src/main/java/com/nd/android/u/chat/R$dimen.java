/*
 * Holds IDs of dimension resources; Resources.getDimension returns the size in pixels as a float
 * after applying screen density, and getDimensionPixelSize returns it as a whole number of pixels.
 */
package com.nd.android.u.chat;

public final class R$dimen
{
    /**
     * BasicTextSize 2131427328 is 0x7F0B0000, entry 0 of the dimension type.
     */
    public static final int BasicTextSize = 2131427328;
    public static final int ChattingContentMinHeight = 2131427329;
    public static final int chat_say_face_size = 2131427361;
    public static final int chat_tab_height = 2131427362;
    public static final int chat_tab_margin = 2131427363;
    public static final int default_backimg_width = 2131427370;
    public static final int default_circle_indicator_radius = 2131427371;
    public static final int default_circle_indicator_stroke_width = 2131427372;
    public static final int default_title_hight = 2131427373;
    /**
     * The default_title_indicator sizes run 2131427490 to 2131427497, well above
     * default_title_hight at 2131427373, so neighbouring names need not have neighbouring IDs.
     */
    public static final int default_title_indicator_clip_padding = 2131427490;
    public static final int default_title_indicator_footer_indicator_height = 2131427491;
    public static final int default_title_indicator_footer_indicator_underline_padding = 2131427492;
    public static final int default_title_indicator_footer_line_height = 2131427493;
    public static final int default_title_indicator_footer_padding = 2131427494;
    public static final int default_title_indicator_text_size = 2131427495;
    public static final int default_title_indicator_title_padding = 2131427496;
    public static final int default_title_indicator_top_padding = 2131427497;
    public static final int dimen32 = 2131427374;
    public static final int dimen48 = 2131427375;
    public static final int font_size_small = 2131427383;
    public static final int keyboard_height = 2131427403;
    public static final int smiley_node_size = 2131427447;
    public static final int ui_margin = 2131427459;
    public static final int wbcmt_face_img_size = 2131427460;
}
