/*
 * Wraps the reminder tag list in a full-width, bottom-anchored popup that closes on outside
 * touches and calls the supplied dismiss listener. The constructor builds the list view first,
 * which parses the starting value and sets container, and only then the window; toggle shows the
 * popup over the target's parent or closes it if it is already open.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class ReminderPopup {
    public PopupWindow popupWindow;
    LinearLayout container;
    ReminderSelectListener listener;

    private PopupWindow.OnDismissListener dismissListener;

    private ReminderListView listView;

    /**
     * Values stored as view tags by the list view to record whether a tag is selected.
     */
    static int SELECTED_TAG = 1;
    static int UNSELECTED_TAG = 0;

    public ReminderPopup(Context context, ReminderSelectListener listener,
            String value, PopupWindow.OnDismissListener closer) {
        this.listener = listener;
        this.dismissListener = closer;

        listView = new ReminderListView(this, context, value);

        createPopup();
    }

    public void createPopup() {

        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setFocusable(true);
    }

    /**
     * 用以显示或关闭菜单
     */
    public void toggle(View targetView) {
        // A null target does nothing; otherwise the target must have a parent view, which anchors
        // the popup at the bottom.
        if (targetView != null) {
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(
                        (View) targetView.getParent(), Gravity.BOTTOM, 0, 0);
            } else {
                popupWindow.dismiss();
            }
        }
    }
}
