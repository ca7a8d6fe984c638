/*
 * Repeat choice panel for the repeat popup: seven tags are added to optionViews in a fixed order,
 * so a tag's list index is the choice number the owner keeps. The constructor highlights the
 * owner's current selectedIndex, which must already be set. Tapping a tag highlights it alone,
 * stores its index in the owner, closes the popup when index 6 is picked, and reports the index
 * with a fixed end value to the listener.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.yuanweather.R;

import java.util.ArrayList;

class RepeatListView extends LinearLayout {

    private TextView noRepeatOption;
    private TextView dailyOption;
    private TextView weeklyOption;
    private TextView biweeklyOption;
    private TextView monthlyOption;
    private TextView yearlyOption;
    private TextView customOption;
    private Button closeButton;

    final RepeatPopup owner;

    /**
     * List order defines the choice numbers, 0 for no_repeat through 6 for custom, matching the
     * mapping in RepeatPopup's constructor.
     */
    ArrayList<TextView> optionViews = new ArrayList<TextView>();

    private OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags are matched by view id, so each needs a distinct id; every other tag is reset
            // to the normal look, leaving exactly one highlighted.
            int size = optionViews.size();
            for (int i = 0; i < size; i++) {
                if (v.getId() == optionViews.get(i).getId()) {
                    optionViews.get(i).setBackgroundDrawable(
                            getResources().getDrawable(
                                    R.drawable.ic_tag_select));
                    owner.selectedIndex = i;
                    optionViews.get(i).setTextColor(
                            getResources().getColor(R.color.todo_text_color));
                } else {
                    optionViews.get(i).setBackgroundDrawable(
                            getResources().getDrawable(
                                    R.drawable.ic_tag_normal));
                    optionViews.get(i).setTextColor(
                            getResources().getColor(
                                    R.color.todo_text_color_dark));
                }
            }

            // Index 6 closes the popup before the listener runs; other choices leave it open until
            // the close button or an outside touch.
            if (owner.selectedIndex == 6) {
                owner.popupWindow.dismiss();
            }
            // The end value passed is the same fixed string whatever the choice.
            if (owner.listener != null) {
                owner.listener.onRepeatSelected(owner.selectedIndex,
                        "9999-12-31 00:00");
            }

        }
    };

    private OnClickListener closeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            owner.popupWindow.dismiss();
        }

    };

    /**
     * The owner's selectedIndex is read at the end, so RepeatPopup sets it before creating this
     * view; the container is also handed to the owner here.
     */
    public RepeatListView(RepeatPopup owner, Context context) {
        super(context);
        this.owner = owner;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.todo_repeat_list, this, true);

        owner.container = (RelativeLayout) findViewById(R.id.repeat_list_container);

        noRepeatOption = (TextView) findViewById(R.id.no_repeat);
        noRepeatOption.setOnClickListener(optionClickListener);
        optionViews.add(noRepeatOption);

        dailyOption = (TextView) findViewById(R.id.daily);
        dailyOption.setOnClickListener(optionClickListener);
        optionViews.add(dailyOption);

        weeklyOption = (TextView) findViewById(R.id.weekly);
        weeklyOption.setOnClickListener(optionClickListener);
        optionViews.add(weeklyOption);

        biweeklyOption = (TextView) findViewById(R.id.biweekly);
        biweeklyOption.setOnClickListener(optionClickListener);
        optionViews.add(biweeklyOption);

        monthlyOption = (TextView) findViewById(R.id.monthly);
        monthlyOption.setOnClickListener(optionClickListener);
        optionViews.add(monthlyOption);

        yearlyOption = (TextView) findViewById(R.id.yearly);
        yearlyOption.setOnClickListener(optionClickListener);
        optionViews.add(yearlyOption);

        customOption = (TextView) findViewById(R.id.custom);
        customOption.setOnClickListener(optionClickListener);
        optionViews.add(customOption);

        closeButton = (Button) findViewById(R.id.cancelbutton);
        closeButton.setOnClickListener(closeClickListener);

        // Shows the starting choice, which must be 0 to 6 to index the seven tags.
        optionViews.get(owner.selectedIndex).setBackgroundDrawable(
                getResources().getDrawable(R.drawable.ic_tag_select));
        optionViews.get(owner.selectedIndex).setTextColor(
                getResources().getColor(R.color.todo_text_color));
    }
}
