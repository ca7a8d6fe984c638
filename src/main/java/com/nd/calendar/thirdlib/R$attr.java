/*
 * Holds int ids of custom XML attributes in two groups, md-prefixed and ptr-prefixed. Apart from
 * menuDrawerStyle, each id reappears at the same position in R$styleable's MenuDrawer or
 * PullToRefresh array. The index constants there are how the values are read back.
 */
package com.nd.calendar.thirdlib;

public final class R$attr {
    /**
     * menuDrawerStyle is the only id here that is absent from both R$styleable arrays.
     */
    public static final int menuDrawerStyle = 2130772117;
    /**
     * mdContentBackground through mdPosition take consecutive ascending values that match
     * MenuDrawer[0] to MenuDrawer[15]. For example, mdDropShadowColor sits at index 6, as
     * MenuDrawer_mdDropShadowColor says. Renumbering one here without changing the array breaks
     * that lookup.
     */
    public static final int mdContentBackground = 2130772184;
    public static final int mdMenuBackground = 2130772185;
    public static final int mdMenuSize = 2130772186;
    public static final int mdActiveIndicator = 2130772187;
    public static final int mdDropShadowEnabled = 2130772188;
    public static final int mdDropShadowSize = 2130772189;
    public static final int mdDropShadowColor = 2130772190;
    public static final int mdDropShadow = 2130772191;
    public static final int mdTouchBezelSize = 2130772192;
    public static final int mdAllowIndicatorAnimation = 2130772193;
    public static final int mdMaxAnimationDuration = 2130772194;
    public static final int mdSlideDrawable = 2130772195;
    public static final int mdDrawerOpenUpContentDescription = 2130772196;
    public static final int mdDrawerClosedUpContentDescription = 2130772197;
    public static final int mdDrawOverlay = 2130772198;
    public static final int mdPosition = 2130772199;
    /**
     * ptrRefreshableViewBackground through ptrDrawableBottom fill PullToRefresh[0] to
     * PullToRefresh[17] in this order.
     */
    public static final int ptrRefreshableViewBackground = 2130772200;
    public static final int ptrHeaderTextColor = 2130772201;
    public static final int ptrHeaderSubTextColor = 2130772202;
    public static final int ptrMode = 2130772203;
    public static final int ptrShowIndicator = 2130772204;
    public static final int ptrDrawable = 2130772205;
    public static final int ptrDrawableStart = 2130772206;
    public static final int ptrDrawableEnd = 2130772207;
    public static final int ptrOverScroll = 2130772208;
    public static final int ptrHeaderTextAppearance = 2130772209;
    public static final int ptrSubHeaderTextAppearance = 2130772210;
    public static final int ptrAnimationStyle = 2130772211;
    public static final int ptrScrollingWhileRefreshingEnabled = 2130772212;
    public static final int ptrListViewExtrasEnabled = 2130772213;
    public static final int ptrRotateDrawableWhilePulling = 2130772214;
    public static final int ptrAdapterViewBackground = 2130772215;
    public static final int ptrDrawableTop = 2130772216;
    public static final int ptrDrawableBottom = 2130772217;
}
