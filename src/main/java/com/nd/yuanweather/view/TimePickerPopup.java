/*
 * Popup with four wheels for a start hour and minute and an end hour and minute, each shown with
 * two digits; hours run 0-23 without wrapping and minutes 0-59 with wrapping. When a scroll on any
 * wheel finishes, the start time is pulled back to the end time if it is later. The chosen times
 * reach the selected fields only on OK or through setStartTime and setEndTime; the getters return
 * those fields, and the optional confirm listener hears both OK and cancel clicks.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nd.yuanweather.R;

import thirdParty.WheelView.WheelView;

/**
 * Lightweight popup used to select a start and end time pair.
 */
public class TimePickerPopup extends PopupWindow
{
    /**
     * Creates the popup from its default layout.
     *
     * @param context activity context used to inflate views
     */
    public TimePickerPopup(Context context, boolean moreOption)
    {
        // Inflates with a null root at full width and wrapped height; the boolean goes to
        // PopupWindow's focusable argument.
        this(((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_time_picker_layout, null, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, moreOption);
    }

    /**
     * Creates the popup window around the given content view.
     *
     * @param contentView the inflated popup layout
     */
    public TimePickerPopup(View contentView, int width, int height, boolean isScrollEnabled)
    {
        // Field initializers, including wheelListener and wheelClickListener, run right after this
        // super call, so both already exist when bindWheels hands them to the views.
        super(contentView, width, height, isScrollEnabled);
        this.contentView = contentView;
        context = this.contentView.getContext();
        // Makes the popup focusable whatever boolean the constructor got.
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.alpha_box_back_ground));
        bindWheels();
        // Runs last, so code in onInit can rely on the wheels being bound and set up.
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
        hourWheel = (WheelView)contentView.findViewById(R.id.time_picker_hour_wheel_id);
        minuteWheel = (WheelView)contentView.findViewById(R.id.time_picker_minute_wheel_id);
        endHourWheel = (WheelView)contentView.findViewById(R.id.time_picker_hour2_wheel_id);
        endMinuteWheel = (WheelView)contentView.findViewById(R.id.time_picker_minute2_wheel_id);

        // OK and cancel share one listener; only OK records the wheel values.
        contentView.findViewById(R.id.ok_btn_id).setOnClickListener(wheelClickListener);
        contentView.findViewById(R.id.cancel_btn_id).setOnClickListener(wheelClickListener);

        // Each setup call also registers wheelListener, so the start-not-after-end check runs for
        // all four wheels.
        setupHourWheel(hourWheel);
        setupMinuteWheel(minuteWheel);
        setupHourWheel(endHourWheel);
        setupMinuteWheel(endMinuteWheel);
    }

    /**
     * Live wheel positions; they can differ from the selected fields below until OK is clicked.
     */
    WheelView hourWheel;
    WheelView minuteWheel;
    WheelView endHourWheel;
    WheelView endMinuteWheel;
    /**
     * Last confirmed times, written by the setters and by OK and left unchanged by cancel.
     */
    int selectedHour;
    int selectedMinute;
    int endHour;
    int endMinute;

    /**
     * Optional; gets the clicked view for both OK and cancel, after OK has recorded the values.
     */
    OnClickListener confirmListener;

    public void setStartTime(int hour, int minute)
    {
        selectedHour = hour;
        selectedMinute = minute;
        // Wheel indexes equal the hour and minute values because both wheel ranges start at 0.
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    public void setEndTime(int hour, int minute)
    {
        this.endHour = hour;
        this.endMinute = minute;
        endHourWheel.setCurrentItem(hour);
        endMinuteWheel.setCurrentItem(minute);
    }

    public int getSelectedHour()
    {
        return selectedHour;
    }

    public int getSelectedMinute()
    {
        return selectedMinute;
    }

    public int getEndHour()
    {
        return endHour;
    }

    public int getEndMinute()
    {
        return endMinute;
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
        // Minutes are cyclic, so scrolling past 59 continues at 00; hours stop at 0 and 23.
        setupWheel(minuteWV, 0, 59, true);
    }

    OnClickListener wheelClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.ok_btn_id) {
                selectedHour = hourWheel.getCurrentItem();
                selectedMinute = minuteWheel.getCurrentItem();
                endHour = endHourWheel.getCurrentItem();
                endMinute = endMinuteWheel.getCurrentItem();
            }
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }
    };

    /** Keeps the start time from passing the end time. */
    thirdParty.WheelView.OnWheelScrollListener wheelListener = new thirdParty.WheelView.OnWheelScrollListener()
    {
        @Override
        public void onScrollingStarted(WheelView wheel)
        {

        }

        @Override
        public void onScrollingFinished(WheelView wheel)
        {
            // hour1 is the end hour; every case compares the start wheels against the end wheels.
            int hour1 = endHourWheel.getCurrentItem();
            switch (wheel.getId()) {
                case R.id.time_picker_hour_wheel_id:
                case R.id.time_picker_hour2_wheel_id:
                    // An hour scroll on either wheel pulls a later start hour back to the end
                    // hour, e.g. start 14 with end 9 becomes 9, then falls into the minute check.
                    if (hourWheel.getCurrentItem() > hour1) {
                        hourWheel.setCurrentItem(hour1, true);
                    }
                    // fall through to check the minutes
                case R.id.time_picker_minute_wheel_id:
                case R.id.time_picker_minute2_wheel_id:
                    // Minutes only matter when both hours are equal: start 10:45 with end 10:30
                    // moves the start minute to 30.
                    if (hour1 == hourWheel.getCurrentItem()) {
                        int minute1 = endMinuteWheel.getCurrentItem();
                        if (minuteWheel.getCurrentItem() > minute1) {
                            minuteWheel.setCurrentItem(minute1, true);
                        }
                    }
                    break;
            }
        }
    };

    thirdParty.WheelView.NumericWheelAdapter setupWheel(WheelView wheelView, int min, int max,
                                      boolean rotation)
    {
        // Labels are zero-padded to two digits, so 7 shows as 07.
        final thirdParty.WheelView.NumericWheelAdapter numberAdapter = new thirdParty.WheelView.NumericWheelAdapter(context, min, max, "%02d");
        numberAdapter.setTextColor(0xFF000000);
        wheelView.setViewAdapter(numberAdapter);
        wheelView.setCyclic(rotation);
        wheelView.setVisibleItems(3);
        wheelView.addScrollingListener(wheelListener);
        wheelView.setScaleRatio(0.1f);
        return numberAdapter;
    }
}
