/*
 * Pairs each attribute array for obtainStyledAttributes with index constants that name positions
 * in the returned TypedArray. For example, CircleProgressBar_Paint_Color is 3 and
 * CircleProgressBar[3] is 2130772178, which is R$attr.Paint_Color, so reordering an array without
 * renumbering its indexes would read the wrong attribute.
 */
package com.nd.android.u.allcommon;

public final class R$styleable {
    public static final int CircleProgressBar_Inside_Interval = 4;
    public static final int CircleProgressBar_Paint_Color = 3;
    public static final int CircleProgressBar_Paint_Width = 2;
    public static final int CircleProgressBar_fill = 1;
    public static final int CircleProgressBar_max = 0;
    /**
     * All five entries rise from 2130772175 to 2130772179, in step with the indexes from max at 0
     * to Inside_Interval at 4.
     */
    public static final int[] CircleProgressBar = { 2130772175, 2130772176, 2130772177, 2130772178, 2130772179 };
    public static final int TitlePageIndicator_clipPadding = 0;
    public static final int TitlePageIndicator_footerIndicatorHeight = 2;
    public static final int TitlePageIndicator_footerIndicatorStyle = 1;
    public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 3;
    public static final int TitlePageIndicator_footerPadding = 4;
    public static final int TitlePageIndicator_selectedBold = 5;
    public static final int TitlePageIndicator_topPadding = 6;
    public static final int[] TitlePageIndicator = { 2130772349, 2130772350, 2130772351, 2130772352, 2130772353, 2130772354, 2130772355 };
    public static final int ViewFlow_sidebuffer = 0;
    public static final int[] ViewFlow = { 2130772356 };
    /**
     * This class has no index constants for ViewPagerIndicator, so its six entries, 2130772357 to
     * 2130772362, are read at positions 0 to 5.
     */
    public static final int[] ViewPagerIndicator = { 2130772357, 2130772358, 2130772359, 2130772360, 2130772361, 2130772362 };
}
