/*
 * Draws a calendar widget off the main thread: one pass builds a fresh RemoteViews for the
 * provider's layout, applies the saved theme, fills each day cell from the provider's calendar
 * helper, adds a schedule preview and pushes the result to every widget of that provider.
 * requestRefresh may be called while a pass runs; the loop sees the pending flag after each cell
 * and restarts with the newest date, so only the latest request is published. After publishing,
 * run returns and the thread ends, and the provider starts a new one for later requests. The
 * style, 0 or 1, selects the layout, cell count and cached intents.
 */
package com.nd.yuanweather.appwidget.calendar;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.nd.todo.common.DateUtils2;
import com.nd.todo.common.ScheduleStatus;
import com.nd.todo.task.entity.Schedule;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingActivity;
import com.nd.yuanweather.activity.calendar.WidgetAddScheduleActivity;
import com.nd.yuanweather.activity.calendar.WidgetSearchScheduleActivity;
import com.nd.yuanweather.appwidget.helper.WidgetActions;

import java.util.ArrayList;

public class WidgetRefreshThread extends Thread {
	private DateInfo dateInfo;
	/**
	 * Cells per style: 7 for the one-week layout, 42, six rows of seven, for the month layout.
	 */
	private static final int[] rowCounts = new int[] { 7, 42 };
	private static final int[] layoutIds = new int[] { R.layout.widget_calendar,
			R.layout.widget_calendar_4x4, };

	/**
	 * Click intents are cached per style across threads and built only while the slot for that
	 * style is still empty.
	 */
	private static Intent[] prevIntents = new Intent[layoutIds.length];
	private static Intent[] nextIntents = new Intent[layoutIds.length];
	private static Intent[] searchIntents = new Intent[layoutIds.length];
	private static Intent[] addIntents = new Intent[layoutIds.length];
	private static Intent[] loadingIntents = new Intent[layoutIds.length];

	private AppWidgetManager widgetManager;
	/**
	 * Set by requestRefresh and cleared at the start of each drawing pass; read under the thread's
	 * own lock between cells.
	 */
	private Boolean refreshPending = false;

	protected int style;
	protected Context context;
	private ComponentName componentName;

	private RemoteViews views;
	private int cellCount;
	private MonthCalendar helper;
	private int normalColor;
	private int holidayColor;
	private int todayBackground;

	private WidgetHost provider = null;

