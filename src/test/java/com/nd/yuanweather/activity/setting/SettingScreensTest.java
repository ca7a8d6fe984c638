/*
 * Checks that the calendar display choices in UISettingCalendarAty are written to ConfigHelper.
 * Tapping the week-on and zodiac-off areas stores Week as true and ShengXiao as false, and the
 * pair of week check boxes shows the choice.
 */
package com.nd.yuanweather.activity.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void calendarDisplayChoicesAreStored() {
        UISettingCalendarAty activity = Robolectric.buildActivity(UISettingCalendarAty.class).setup().get();
        ConfigHelper settings = ConfigHelper.getInstance(activity);
        // Week reads false on a fresh run, so the later true can only come from the tap.
        assertFalse(settings.getBoolean("Week", false));

        activity.findViewById(R.id.weekOnArea).performClick();
        activity.findViewById(R.id.zodiacOffArea).performClick();

        assertTrue(settings.getBoolean("Week", false));
        // ShengXiao is read with a default of true, so false here means the tap stored it.
        assertFalse(settings.getBoolean("ShengXiao", true));
        assertTrue(((CheckBox) activity.findViewById(R.id.weekOnCheck)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.weekOffCheck)).isChecked());
    }
}
