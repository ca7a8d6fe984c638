/*
 * Lets the user pick one of four calendar widget styles. The choice is stored as 1–4 under
 * widget_calendar_style in the widgetSetting preferences, and only the marker view of the active
 * style is shown. onResume clears the change flag and shows the saved style, or hides every marker
 * when no widget exists. A selection saves the style and sets the flag, and onPause then calls
 * WidgetBaseProvider.applyStyle with 103.
 */
package com.nd.yuanweather.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.appwidget.calendar.WidgetBaseProvider;
import com.nd.yuanweather.appwidget.helper.WidgetActions;

public class UISettingWidgetCalendarAty extends BaseSettingActivity implements
        DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Index i holds the marker for style i + 1.
     */
    private View[] styleViews = new View[4];
    private boolean styleChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uisettting_widget_calendar);

        styleViews[0] = findViewById(R.id.style1);
        styleViews[1] = findViewById(R.id.style2);
        styleViews[2] = findViewById(R.id.style3);
        styleViews[3] = findViewById(R.id.style4);
        findViewById(R.id.style1_panel).setOnClickListener(this);
        findViewById(R.id.style2_panel).setOnClickListener(this);
        findViewById(R.id.style3_panel).setOnClickListener(this);
        findViewById(R.id.style4_panel).setOnClickListener(this);

        reportEventE("SettingWidgetCalendar");
    }

    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.style1_panel) {
            selectStyle(1);
        } else if (vId == R.id.style2_panel) {
            selectStyle(2);
        } else if (vId == R.id.style3_panel) {
            selectStyle(3);
        } else if (vId == R.id.style4_panel) {
            selectStyle(4);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on each resume, so onPause applies a style only if one was chosen during this
        // visit.
        styleChanged = false;
        if (WidgetBaseProvider.hasWidgets(this)) {
            SharedPreferences prefs = WidgetActions.getWidgetPrefs(this,
                    "widgetSetting");
            int style = prefs.getInt("widget_calendar_style", 2);
            // A stored value outside 1–4 falls back to 2, the same as the default.
            if (style < 1 || style > 4) {
                style = 2;
            }
            showStyle(style);
        } else {
            // Style 0 matches no index, so every marker is hidden.
            showStyle(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (styleChanged) {
            WidgetBaseProvider.applyStyle(this, 103);
        }
    }

    private void selectStyle(int style) {
        // When no widget exists, nothing is stored. A dialog shows the no_widget_hint message,
        // formatted with two other string resources.
        if (!WidgetBaseProvider.hasWidgets(this)) {
            Resources res = getResources();
            String message = res.getString(R.string.no_widget_hint,
                    res.getString(R.string.action_settings),
                    res.getString(R.string.action_addcalendar));
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(message);
            alert.setTitle("设置提示");
            alert.setPositiveButton(android.R.string.ok, this);

            alert.create().show();
        } else {
            SharedPreferences prefs = WidgetActions.getWidgetPrefs(this,
                    "widgetSetting");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("widget_calendar_style", style);
            // commit writes synchronously, so the new style is already stored when onPause calls
            // applyStyle.
            editor.commit();

            styleChanged = true;
            showStyle(style);
        }
    }

    private void showStyle(int style) {
        for (int i = 0; i < styleViews.length; i++) {
            // Example: style 3 shows only styleViews[2] and hides the other three.
            if (i + 1 == style) {
                styleViews[i].setVisibility(View.VISIBLE);
            } else {
                styleViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * The only button the hint dialog sets is OK, and pressing it just dismisses the dialog.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
