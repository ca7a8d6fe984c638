package com.nd.yuanweather.activity.tools;

import android.view.View;

import com.nd.yuanweather.view.DateWheelPopup;

/**
 * Today handler. Stores and shows the date the same way OK does, then closes the popup.
 */
class UICalendarHuLiMoreInfoAty$2 implements View.OnClickListener {
    final UICalendarHuLiMoreInfoAty activity;
    final DateWheelPopup popup;

    UICalendarHuLiMoreInfoAty$2(final UICalendarHuLiMoreInfoAty aty, final DateWheelPopup datePopup) {
        this.activity = aty;
        this.popup = datePopup;
    }

    @Override
    public void onClick(View v) {
        // Must come before getSelectedDate, or the previously picked date would be stored.
        this.popup.resetToToday();
        this.activity.currentDate = this.popup.getSelectedDate();
        this.activity.dateButton.setText(Integer.toString(this.activity.currentDate.year) + "年" + Integer.toString(this.activity.currentDate.month) + "月");
        this.popup.dismiss();
    }
}
