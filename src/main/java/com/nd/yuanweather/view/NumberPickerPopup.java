/*
 * Lets the user pick a number of up to four digits on four wheels, one per decimal place, and
 * keeps that number in value. setValue spreads a number across the wheels, and onScrollingFinished
 * rebuilds value from the wheels after every scroll, so getValue reflects the latest setValue or
 * scroll. The units wheel changes range with the thousands digit, 1-9 while it is 0 and 0-9
 * otherwise, which shifts the units index by one, so both paths check the adapter's item count to
 * map between index and digit.
 */
package com.nd.yuanweather.view;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.nd.yuanweather.R;

import thirdParty.WheelView.WheelView;

/**
 * Popup that picks a number digit by digit with four wheels.
 * <br>
 * Call {@link #setValue(int)} to set the current selected value. Call
 * {@link #getValue()} after dismiss to get the selected value.
 */
public class NumberPickerPopup extends PopupWindow implements
        View.OnClickListener, thirdParty.WheelView.OnWheelScrollListener {
    /**
     * Creates the number picker popup.
     */
    public NumberPickerPopup(View numberPickerView, int width, int height,
                             boolean enabledExpand) {
        // The fourth PopupWindow argument is its focusable flag; views are bound before the wheels
        // are configured because configureWheels uses the wheel fields bindViews sets.
        super(numberPickerView, width, height, enabledExpand);
        this.contentView = numberPickerView;
        bindViews();
        setupWheels();
    }

    /**
     * setup all the digit wheels.
     */
    void setupWheels()
    {
        configureWheels();
    }

    /**
     * initialize all the child views and connects them.
     */
    void bindViews()
    {
        // onScrollingFinished identifies the thousands wheel by hour_picker_id, so these
        // id-to-field pairings must stay in step with it.
        thousandsWheel = (WheelView) contentView.findViewById(R.id.hour_picker_id);
        hundredsWheel = (WheelView) contentView.findViewById(R.id.minute_picker_id);
        tensWheel = (WheelView) contentView.findViewById(R.id.hour_picker2_id);
        unitsWheel = (WheelView) contentView.findViewById(R.id.minute_picker2_id);
        confirmButton = (Button) contentView.findViewById(R.id.number_picker_ok_id);

        // Listeners are added only here; setupWheel adds none, so rebuilding the units adapter
        // later does not register them again.
        thousandsWheel.addScrollingListener(this);
        hundredsWheel.addScrollingListener(this);
        tensWheel.addScrollingListener(this);
        unitsWheel.addScrollingListener(this);

        confirmButton.setOnClickListener(this);
    }

    /**
     * Sets the ranges of the digit wheels; the units wheel starts at 1.
     */
    void configureWheels()
    {
        setupWheel(thousandsWheel, 0, 9, false);
        setupWheel(hundredsWheel, 0, 9, false);
        setupWheel(tensWheel, 0, 9, false);
        setupWheel(unitsWheel, 1, 9, false);
    }

    thirdParty.WheelView.NumericWheelAdapter setupWheel(WheelView wheel, int min, int max,
                                      boolean rotation) {
        // Digits use plain %d without padding; every wheel is non-cyclic and shows three items.
        final thirdParty.WheelView.NumericWheelAdapter numberAdapter = new thirdParty.WheelView.NumericWheelAdapter(contentView.getContext(), min, max, "%d");
        numberAdapter.setTextColor(0xFF000000);
        wheel.setViewAdapter(numberAdapter);
        wheel.setCyclic(rotation);
        wheel.setVisibleItems(3);
        wheel.setScaleRatio(0.1f);
        return numberAdapter;
    }

    @Override
    public void onClick(View v) {
        // Only closes the popup; value was already brought up to date by the last scroll.
        switch (v.getId()) {
            case R.id.number_picker_ok_id:
                dismiss();
                break;
        }
    }

    private View contentView;
    private Button confirmButton;
    private WheelView unitsWheel;
    private WheelView tensWheel;
    private WheelView hundredsWheel;
    private WheelView thousandsWheel;
    /**
     * The number the wheels stand for, kept in step by setValue and onScrollingFinished.
     */
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        refreshWheels();
    }

    private void refreshWheels() {
        if (thousandsWheel != null) {
            // Example: 2045 gives thousands 2, hundreds 0 and tens 4; because thousands is above 0
            // the units wheel is 0-9 and selects index 5, digit 5.
            int thousands = value / 1000;
            thousandsWheel.setCurrentItem(thousands, false);
        }

        if (hundredsWheel != null) {
            int hundreds = value / 100 % 10;
            hundredsWheel.setCurrentItem(hundreds, false);
        }

        if (tensWheel != null) {
            int tens = value / 10 % 10;
            tensWheel.setCurrentItem(tens, false);
        }

        if (unitsWheel != null) {
            int units = 0;
            if (thousandsWheel.getCurrentItem() > 0) {
                // The adapter is rebuilt only when its range is wrong: 9 items means the 1-9
                // range, more than 9 the 0-9 range.
                if (unitsWheel.getViewAdapter().getItemsCount() == 9) {
                    setupWheel(unitsWheel, 0, 9, false);
                }
                units = value % 10;
            } else {
                if (unitsWheel.getViewAdapter().getItemsCount() > 9) {
                    setupWheel(unitsWheel, 1, 9, false);
                }
                // On the 1-9 wheel index = digit - 1, so 305 selects index 4, which shows digit 5.
                units = value % 10 - 1;
            }

            // A units digit of 0 gives -1 here, which is clamped to index 0, so setValue(300)
            // shows digit 1 and the next scroll makes value 301.
            if (units < 0) {
                units = 0;
            }
            unitsWheel.setCurrentItem(units, false);
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        //update the units wheel range when the thousands digit changes.
        if (wheel.getId() == R.id.hour_picker_id) {
            // Moving thousands from 0 to non-zero switches units from 1-9 to 0-9; index + 1 keeps
            // the digit, e.g. index 4 (digit 5) becomes index 5.
            if (wheel.getCurrentItem() > 0) {
                if (unitsWheel.getViewAdapter().getItemsCount() == 9) { //1 - 9
                    int unitsSelectedValue = unitsWheel.getCurrentItem();
                    setupWheel(unitsWheel, 0, 9, false);
                    //keep the same digit selected.
                    unitsWheel.setCurrentItem(unitsSelectedValue + 1);
                }
            } else {
                if (unitsWheel.getViewAdapter().getItemsCount() > 9) { //0 - 9
                    int unitsSelectedValue = unitsWheel.getCurrentItem();
                    setupWheel(unitsWheel, 1, 9, false);
                    // Going back to 1-9 shifts the index down by one; a selected 0 (index 0) has
                    // no match, so no item is set for it.
                    if (unitsSelectedValue > 0) {
                        unitsWheel.setCurrentItem(unitsSelectedValue - 1);
                    }
                }
            }
        }

        //recompute the selected value.
        value = thousandsWheel.getCurrentItem() * 1000;
        value += hundredsWheel.getCurrentItem() * 100;
        value += tensWheel.getCurrentItem() * 10;
        // With 9 items the wheel is 1-9, so digit = index + 1; e.g. thousands 0, hundreds 3, tens
        // 0 and units index 4 give 0 + 300 + 0 + 5 = 305.
        if (unitsWheel.getViewAdapter().getItemsCount() == 9) { //1 - 9
            value += (unitsWheel.getCurrentItem() + 1);
        } else { //0 - 9
            value += unitsWheel.getCurrentItem();
        }
    }
}
