/*
 * Reminder choice panel inflated inside the reminder popup: eight tappable tags, each tied to a
 * string resource holding its stored value, plus a close button. The starting selection is parsed
 * from a bracketed, comma-separated list of minutes and highlighted. Each tap toggles one tag, a
 * tap never raises the count above two, and the comma-joined values of all selected tags are then
 * rebuilt in slot order and passed to the owner's listener. Whether a tag is selected lives in its
 * view tag, SELECTED_TAG or UNSELECTED_TAG.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.todo.common.CommonUtils;
import com.nd.yuanweather.R;

class ReminderListView extends LinearLayout {

    Context context;
    /**
     * Tag views indexed by slot rather than screen order; the constructor fills slots out of
     * order, and slot order decides the order of values in the reported string.
     */
    TextView[] optionViews = new TextView[8];
    private Button closeButton;

    /**
     * String resource ids parallel to optionViews, whose text is appended for each selected slot.
     */
    private int[] optionValues = new int[8];

    final ReminderPopup owner;

    /**
     * Number of selected tags, compared with the limit of two on each tap that adds one.
     */
    int selectedCount = 0;

    private OnClickListener optionClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tag counts as selected only when its view tag is the Integer SELECTED_TAG; a null
            // or any other tag is treated as unselected.
            if (v.getTag() != null
                    && ((Integer) v.getTag()).intValue() == ReminderPopup.SELECTED_TAG) {
                v.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.ic_tag_normal));
                v.setTag(ReminderPopup.UNSELECTED_TAG);
                ((TextView) v).setTextColor(getResources().getColor(
                        R.color.todo_text_color_dark));
                selectedCount--;
            } else {
                // The count is raised first and rolled back when it passes two, so a third tap
                // shows a toast and leaves that tag unselected.
                selectedCount++;
                // at most two reminders can be selected
                if (selectedCount > 2) {
                    CommonUtils.showToast(context, R.string.remind_limit);
                    selectedCount--;

                } else {
                    ((TextView) v).setTextColor(getResources().getColor(
                            R.color.todo_text_color));
                    v.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.ic_tag_select));
                    v.setTag(ReminderPopup.SELECTED_TAG);
                }
            }

            // The whole list is rebuilt after every tap, including a rejected one, and each value
            // is followed by a comma, e.g. two selections give "a,b,".
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < optionViews.length; i++) {
                appendSelected(buffer, i);
            }

            // The owner's listener is called without a null check, so it must be set.
            owner.listener.onReminderSelected(buffer.toString());
        }

    };

    private OnClickListener closeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            owner.popupWindow.dismiss();
        }

    };

    /**
     * Inflating with attachToRoot true makes this view the layout's parent, so the findViewById
     * calls below find the tags; the list container is handed to the owner here, before the
     * owner's window is created.
     */
    public ReminderListView(ReminderPopup owner, Context context, String value) {
        super(context);
        this.owner = owner;
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.todo_remind_list, this, true);

        owner.container = (LinearLayout) findViewById(R.id.remind_list_container);

        // 5分钟前
        optionViews[0] = (TextView) findViewById(R.id.before_5_minutes);
        optionViews[0].setOnClickListener(optionClickListener);
        optionValues[0] = R.string.remindvalue_one;

        // 15分钟前
        optionViews[1] = (TextView) findViewById(R.id.before_15_minutes);
        optionViews[1].setOnClickListener(optionClickListener);
        optionValues[1] = R.string.remindvalue_two;

        optionViews[5] = (TextView) findViewById(R.id.before_30_minutes);
        optionViews[5].setOnClickListener(optionClickListener);
        optionValues[5] = R.string.remindvalue_six;

        // 1小时前
        optionViews[3] = (TextView) findViewById(R.id.before_hour);
        optionViews[3].setOnClickListener(optionClickListener);
        optionValues[3] = R.string.remindvalue_four;

        optionViews[2] = (TextView) findViewById(R.id.before_2_hours);
        optionViews[2].setOnClickListener(optionClickListener);
        optionValues[2] = R.string.remindvalue_three;

        optionViews[6] = (TextView) findViewById(R.id.before_one_day);
        optionViews[6].setOnClickListener(optionClickListener);
        optionValues[6] = R.string.remindvalue_seven;

        optionViews[4] = (TextView) findViewById(R.id.before_two_days);
        optionViews[4].setOnClickListener(optionClickListener);
        optionValues[4] = R.string.remindvalue_five;

        // 任务开始时
        optionViews[7] = (TextView) findViewById(R.id.at_time);
        optionViews[7].setOnClickListener(optionClickListener);
        optionValues[7] = R.string.remindvalue_eight;

        closeButton = (Button) findViewById(R.id.remind_cancel_button);
        closeButton.setOnClickListener(closeClickListener);

        // value is a list of minutes before the start, e.g. "[5,60]"
        String[] v = value.replace("[", "").replace("]", "").split(",");

        // Empty pieces, as from "[]" or a trailing comma, are skipped; a non-numeric piece makes
        // parseInt throw, and numbers without a case are ignored.
        for (int i = 0; i < v.length; i++) {
            if (v[i].equals("")) {
                continue;
            }
            // Minutes map to the indices of their views: 0→7, 5→0, 15→1, 30→5, 60→3, 120→2,
            // 1440→6, 2880→4. The two-choice limit is not applied here, and duplicates count twice.
            switch (Integer.parseInt(v[i])) {
            case 0:
                highlightOption(7);
                selectedCount++;
                break;
            case 5:
                highlightOption(0);
                selectedCount++;
                break;
            case 15:
                highlightOption(1);
                selectedCount++;
                break;
            case 30:
                highlightOption(5);
                selectedCount++;
                break;
            case 120:
                highlightOption(2);
                selectedCount++;
                break;
            case 60:
                highlightOption(3);
                selectedCount++;
                break;
            case 1440:
                highlightOption(6);
                selectedCount++;
                break;
            case 2880:
                highlightOption(4);
                selectedCount++;
                break;
            }
        }
    }

    /**
     * Marks a slot selected the same way a tap does but leaves selectedCount to the caller.
     */
    private void highlightOption(int index) {
        optionViews[index].setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ic_tag_select));
        optionViews[index].setTextColor(getResources().getColor(
                R.color.todo_text_color));
        optionViews[index].setTag(ReminderPopup.SELECTED_TAG);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The resource text must be unstyled, since the CharSequence from getText is cast to String.
     */
    final void appendSelected(StringBuffer buffer, int index) {
        if (optionViews[index].getTag() != null
                && ((Integer) optionViews[index].getTag()).intValue() == ReminderPopup.SELECTED_TAG) {
            buffer.append((String) context.getText(optionValues[index]))
                    .append(",");
        }
    }
}
