package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.nd.yuanweather.R;

import thirdParty.WheelView.ArrayWheelAdapter;

class DateWheelAdapter extends ArrayWheelAdapter<DateInfo> {
    DateInfoEx[] items;
    final DatePickerPopup owner;

    public DateWheelAdapter(DatePickerPopup owner, Context context,
            DateInfoEx[] items, int defItem) {
        super(owner.context, items, R.layout.todo_wheel_view,
                R.id.tvuWheelViewItemTextView);
        this.owner = owner;
        this.items = items;
        setTextColor(owner.normalTextColor);
    }

    /**
     * The index must lie within items, since the label is read straight from the array.
     */
    @Override
    public CharSequence getItemText(int index) {
        return items[index].getLabel();
    }

    @Override
    protected void configureTextView(TextView textView) {
        super.configureTextView(textView);
        textView.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {

        View view = super.getItem(index, cachedView, parent);
        return view;
    }
}
