/*
 * Groups attribute ids from R$attr into two int arrays, MenuDrawer and PullToRefresh. Index
 * constants give each attribute's position in its array. Passing an array to
 * obtainStyledAttributes yields a TypedArray in the same order, so an index constant picks out a
 * single value.
 */
package com.nd.calendar.thirdlib;

public final class R$styleable {
    /**
     * The MenuDrawer indices are listed out of order but cover 0 to 15 once each. For example,
     * MenuDrawer_mdPosition = 15 selects 2130772199, which is the last entry and
     * R$attr.mdPosition.
     */
    public static final int MenuDrawer_mdDrawOverlay = 14;
    public static final int MenuDrawer_mdDrawerClosedUpContentDescription = 13;
    public static final int MenuDrawer_mdDrawerOpenUpContentDescription = 12;
    public static final int MenuDrawer_mdSlideDrawable = 11;
    public static final int MenuDrawer_mdMaxAnimationDuration = 10;
    public static final int MenuDrawer_mdAllowIndicatorAnimation = 9;
    public static final int MenuDrawer_mdTouchBezelSize = 8;
    public static final int MenuDrawer_mdDropShadow = 7;
    public static final int MenuDrawer_mdDropShadowColor = 6;
    public static final int MenuDrawer_mdPosition = 15;
    public static final int MenuDrawer_mdDropShadowSize = 5;
    public static final int MenuDrawer_mdDropShadowEnabled = 4;
    public static final int MenuDrawer_mdActiveIndicator = 3;
    public static final int MenuDrawer_mdMenuSize = 2;
    public static final int MenuDrawer_mdMenuBackground = 1;
    public static final int MenuDrawer_mdContentBackground = 0;
    /**
     * Entries must stay in step with the index constants; moving or inserting one shifts every
     * later index.
     */
    public static final int[] MenuDrawer = {2130772184, 2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199};
    /**
     * The PullToRefresh indices cover 0 to 17 once each; PullToRefresh_ptrMode = 3 picks
     * 2130772203, which is R$attr.ptrMode.
     */
    public static final int PullToRefresh_ptrOverScroll = 8;
    public static final int PullToRefresh_ptrAdapterViewBackground = 15;
    public static final int PullToRefresh_ptrAnimationStyle = 11;
    public static final int PullToRefresh_ptrDrawable = 5;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 13;
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 14;
    public static final int PullToRefresh_ptrDrawableBottom = 17;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 12;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 10;
    public static final int PullToRefresh_ptrShowIndicator = 4;
    public static final int PullToRefresh_ptrDrawableTop = 16;
    public static final int PullToRefresh_ptrMode = 3;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 2;
    public static final int PullToRefresh_ptrDrawableEnd = 7;
    public static final int PullToRefresh_ptrDrawableStart = 6;
    public static final int PullToRefresh_ptrHeaderTextColor = 1;
    /**
     * Entries ascend and equal the R$attr ptr values in declaration order, so a change in one
     * place needs the matching change in the other.
     */
    public static final int[] PullToRefresh = {2130772200, 2130772201, 2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217};
}
