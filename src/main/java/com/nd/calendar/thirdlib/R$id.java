/*
 * Holds int constants of the id resource type, each one unique within this class. The listing does
 * not follow numeric order, so code should refer to these by name, never by position or
 * neighbouring value.
 */
package com.nd.calendar.thirdlib;

public final class R$id {
    /**
     * The md-prefixed ids and mdActiveViewPosition form one consecutive block. md__drawer falls
     * numerically between md__content and md__menu even though it is listed after them.
     */
    public static final int mdContent = 2131361838;
    public static final int mdMenu = 2131361839;
    public static final int md__content = 2131361840;
    public static final int md__menu = 2131361842;
    public static final int md__drawer = 2131361841;
    public static final int mdActiveViewPosition = 2131361837;
    /**
     * The four pull_to_refresh ids follow fl_inner's value directly, forming a run of five.
     */
    public static final int pull_to_refresh_image = 2131363589;
    public static final int pull_to_refresh_progress = 2131363590;
    public static final int pull_to_refresh_text = 2131363591;
    public static final int pull_to_refresh_sub_text = 2131363592;
    /**
     * From here the list mixes ranges. For example, left through simple fill one consecutive run
     * of sixteen values.
     */
    public static final int both = 2131361801;
    public static final int bottom = 2131361795;
    public static final int disabled = 2131361798;
    public static final int end = 2131361797;
    public static final int expandable = 2131361834;
    public static final int expandable_toggle_button = 2131361835;
    public static final int fl_inner = 2131363588;
    public static final int flip = 2131361806;
    public static final int gridview = 2131361836;
    public static final int left = 2131361792;
    public static final int ll1 = 2131361981;
    public static final int manualOnly = 2131361802;
    public static final int md__translationX = 2131361843;
    public static final int md__translationY = 2131361844;
    public static final int pullDownFromTop = 2131361803;
    public static final int pullFromEnd = 2131361800;
    public static final int pullFromStart = 2131361799;
    public static final int pullUpFromBottom = 2131361804;
    public static final int right = 2131361794;
    public static final int rotate = 2131361805;
    public static final int scrollview = 2131361853;
    public static final int simple = 2131361807;
    public static final int start = 2131361796;
    public static final int top = 2131361793;
    public static final int webview = 2131361863;
}
