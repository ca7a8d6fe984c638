/*
 * Popup that picks a daily time range with start and end hour and minute wheels, an enable
 * checkbox and a summary line. The setters, wheel scrolls and checkbox changes all refresh the
 * summary through updateSummary, which formats the live wheels with formatRange, or shows the off
 * text when the checkbox is clear. The checkbox also enables or disables all four wheels. The
 * selected fields change only through the setters or OK, and their getters return 0 while the
 * checkbox is clear, the all-zero tuple that formatRange also reads as off.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.yuanweather.R;

import thirdParty.WheelView.WheelView;

/**
 * Lightweight popup used to select a start and end time pair.
 */
public class TimeRangePopup extends PopupWindow implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Creates the popup from its default layout.
     *
     * @param context activity context used to inflate views
     */
    public TimeRangePopup(Context context, boolean moreOption)
    {
        // Same construction as TimePickerPopup but with the range layout; the boolean goes to
        // PopupWindow's focusable argument.
        this(((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_time_range_layout, null, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, moreOption);
    }

    /**
     * Creates the popup window around the given content view.
     *
     * @param contentView the inflated popup layout
     */
    public TimeRangePopup(View contentView, int width, int height, boolean isScrollEnabled)
    {
        // Field initializers, including wheelListener and wheelClickListener, run right after this
        // super call, so they exist before bindWheels uses them.
        super(contentView, width, height, isScrollEnabled);
        this.contentView = contentView;
        context = this.contentView.getContext();
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.alpha_box_back_ground));
        // bindWheels must run before any setter or updateSummary, since they use the wheels,
        // checkbox and summary view it looks up.
        bindWheels();
        onInit();
    }
    /** Called at the end of construction. */
    void onInit()
    {
    }

    private Context context;
    private View contentView = null;

    /** init all the being used wheels. */
    void bindWheels()
    {
        startHour = (WheelView)contentView.findViewById(R.id.time_picker_hour_wheel_id);
        startMinute = (WheelView)contentView.findViewById(R.id.time_picker_minute_wheel_id);
        endHour = (WheelView)contentView.findViewById(R.id.time_picker_hour2_wheel_id);
        endMinute = (WheelView)contentView.findViewById(R.id.time_picker_minute2_wheel_id);
        // The checkbox state decides what the getters and the summary report.
        enableCheckBox = (CheckBox) contentView.findViewById(R.id.enable_id);

        contentView.findViewById(R.id.ok_btn_id).setOnClickListener(wheelClickListener);
        contentView.findViewById(R.id.cancel_btn_id).setOnClickListener(wheelClickListener);
        summaryText = (TextView) contentView.findViewById(R.id.time_picker_view_id);
        enableCheckBox.setOnCheckedChangeListener(this);

        setupHourWheel(startHour);
        setupMinuteWheel(startMinute);
        setupHourWheel(endHour);
        setupMinuteWheel(endMinute);
    }

    WheelView startHour;
    WheelView startMinute;
    WheelView endHour;
    WheelView endMinute;
    private CheckBox enableCheckBox;
    /**
     * Last confirmed range, written by the setters and by OK and left unchanged by cancel.
     */
    int selectedStartHour;
    int selectedStartMinute;
    int selectedEndHour;
    int selectedEndMinute;
    private TextView summaryText;

    OnClickListener confirmListener;

    public void setStartTime(int hour, int minute)
    {
        selectedStartHour = hour;
        selectedStartMinute = minute;
        startHour.setCurrentItem(hour);
        startMinute.setCurrentItem(minute);
        // Only the text is refreshed; while the checkbox is clear the summary stays on the off
        // text.
        updateSummary();
    }

    public void setEndTime(int hour, int minute)
    {
        selectedEndHour = hour;
        selectedEndMinute = minute;
        endHour.setCurrentItem(hour);
        endMinute.setCurrentItem(minute);
        updateSummary();
    }

    public int getSelectedStartHour()
    {
        // While the checkbox is clear all four getters return 0; the stored value is kept and
        // returned again once it is checked.
        if (!enableCheckBox.isChecked()) {
            return 0;
        }
        return selectedStartHour;
    }

    public int getSelectedStartMinute()
    {
        if (!enableCheckBox.isChecked()) {
            return 0;
        }
        return selectedStartMinute;
    }

    public int getSelectedEndHour()
    {
        if (!enableCheckBox.isChecked()) {
            return 0;
        }
        return selectedEndHour;
    }

    public int getSelectedEndMinute()
    {
        if (!enableCheckBox.isChecked()) {
            return 0;
        }
        return selectedEndMinute;
    }

    public void setOnConfirmListener(OnClickListener listener)
    {
        confirmListener = listener;
    }

    void setupHourWheel(WheelView hourWV)
    {
        setupWheel(hourWV, 0, 23, false);
    }

    void setupMinuteWheel(WheelView minuteWV)
    {
        setupWheel(minuteWV, 0, 59, true);
    }

    /**
     * OK and cancel both call the listener, which tells them apart by v.getId(); only OK records
     * the wheel values. Values are recorded even while the checkbox is off, but the getters then
     * return 0.
     */
    OnClickListener wheelClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.ok_btn_id) {
                selectedStartHour = startHour.getCurrentItem();
                selectedStartMinute = startMinute.getCurrentItem();
                selectedEndHour = endHour.getCurrentItem();
                selectedEndMinute = endMinute.getCurrentItem();
            }
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }
    };

    /**
     * Unlike TimePickerPopup no clamping happens here: the start may be later than the end, which
     * formatRange reports as ending the next day.
     */
    thirdParty.WheelView.OnWheelScrollListener wheelListener = new thirdParty.WheelView.OnWheelScrollListener()
    {
        @Override
        public void onScrollingStarted(WheelView wheel)
        {

        }

        @Override
        public void onScrollingFinished(WheelView wheel)
        {
            updateSummary();
        }

    };

    thirdParty.WheelView.NumericWheelAdapter setupWheel(WheelView wheelView, int min, int max,
                                      boolean rotation)
    {
        final thirdParty.WheelView.NumericWheelAdapter numberAdapter = new thirdParty.WheelView.NumericWheelAdapter(context, min, max, "%02d");
        numberAdapter.setTextColor(0xFF000000);
        wheelView.setViewAdapter(numberAdapter);
        // Minute wheels are cyclic and hour wheels are not; %02d pads labels to two digits.
        wheelView.setCyclic(rotation);
        wheelView.setVisibleItems(3);
        wheelView.addScrollingListener(wheelListener);
        wheelView.setScaleRatio(0.1f);
        return numberAdapter;
    }

    public void setEnabledState(boolean state)
    {
        // setChecked calls onCheckedChanged only when the state actually changes, which is why
        // updateSummary is also called below.
        enableCheckBox.setChecked(state);
        if (!state) {
            // When disabled the wheels are reset to a 22:00 start and 8:00 end, the range shown
            // once the box is checked again; the selected fields are not touched.
            endHour.setCurrentItem(8);
            startHour.setCurrentItem(22);
            startMinute.setCurrentItem(0);
            endMinute.setCurrentItem(0);
        }
        updateSummary();
    }

    /**
     * @return the display text of the time range, or the "off" text when all values are zero.
     */
    public static String formatRange(int startHour, int startMinute, int endHour, int endMinute)
    {
        String summary;
        // All four zero is the off encoding, the same tuple the getters and updateSummary produce
        // for a clear checkbox.
        if (startHour == 0 && startMinute == 0 && endHour == 0 && endMinute == 0) {
            summary = "关闭";
        } else {
            boolean isNextDay = false;
            String nextDayString = "";
            // With equal hours the minutes decide; a start later than the end means the range ends
            // the next day, and equal times do not.
            if (startHour == endHour) {
                isNextDay = (startMinute > endMinute);
            } else {
                isNextDay = (startHour > endHour);
            }
            if (isNextDay) {
                nextDayString = "次日";
            }
            // Example: (22, 0, 8, 0) gives the daily prefix, 22:00 ~, the next-day marker and
            // 8:00; hours are not padded but minutes are, so 8:05 stays 8:05.
            summary = "每日" + startHour + String.format(":%02d", startMinute) + " ~ " + nextDayString + endHour
                    + String.format(":%02d", endMinute);
        }
        return summary;
    }

    final void updateSummary()
    {
        String summary;
        if (enableCheckBox.isChecked()) {
            // The live wheel positions are used, not the selected fields, so the text follows the
            // wheels before OK is clicked.
            int hour2 = endHour.getCurrentItem();
            int minute2 = endMinute.getCurrentItem();
            int hour1 = startHour.getCurrentItem();
            int minute1 = startMinute.getCurrentItem();
            summary = formatRange(hour1, minute1, hour2, minute2);
        } else {
            summary = formatRange(0, 0, 0, 0);
        }
        summaryText.setText(summary);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // A clear checkbox disables all four wheels, so the range can be edited only while it is
        // checked.
        endMinute.setEnabled(isChecked);
        startMinute.setEnabled(isChecked);
        startHour.setEnabled(isChecked);
        endHour.setEnabled(isChecked);
        updateSummary();
    }
}
