/*
 * Configuration screen for a newly added calendar widget: it reads the widget id from the
 * launching intent, offers four style cells, and on a tap saves the chosen style number 1 to 4 to
 * the shared widget preferences, triggers a refresh of every placed calendar widget, and returns
 * the id as a successful result.
 */
package com.nd.yuanweather.appwidget.calendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.helper.WidgetActions;

public class WidgetCalendarConfigure extends Activity implements
		View.OnClickListener {
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancelled is set up front so leaving the screen any way other than picking a style
		// aborts placing the widget.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.widget_calendar_theme_settings);
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	//Get App Widget Id
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
            		AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        //If we cannot get valid App widget id, just stop here return failed.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        
        this.findViewById(R.id.cellStyle1).setOnClickListener(this);
        this.findViewById(R.id.cellStyle2).setOnClickListener(this);
        this.findViewById(R.id.cellStyle3).setOnClickListener(this);
        this.findViewById(R.id.cellStyle4).setOnClickListener(this);
	}
	
	private void saveStyle(int style) {
		SharedPreferences prefs = WidgetActions.getWidgetPrefs(this, "widgetSetting");
		SharedPreferences.Editor editor = prefs.edit();
		// WidgetRefreshThread reads this key on each pass and falls back to style 2 when the value
		// is outside 1 to 4.
		editor.putInt("widget_calendar_style", style);
		// commit writes synchronously, so the new value is stored before the refresh broadcasts
		// below go out.
		editor.commit();

        WidgetBaseProvider.applyStyle(this, 103);

		Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cellStyle1:
			this.saveStyle(1);
			break;
		case R.id.cellStyle2:
			this.saveStyle(2);
			break;
		case R.id.cellStyle3:
			this.saveStyle(3);
			break;
		case R.id.cellStyle4:
			this.saveStyle(4);
			break;
		}
	}
}
