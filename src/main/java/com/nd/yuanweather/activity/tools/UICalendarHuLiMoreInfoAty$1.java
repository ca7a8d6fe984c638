package com.nd.yuanweather.activity.tools;

import android.view.View;

import com.nd.yuanweather.view.DateWheelPopup;

/**
 * OK handler of the date popup. Takes the wheel's date as currentDate and shows only year and
 * month; the day is kept but not displayed.
 */
class UICalendarHuLiMoreInfoAty$1 implements View.OnClickListener {
    final UICalendarHuLiMoreInfoAty activity;
    final DateWheelPopup popup;

    UICalendarHuLiMoreInfoAty$1(final UICalendarHuLiMoreInfoAty aty, final DateWheelPopup datePopup) {
        this.activity = aty;
        this.popup = datePopup;
    }

    @Override
    public void onClick(View v) {
        this.activity.currentDate = this.popup.getSelectedDate();
        this.activity.dateButton.setText(Integer.toString(this.activity.currentDate.year) + "年" + Integer.toString(this.activity.currentDate.month) + "月");
        this.popup.dismiss();
    }
}
