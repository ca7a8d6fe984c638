/*
 * Bottom-anchored, full-width popup offering repeat choices for a schedule. The constructor
 * derives the starting choice index from the schedule's repeat fields before building the list
 * view, which reads that index, then creates the window with outside-touch closing and the
 * supplied dismiss listener; show places it at the bottom of the target's parent.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nd.todo.task.entity.Schedule;

public class RepeatPopup {
    public PopupWindow popupWindow;
    /**
     * Index of the chosen repeat tag, 0 to 6, set at construction and updated by the list view on
     * each tap.
     */
    int selectedIndex = 0;
    RepeatSelectListener listener;

    private PopupWindow.OnDismissListener dismissListener;

    private RepeatListView repeatListView;

    RelativeLayout container;

    public RepeatPopup(Context context, RepeatSelectListener listener,
            Schedule schedule, PopupWindow.OnDismissListener closer) {

        this.listener = listener;
        this.dismissListener = closer;
        // A missing schedule or an empty repeat_end means index 0; repeat_end must not be null
        // when a schedule is given.
        if (schedule == null || schedule.repeat_end.equals("")) {
            selectedIndex = 0;
        } else {
            // Type and interval pairs map to fixed indices, e.g. type 2 with interval 2 gives 3;
            // any pair not listed, such as type 1 with interval 3, gives 6.
            if (schedule.repeat_type == 0) {
                selectedIndex = 0;
            } else if (schedule.repeat_type == 1 && schedule.interval == 1) {
                selectedIndex = 1;
            } else if (schedule.repeat_type == 2 && schedule.interval == 1) {
                selectedIndex = 2;
            } else if (schedule.repeat_type == 2 && schedule.interval == 2) {
                selectedIndex = 3;
            } else if (schedule.repeat_type == 3 && schedule.interval == 1) {
                selectedIndex = 4;
            } else if (schedule.repeat_type == 4 && schedule.interval == 1) {
                selectedIndex = 5;
            } else {
                selectedIndex = 6;
            }
        }
        repeatListView = new RepeatListView(this, context);

        createPopup();
    }

    public void createPopup() {
        popupWindow = new PopupWindow(repeatListView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setFocusable(true);
    }

    /**
     * 用以显示菜单
     */
    public void show(View targetView) {
        // A null target does nothing; the popup is shown on each call without checking whether it
        // is already open.
        if (targetView != null) {
            popupWindow.showAtLocation((View) targetView.getParent(),
                    Gravity.BOTTOM, 0, 0);
        }
    }
}
