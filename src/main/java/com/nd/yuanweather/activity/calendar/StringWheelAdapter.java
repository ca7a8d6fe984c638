/*
 * Wheel adapter that shows an array of strings as rows in a sans-serif face, optionally adding the
 * hour character after each one. The owner's normal color is applied as the starting text color,
 * and the index passed to getItemText must lie within the array.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import thirdParty.WheelView.ArrayWheelAdapter;

class StringWheelAdapter extends ArrayWheelAdapter<String> {
    String[] items;
    boolean appendHour = false;
    final DatePickerPopup owner;

    public StringWheelAdapter(DatePickerPopup owner, Context context,
            String[] items, int defItem, boolean needAppend) {
        super(context, items);
        this.owner = owner;
        this.items = items;
        appendHour = needAppend;
        setTextColor(owner.normalTextColor);
    }

    @Override
    public CharSequence getItemText(int index) {
        String text = null;
        // With appendHour on, an item "9" shows as "9时"; otherwise the string is shown as is.
        if (appendHour) {
            text = items[index] + "时";
            return text;
        }
        text = items[index];
        return text;
    }

    @Override
    protected void configureTextView(TextView itemText) {
        super.configureTextView(itemText);
        itemText.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {

        View view = super.getItem(index, cachedView, parent);
        return view;
    }
}
