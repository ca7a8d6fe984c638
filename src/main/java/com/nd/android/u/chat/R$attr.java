/*
 * Holds IDs of custom view attributes, each 0x7F01 plus an entry index, with CommonListSelector
 * 2130771968 being entry 0. The int arrays in R$styleable repeat these numbers, and a view reads a
 * value by its position in those arrays, not by these IDs.
 */
package com.nd.android.u.chat;

public final class R$attr
{
    /**
     * clipPadding through topPadding (2130772349 to 2130772355) and sidebuffer (2130772356) form
     * one consecutive run, but not in the order declared here: footerIndicatorStyle is 2130772350
     * and footerIndicatorHeight 2130772351.
     */
    public static final int clipPadding = 2130772349;
    public static final int footerIndicatorHeight = 2130772351;
    public static final int footerIndicatorStyle = 2130772350;
    public static final int footerIndicatorUnderlinePadding = 2130772352;
    public static final int footerPadding = 2130772353;
    public static final int CommonListSelector = 2130771968;
    public static final int fuctionButtonBackground = 2130772078;
    public static final int iconRightArrow = 2130772104;
    public static final int selectedBold = 2130772354;
    public static final int max = 2130772175;
    public static final int fill = 2130772176;
    public static final int Paint_Width = 2130772177;
    public static final int Paint_Color = 2130772178;
    public static final int Inside_Interval = 2130772179;
    public static final int sendImageBackground = 2130772140;
    public static final int titleBackground = 2130772144;
    public static final int titleButtonBackground = 2130772145;
    public static final int titleHeight = 2130772147;
    public static final int titleTextSize = 2130772149;
    public static final int topPadding = 2130772355;
    public static final int sidebuffer = 2130772356;
    public static final int unfollowNotifyBackground = 2130772154;

}
