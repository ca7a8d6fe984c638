/*
 * Wheel-based date and time picker shown as a popup: the constructor stores the content view and
 * starting date, bindViews looks up the wheels, check box and buttons, and setupWheels fills each
 * wheel with an adapter positioned on that date. The integer mode decides what the wheels hold: in
 * modes 2 and 3 the first wheel lists hours and the second minutes, otherwise the first lists the
 * supplied date items and the second hours, while the third always lists minutes. When a wheel
 * stops, onScrollFinished writes the choice into selectedDate, recolors the wheel's rows and
 * reports the date and mode to the listener. Touching the target view or pressing back on it
 * dismisses the popup.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;

import thirdParty.WheelView.CalendarWheelView;
import thirdParty.WheelView.WheelScrollListener;

/**
 * 日期选择弹出菜单，提供年、月、日、时、分的滚动选择功能
 */
public class DatePickerPopup extends PopupWindow implements View.OnClickListener,
        View.OnKeyListener, View.OnTouchListener, WheelScrollListener {
    Context context;
    /**
     * The date being edited; the constructor keeps the caller's object by reference, so every
     * wheel change writes into it and the listener receives this same instance each time.
     */
    public DateInfo selectedDate;
    /**
     * Days offered on the first wheel outside modes 2 and 3; a wheel row number is an index into
     * this array, so onScrollFinished reads dateItems[idx].
     */
    private DateInfoEx[] dateItems;
    /**
     * Color for unselected rows, read in setupWheels before any adapter is created, because the
     * adapter constructors copy it.
     */
    int normalTextColor;

    private CalendarWheelView dateWheel;
    private CalendarWheelView hourWheel;
    private CalendarWheelView minuteWheel;
    private TextView reminderLabel;
    private CheckBox checkBox;
    private View contentView;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Chooses wheel contents and visibility: modes 2 and 3 turn the first two wheels into hour and
     * minute wheels, updateVisibility handles 0 to 4, and any other value gets the date layout
     * with no visibility changes.
     */
    public int mode = 0;
    private DateSelectListener listener;

    /**
     * The order matters: fields are stored before bindViews, and bindViews must run before
     * setupWheels, which fills the wheels it finds. The target view's touch and key listeners are
     * replaced by this popup.
     */
    public DatePickerPopup(View contentView, View targetView, int mode,
            Context context, DateInfo defaultDate, int width, int height,
            boolean focusable, DateSelectListener listener,
            DateInfoEx[] dateInfoList) {
        super(contentView, width, height, focusable);

        this.dateItems = dateInfoList;
        this.selectedDate = defaultDate;
        this.context = context;
        this.contentView = contentView;
        this.mode = mode;

        setOutsideTouchable(true);
        targetView.setOnTouchListener(this);
        targetView.setOnKeyListener(this);

        this.listener = listener;

        bindViews();
        setupWheels();
    }

    /**
     * Falls back to today when no date was given; the hour value is used directly as the hour
     * wheel's row, and the minute divided by five as the minute wheel's row.
     */
    void setupWheels() {
        if (selectedDate == null) {
            selectedDate = LunarCalendarUtil.today();
        }

        normalTextColor = context.getResources().getColor(R.color.gray_date);

        String[] min = context.getResources().getStringArray(R.array.minutes);
        String[] hr = context.getResources().getStringArray(R.array.hours);

        // minutes are picked in steps of five
        int minIdx = selectedDate.minute / 5;
        // Rounds the stored minute down to its wheel slot so the date matches what is shown, e.g.
        // 37 gives row 7 and becomes 35.
        selectedDate.minute = minIdx * 5;

        // Here the first wheel shows hours with the hour suffix turned on and the second shows
        // minutes, so the day itself cannot be changed from this popup.
        if (mode == 2 || mode == 3) {
            attachStringWheel(dateWheel, hr, true, selectedDate.hour, true,
                    selectedDate.hour);
            attachStringWheel(hourWheel, min, true, minIdx, false, minIdx);
        } else {
            // Starts in the middle of the list, e.g. 61 items gives row 30, for when no item has
            // the selected day; if several match, the last one wins.
            int curIdx = dateItems.length / 2;

            for (int i = 0; i < dateItems.length; i++) {
                DateInfo item = new DateInfo(dateItems[i]);
                if (item.year == selectedDate.year
                        && item.month == selectedDate.month
                        && item.day == selectedDate.day) {
                    curIdx = i;
                }
            }

            attachDateWheel(dateWheel, dateItems, true, curIdx);
            attachStringWheel(hourWheel, hr, true, selectedDate.hour, false,
                    selectedDate.hour);
        }

        // The third wheel is always filled with minutes, even in modes where updateVisibility
        // hides it.
        attachStringWheel(minuteWheel, min, true, minIdx, false, minIdx);
        updateVisibility();
    }

    /**
     * The same three wheel ids are what onScrollFinished switches on to decide which field a
     * stopped wheel edits.
     */
    void bindViews() {
        dateWheel = (CalendarWheelView) contentView
                .findViewById(R.id.YearWheelView);
        hourWheel = (CalendarWheelView) contentView
                .findViewById(R.id.MonthDayWheelView);
        minuteWheel = (CalendarWheelView) contentView
                .findViewById(R.id.WheelViewMin);
        checkBox = (CheckBox) contentView.findViewById(R.id.cbWeather);
        reminderLabel = (TextView) contentView.findViewById(R.id.weatherlabel);
        confirmButton = (Button) contentView.findViewById(R.id.btnConfirm);
        cancelButton = (Button) contentView.findViewById(R.id.btnConcel);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Mode 0 sets only the third wheel among the wheels and mode 1 leaves the second wheel alone,
     * so those wheels keep whatever visibility they already had.
     */
    void updateVisibility() {
        if (mode == 0) {
            minuteWheel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            reminderLabel.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            dateWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.GONE);
            hourWheel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            reminderLabel.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        } else if (mode == 1) {
            dateWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            reminderLabel.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        } else if (mode == 3) {
            dateWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.GONE);
            hourWheel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            reminderLabel.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        } else if (mode == 4) {
            dateWheel.setVisibility(View.VISIBLE);
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            reminderLabel.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the date-only layout (mode 4) and all three wheels (mode 0) but leaves the
     * label, check box and cancel button as they are, and does not refill the wheels.
     */
    public void setCompactMode(boolean isCompact) {
        if (isCompact) {
            dateWheel.setVisibility(View.VISIBLE);
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);
            mode = 4;
        } else {
            dateWheel.setVisibility(View.VISIBLE);
            hourWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);
            mode = 0;
        }
    }

    /**
     * Lets the caller react to the check box; the popup itself never reads the box's state.
     */
    public void setCheckBoxListener(View.OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }

    /**
     * Shows three rows with faded neighbours; curIdx both scrolls the wheel and marks the
     * highlighted row, and registering this popup as scroll listener routes the wheel's events to
     * onScrollStarted and onScrollFinished.
     */
    DateWheelAdapter attachDateWheel(CalendarWheelView dest,
            DateInfoEx[] items, boolean cyclic, int curIdx) {
        DateWheelAdapter adapter = new DateWheelAdapter(this,
                contentView.getContext(), items, 100);
        dest.setViewAdapter(adapter);
        dest.setCyclic(cyclic);
        dest.setVisibleItems(3);
        dest.addScrollingListener(this);
        dest.setItemAlpha(0.2f);
        dest.setCurrentItem(curIdx);

        adapter.setTextColor(normalTextColor);
        adapter.setCurrentIndex(curIdx);
        adapter.setSelectedTextColor(context.getResources().getColor(R.color.todo_orange));

        return adapter;
    }

    /**
     * Same setup for a string wheel: append turns on the hour suffix for every label and defItem
     * is the starting row.
     */
    StringWheelAdapter attachStringWheel(CalendarWheelView dest,
            String[] items, boolean cyclic, int curIndex, boolean append,
            int defItem) {
        StringWheelAdapter adapter = new StringWheelAdapter(this,
                contentView.getContext(), items, curIndex, append);
        dest.setViewAdapter(adapter);
        dest.setCyclic(cyclic);
        dest.setVisibleItems(3);
        dest.addScrollingListener(this);
        dest.setItemAlpha(0.2f);

        dest.setCurrentItem(defItem);

        adapter.setTextColor(normalTextColor);
        adapter.setCurrentIndex(defItem);
        adapter.setSelectedTextColor(context.getResources().getColor(R.color.todo_orange));

        return adapter;
    }

    /**
     * Both buttons only close the popup; the values were already written and reported while the
     * wheels were scrolled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnConfirm: {
            dismiss();
        }
            break;
        case R.id.btnConcel: {
            dismiss();
        }
            break;
        default:
            break;
        }
    }

    public void setReminderChecked(boolean isReminded) {
        checkBox.setChecked(isReminded);
    }

    /**
     * Turns the highlighted row back to the normal color once the wheel starts moving; the row
     * view at the current index must exist here.
     */
    @Override
    public void onScrollStarted(CalendarWheelView wv) {
        int idx = wv.getCurrentItem();
        wv.getViewAdapter().getItemViews()[idx].setTextColor(normalTextColor);
    }

    @Override
    public void onScrollFinished(CalendarWheelView wv) {
        int idx = wv.getCurrentItem();

        // Stores the stopped row as the adapter's current index before the value is read from it.
        wv.getViewAdapter().setCurrentIndex(idx);

        // The field edited depends on both wheel id and mode; e.g. in mode 0 the second wheel
        // stopping at row 9 sets hour 9, while in mode 2 it sets minute 45.
        switch (wv.getId()) {
        case R.id.YearWheelView:

            if (mode == 2 || mode == 3) {
                selectedDate.hour = idx;
            } else {
                selectedDate.year = dateItems[idx].year;
                selectedDate.month = dateItems[idx].month;
                selectedDate.day = dateItems[idx].day;
            }
            break;
        case R.id.MonthDayWheelView:
            if (mode == 2 || mode == 3) {
                selectedDate.minute = 5 * idx;
            } else {
                selectedDate.hour = idx;
            }
            break;
        case R.id.WheelViewMin:
            selectedDate.minute = 5 * idx;
            break;
        }

        // Resets every loaded row to the normal color and highlights the stopped one; the listener
        // is told only when a row view exists at that index, otherwise selectedDate changes
        // without a report.
        TextView[] items = wv.getViewAdapter().getItemViews();
        if (items != null && items[idx] != null) {
            int count = wv.getViewAdapter().getItemsCount();

            for (int i = 0; i < count; i++) {
                if (items[i] != null) {
                    items[i].setTextColor(normalTextColor);
                }
            }
            items[idx].setTextColor(context.getResources().getColor(
                    R.color.todo_orange));

            if (listener != null) {
                listener.onDateSelected(selectedDate, mode);
            }
        }
    }

    /**
     * Any touch on the target view closes the popup, and returning false lets that view still
     * handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dismiss();
        return false;
    }

    /**
     * Only the key-down of the back key is consumed.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }
}
