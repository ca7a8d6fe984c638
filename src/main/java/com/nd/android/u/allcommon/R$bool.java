/*
 * Boolean resource IDs, read with Resources.getBoolean; each is a compile-time constant copied
 * into the classes that use it.
 */
package com.nd.android.u.allcommon;

public final class R$bool {
    public static final int default_circle_indicator_centered = 2131230726;
    public static final int default_circle_indicator_snap = 2131230727;
    public static final int default_title_indicator_selected_bold = 2131230731;
}
