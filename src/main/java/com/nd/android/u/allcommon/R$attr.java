/*
 * Lists the IDs of attributes for custom views. Each value appears again, in ascending order,
 * inside the int arrays of R$styleable, where its position is the index used to read the
 * TypedArray.
 */
package com.nd.android.u.allcommon;

public final class R$attr {
    public static final int Inside_Interval = 2130772179;
    public static final int Paint_Color = 2130772178;
    public static final int Paint_Width = 2130772177;
    public static final int clipPadding = 2130772349;
    public static final int fill = 2130772176;
    public static final int footerIndicatorHeight = 2130772351;
    public static final int footerIndicatorStyle = 2130772350;
    public static final int footerIndicatorUnderlinePadding = 2130772352;
    public static final int footerPadding = 2130772353;
    public static final int max = 2130772175;
    public static final int selectedBold = 2130772354;
    public static final int sidebuffer = 2130772356;
    public static final int topPadding = 2130772355;
}
