/*
 * Holds attribute arrays for obtainStyledAttributes and index constants into the TypedArray it
 * returns. Each array lists R$attr IDs in ascending order, and each index names one position in
 * it.
 */
package com.nd.android.u.chat;

public final class R$styleable
{

    /**
     * The entries are max, fill, Paint_Width, Paint_Color and Inside_Interval (2130772175 to
     * 2130772179), so index 3 reads Paint_Color.
     */
    public static final int[] CircleProgressBar = { 2130772175, 2130772176, 2130772177, 2130772178, 2130772179 };
    public static final int CircleProgressBar_max = 0;
    public static final int CircleProgressBar_fill = 1;
    public static final int CircleProgressBar_Paint_Width = 2;
    public static final int CircleProgressBar_Paint_Color = 3;
    public static final int CircleProgressBar_Inside_Interval = 4;
    /**
     * Indices follow ID order, not attr declaration order: footerIndicatorStyle (2130772350) is
     * index 1 and footerIndicatorHeight (351) index 2.
     */
    public static final int[] TitlePageIndicator = { 2130772349, 2130772350, 2130772351, 2130772352, 2130772353, 2130772354, 2130772355 };
    public static final int TitlePageIndicator_clipPadding = 0;
    public static final int TitlePageIndicator_footerIndicatorStyle = 1;
    public static final int TitlePageIndicator_footerIndicatorHeight = 2;
    public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 3;
    public static final int TitlePageIndicator_footerPadding = 4;
    public static final int TitlePageIndicator_selectedBold = 5;
    public static final int TitlePageIndicator_topPadding = 6;
    public static final int[] ViewFlow =  { 2130772356 };
    public static final int ViewFlow_sidebuffer = 0;
    /**
     * Six consecutive IDs, 2130772357 to 2130772362, directly after sidebuffer.
     */
    public static final int[] ViewPagerIndicator = { 2130772357, 2130772358, 2130772359, 2130772360, 2130772361, 2130772362 };
    
    
}