	public WidgetRefreshThread(Context context, int style,
			WidgetHost provider) {
		super();
		this.context = context;
		this.style = style;
		this.provider = provider;
		this.componentName = this.provider.getComponentName(context);

		// The prev and next intents are broadcasts back to the provider class carrying the
		// hot-area id that onReceive switches on.
		if (prevIntents[style] == null) {
			String clsName = this.provider.getComponentName(context).getClassName();
			prevIntents[style] = WidgetActions.buildHotAreaIntent(
					R.id.cw_prev, "com.nd.yuanweather.appwidget.calendar",
					clsName);
			nextIntents[style] = WidgetActions.buildHotAreaIntent(
					R.id.cw_next, "com.nd.yuanweather.appwidget.calendar",
					clsName);

			Intent intent = new Intent(context, LoadingActivity.class);
			intent.setAction(Integer.toString(3));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			loadingIntents[style] = intent;

			intent = new Intent(context, WidgetAddScheduleActivity.class);
			intent.putExtra("date", DateUtils2.formatNow("yyyy-MM-dd"));
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			addIntents[style] = intent;
			
			intent = new Intent(context, WidgetSearchScheduleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			searchIntents[style] = intent;
		}
		cellCount = rowCounts[style];
		widgetManager = AppWidgetManager.getInstance(context);
		helper = provider.createDataHelper(context);
	}

	public void requestRefresh(DateInfo dateInfo) {
		synchronized (this) {
			this.refreshPending = true;
			// Keeps a new DateInfo built from the argument instead of the caller's object, which
			// the navigation methods go on editing.
			this.dateInfo = new DateInfo(dateInfo);
		}
	}

	// Week header labels whose text color follows the theme
	static final int[] cellIds = new int[] { R.id.monday, R.id.week_day_2,
			R.id.week_day_3, R.id.week_day_4, R.id.week_day_5, R.id.week_day_6, R.id.week_day_7,
			R.id.sunday

	};

	@Override
	public void run() {
		while (true) {
			// A new RemoteViews each pass keeps anything set by an abandoned pass out of the
			// published one.
			views = new RemoteViews(context.getPackageName(),
					layoutIds[style]);
			// Preferences are reloaded every pass so a week-start change shows on the next redraw,
			// with the Monday or Sunday header label chosen to match.
			MonthCalendar.loadPreferences(context);
			if (MonthCalendar.weekStartsMonday) {
				views.setViewVisibility(R.id.monday, View.VISIBLE);
				views.setViewVisibility(R.id.sunday, View.GONE);
			} else {
				views.setViewVisibility(R.id.monday, View.GONE);
				views.setViewVisibility(R.id.sunday, View.VISIBLE);
			}

			// Set the hot area actions
			WidgetActions.setBroadcastClick(context, views, R.id.cw_prev,
					prevIntents[style]);
			WidgetActions.setBroadcastClick(context, views, R.id.cw_next,
					nextIntents[style]);
			WidgetActions.setActivityClick(context, views, R.id.cw_main,
					loadingIntents[style]);
			WidgetActions.setActivityClick(context, views, R.id.widgetSearch,
					searchIntents[style]);
			WidgetActions.setActivityClick(context, views, R.id.widgetAdd,
					addIntents[style]);

			int themeStyle = WidgetActions.getWidgetPrefs(context, "widgetSetting").getInt("widget_calendar_style", 2);
			if (themeStyle < 1 || themeStyle > 4) {
				themeStyle = 2;
			}
			// Must run before the cells and schedules are drawn, since it sets the today
			// background and the normal and holiday colors they use.
			this.applyStyleLayout(themeStyle);
			helper.applyTheme(themeStyle);

			helper.setMonth(this.dateInfo);
			// Cleared before drawing, so any request arriving from here on makes the cell loop
			// abandon this pass and start over.
			this.refreshPending = false;

			this.provider.fillViews(views, this.dateInfo, MonthCalendar.weekStartsMonday);

			DayCell cell = new DayCell();
			for (int day = 0; day < this.cellCount; day++) {
				// A null return means the helper has no data for this slot, so the reused cell is
				// reset instead of keeping the previous day's values.
				if (helper.fillCell(day, cell) == null) {
					cell.reset();
				}
				// Each cell owns five views whose generated ids are taken to lie five apart: day 3
				// uses day0, day0_text, day0_icon, memo0 and day_cell0 each plus 15.
				int cellIndex = day * 5;
				int dayIndex = R.id.day0 + cellIndex;
				// An empty day keeps whatever text color the view already has.
				if (cell.text != null) {
					views.setTextColor(dayIndex, cell.textColor);
				} else {
					cell.text = "";
				}
				views.setTextViewText(dayIndex, cell.text);

				int cellText = R.id.day0_text + cellIndex;
				if (cell.festival != null) {
					views.setTextColor(cellText, cell.festival.color);
					views.setTextViewText(cellText, cell.festival.text);
				} else {
					views.setTextViewText(cellText, "");
				}

				int cellIcon = R.id.day0_icon + cellIndex;
				if (cell.iconRes != 0) {
					views.setImageViewResource(cellIcon, cell.iconRes);
					views.setViewVisibility(cellIcon, View.VISIBLE);
				} else {
					views.setViewVisibility(cellIcon, View.GONE);
				}

				views.setViewVisibility(R.id.memo0 + cellIndex, cell.visibility);

				int cellId = R.id.day_cell0 + cellIndex;
				if (cell.isToday) {
					views.setInt(cellId, "setBackgroundResource",
							todayBackground);
				} else {
					// A color of 0 leaves non-today cells transparent.
					views.setInt(cellId, "setBackgroundColor", 0);
				}

				// Checked after every cell so a newer date interrupts the pass quickly; the outer
				// loop then starts again with that date.
				synchronized (this) {
					if (this.refreshPending) {
						break;
					}
				}
			}
			// refreshPending can only be true here after a break, so the loop ends once a pass
			// fills every cell.
			if (!this.refreshPending) {
				break;
			}
		}

        try {
            ArrayList<com.nd.todo.task.entity.Schedule> schedules = helper
                    .getSelectedSchedules();

            // Shows at most the first two schedules the helper selected; with none, the
            // add-schedule prompt takes their place and gets the add intent.
            if (schedules != null && schedules.size() > 0) {
				WidgetActions.setActivityClick(context, views,
						R.id.schedule_area, searchIntents[style]);
                views.setViewVisibility(R.id.addSchedule, View.GONE);
                views.setViewVisibility(R.id.schedule_1, View.VISIBLE);
                com.nd.todo.task.entity.Schedule s1 = schedules.get(0);
                views.setTextViewText(R.id.schedule_1, formatScheduleText(s1));
                views.setTextColor(R.id.schedule_1, colorForStatus(s1.status));
                
                if (schedules.size() > 1) {
                    com.nd.todo.task.entity.Schedule s2 = schedules.get(1);
                    views.setTextViewText(R.id.schedule_2, formatScheduleText(s2));
                    views.setTextColor(R.id.schedule_2, colorForStatus(s2.status));
                    views.setViewVisibility(R.id.schedule_2, View.VISIBLE);
                } else {
                    views.setViewVisibility(R.id.schedule_2, View.INVISIBLE);
                }
            } else {
                WidgetActions.setActivityClick(context, views, R.id.addSchedule,
                        addIntents[style]);
                views.setViewVisibility(R.id.addSchedule, View.VISIBLE);
                views.setViewVisibility(R.id.schedule_1, View.INVISIBLE);
                views.setViewVisibility(R.id.schedule_2, View.INVISIBLE);
            }

            // Updates every widget instance of this provider with the same views.
            widgetManager.updateAppWidget(this.componentName, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Full-day entries get the full-day label; otherwise the time is cut from the start string at
	 * index 11, so a start ending in " 09:30:00" gives "09:30", a full-width space and the name,
	 * while a 23:59:59 time gives the full-day label before the name.
	 */
	String formatScheduleText(com.nd.todo.task.entity.Schedule schedule)
    {
        String time;
        if(schedule.isfullday){
            time = "全天　 "+schedule.name;
        }else{
            String _hour = schedule.start.substring(11);
            if("23:59:59".equals(_hour)){
                time = "全天";
            }else{
                time = _hour.substring(0, 5);
            }
            time += "　"+schedule.name;
        }
        return time;
    }
	
	private int colorForStatus(int status) {
		// Holiday-status schedules use the theme's holiday color, all others the normal color.
		return status == ScheduleStatus.HOLIDAY ? this.holidayColor : this.normalColor;
	}
	
	/**
	 * Sets backgrounds and colors for themes 1 to 4; any drawable id a case leaves at 0 clears
	 * that view's background, as happens to the week bar and loading button outside theme 1.
	 */
	private void applyStyleLayout(int style) {
		int widgetBackgroundId = 0;
		int titleBackgroundId = 0;
		int prevButtonId = 0;
		int nextButtonId = 0;
		int searchButtonId = 0;
		int addButtonId = 0;
		int loadingButtonId = 0;
		int weekBarBackgroundId = 0;
		// Grey header text is the default; themes 3 and 4 switch to half-transparent white.
		int textColor = 0xFF888888;
		
		switch (style) {
		case 1:
			this.views.setViewVisibility(R.id.titleInfo1, View.GONE);
			this.views.setViewVisibility(R.id.pad, View.GONE);
			
			widgetBackgroundId = R.drawable.bg_calendar;
			titleBackgroundId = R.drawable.titlebar_bg;
			prevButtonId = R.drawable.button_prev;
			nextButtonId = R.drawable.button_next;
			searchButtonId = R.drawable.button_search;
			addButtonId = R.drawable.button_add;
			loadingButtonId = R.drawable.button_loading;
			weekBarBackgroundId = R.drawable.calendar_header;
			Resources resource = this.context.getResources();
			this.normalColor = resource.getColor(R.color.normal_text_color);
			this.holidayColor = resource.getColor(R.color.holiday_text_color);
			this.todayBackground = R.drawable.cal_today_selector;
			break;
		case 2:
			this.views.setViewVisibility(R.id.titleInfo1, View.VISIBLE);
			this.views.setViewVisibility(R.id.btnView, View.VISIBLE);
			this.views.setViewVisibility(R.id.pad, View.GONE);
			
			this.views.setInt(R.id.buttonBar, "setBackgroundColor", 0xFF1E83DE);
			resource = this.context.getResources();
			this.normalColor = resource.getColor(R.color.normal_text_color);
			this.holidayColor = resource.getColor(R.color.holiday_text_color);
			this.todayBackground = R.drawable.cal_today_bg;
			
			widgetBackgroundId = R.drawable.wc_bg_calendar_ex;
			titleBackgroundId = R.drawable.wc_title_bar;
			prevButtonId = R.drawable.wc_btn_prev;
			nextButtonId = R.drawable.wc_btn_next;
			searchButtonId = R.drawable.wc_btn_search;
			addButtonId = R.drawable.wc_btn_add;
			break;
		case 3:
		case 4:
			// Themes 3 and 4 differ only in the widget background; both hide the button view and
			// show the black pad strip.
			widgetBackgroundId = style == 3 ? R.drawable.bg_calendar_black_opacity:R.drawable.bg_calendar_black_transparent;
			this.views.setViewVisibility(R.id.titleInfo1, View.VISIBLE);
			this.views.setViewVisibility(R.id.btnView, View.GONE);
			this.views.setViewVisibility(R.id.pad, View.VISIBLE);
			
			this.views.setInt(R.id.buttonBar, "setBackgroundResource", R.drawable.black_bg_middle);
			this.views.setInt(R.id.pad, "setBackgroundResource", R.drawable.black_bg_middle);
			this.normalColor = 0xFFFFFFFF;
			this.holidayColor = 0x80FFFFFF;
			this.todayBackground = R.drawable.cal_today_selector;
			
			titleBackgroundId = R.drawable.black_titlebar_bg;
			prevButtonId = R.drawable.black_btn_prev;
			nextButtonId = R.drawable.black_btn_next;
			searchButtonId = R.drawable.black_btn_search;
			addButtonId = R.drawable.black_btn_add;
			textColor = 0x80FFFFFF;
			
			break;
		}
		
		views.setInt(R.id.Calendar, "setBackgroundResource", widgetBackgroundId);
		views.setInt(R.id.titleBar, "setBackgroundResource", titleBackgroundId);
		views.setInt(R.id.calendar_header, "setBackgroundResource", weekBarBackgroundId);
		views.setInt(R.id.cw_main, "setBackgroundResource", loadingButtonId);
		views.setInt(R.id.cw_prev, "setBackgroundResource", prevButtonId);
		views.setInt(R.id.cw_next, "setBackgroundResource", nextButtonId);
		views.setInt(R.id.widgetSearch, "setBackgroundResource", searchButtonId);
		views.setInt(R.id.widgetAdd, "setBackgroundResource", addButtonId);
		for(int cellId : WidgetRefreshThread.cellIds) {
			views.setTextColor(cellId, textColor);
		}
	}
}
