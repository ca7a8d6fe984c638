/*
 * Builds the 42-cell month grid for a calendar view: setDisplayDate moves the requested month to
 * its first day and fills the CalDateInfo cells, and getView binds each cell to a DayCellView with
 * the day number, weekend and today colors and the selection state. Binding the last cell starts
 * two background threads that both lock on the adapter. One loads holidays, then sets rest icons
 * and the festival, solar-term or lunar subtext; the other loads task marks keyed by day of month.
 * The cancelled flag or a cleared firstView ends those loops early. setFestivalOptions must be
 * called before setDisplayDate for its week start to shape the grid.
 */
package com.nd.yuanweather.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.todo.task.entity.Bounds;
import com.nd.yuanweather.activity.calendar.CalendarStyle;
import com.nd.yuanweather.activity.calendar.DayCellView;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.HolidayLoader;

/**
 * 月历日期格子适配器
 */
public class CalendarAdapter extends BaseAdapter {
    private Context context;
    private LunarCalendarUtil calendarUtil;
    private DateInfo today;
    private DateInfo displayDate;
    /**
     * One entry per grid cell, created once in the constructor and rewritten in place by
     * rebuildCells; cells outside the month have day 0.
     */
    private CalDateInfo[] cells;
    /**
     * View last bound to each cell by getView, read by the loader threads and selectDate; an entry
     * stays null until its cell is bound.
     */
    private DayCellView[] dayViews;
    private CalendarStyle style;
    private DateInfo selectedDate;
    /**显示农历节日**/
    private boolean showLunarFestival;
    /**显示24节气**/
    private boolean showSolarTerm;
    /**显示公历节日**/
    private boolean showGregorianFestival;
    private boolean weekStartsSunday = true;
    /**
     * Kind of festival that buildCellText tries first: 0 solar term, 1 lunar festival, 2 Gregorian
     * festival; any other value goes straight to the fallback order.
     */
    private int festivalMode = 0;
    private int daysInMonth = 0;
    private int firstWeekday = 0;
    /**
     * Grid index of the selected date, reset by rebuildCells and set again by selectDate or
     * styleCell; selectedPosition marks the cell whose view is highlighted so selectDate can clear
     * it.
     */
    private int selectedIndex = -1;
    private int selectedPosition = -1;
    private HolidayLoader repository;

	/**
	 * Cached view for cell 0, returned by getView without rebinding; both loader loops also stop
	 * once it is null.
	 */
	DayCellView firstView = null;
	/**
	 * Holidays of the displayed month keyed by day of month, filled by loadHolidays.
	 */
	SparseArray<HolidayInfo> holidays = new SparseArray<HolidayInfo>();
	/**
	 * Task bounds keyed by day of month; loadTasks replaces the whole map.
	 */
	private SparseArray<Bounds> tasks = new SparseArray<Bounds>();
	/**
	 * Reused by lunarText, which in this class is reached only from the holiday thread while it
	 * holds the adapter lock.
	 */
	private StringBuilder lunarBuilder = new StringBuilder();
	/**
	 * Set by cancel and cleared by setDisplayDate; both loader threads check it between cells.
	 */
	boolean cancelled = false;

    public CalendarAdapter(Context context, CalendarStyle style) {
        super();
        this.context = context;
        calendarUtil = LunarCalendarUtil.getInstance();
        this.style = style;
        this.repository = WeatherBackgroundManager.getInstance(this.context).getHolidayLoader();

        today = LunarCalendarUtil.today();
        // Six rows of seven days: the latest start (column 7) plus 31 days ends at index 36, so
        // every month fits.
        cells = new CalDateInfo[42];
        dayViews = new DayCellView[42];
        for (int i = 0; i < 42; i++) {
            cells[i] = new CalDateInfo();
        }
    }

    public void setFestivalOptions(boolean weekStartsSunday, boolean showSolar,
        boolean showLunarFestival, boolean showGregorianFestival, int mode) {
        this.weekStartsSunday = weekStartsSunday;
        this.showSolarTerm = showSolar;
        this.showLunarFestival = showLunarFestival;
        this.showGregorianFestival = showGregorianFestival;
        this.festivalMode = mode;
    }

	public void setDisplayDate(DateInfo dateInfo) {
		cancelled = false;
		today = LunarCalendarUtil.today();
		// The date is moved to midnight on the 1st, which rebuildCells needs to get the weekday of
		// the first day.
		displayDate = new DateInfo(dateInfo);
		displayDate.day = 1;
		displayDate.minute = 0;
		displayDate.hour = 0;

		// Forces cell 0 to be rebound for the new month.
		firstView = null;
		rebuildCells();
	}

	private void rebuildCells() {
		daysInMonth = LunarCalendarUtil.getDaysInMonth(
		    displayDate.year, displayDate.month);
		firstWeekday = LunarCalendarUtil.getWeekIndex(displayDate);
		CalDateInfo cal = new CalDateInfo();
		cal.year = displayDate.year;
		cal.month = displayDate.month;
		cal.day = 1;
		int firstDay = 0;
		// firstDay is the 1-based column of the 1st. Example: weekday index 3 gives column 4 with
		// Sunday first, so cells 3 to 32 hold days 1 to 30 of a 30-day month; with Monday first it
		// gives column 3, and index 0 maps to column 7.
		if (weekStartsSunday) {
			firstDay = firstWeekday + 1;
		} else {
			if (firstWeekday == 0) {
				firstDay = 7;
			} else {
				firstDay = firstWeekday;
			}
		}
		selectedIndex = -1;
		for (int i = 0; i < 42; i++) {
			CalDateInfo info = cells[i];
            // Task marks are cleared for every cell; startTaskLoad sets them again.
            info.setHasTask(false);
			if (firstDay - 1 <= i && i < daysInMonth + firstDay - 1) {
				info.year = displayDate.year;
				info.month = displayDate.month;
				// Cell index to day: with firstDay 4, cell 3 gives 3 - 4 + 2 = 1.
				info.day = i - firstDay + 2;
				info.hour = displayDate.hour;
				info.minute = displayDate.minute;
			} else {
				// Day 0 marks a blank cell; its other fields keep old values, so callers test day
				// before using them.
				info.day = 0;
			}
		}
	}

    /**
     * 获得指定位置上的日期
     * 
     * @param location 格子位置
     * @return 该位置上的日期
     */
    public DateInfo getDate(int location) {
        // Returns the live cell object, which rebuildCells overwrites in place when the month
        // changes.
        return cells[location];
    }

    @Override
    public int getCount() {
        return cells == null ? 0 : cells.length;
    }

    @Override
    public Object getItem(int position) {
        return dayViews[position] == null ? null : dayViews[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (cells[position] == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 刷新指定格子的任务标记
     * 
     * @param position 格子位置
     */
    private void refreshTaskMark(int position) {
        try {
            DayCellView view = dayViews[position];
            CalDateInfo day = cells[position];
            // tasks is keyed by day of month, so any non-null entry for this day shows the marker;
            // failures are logged and only this cell is skipped.
            boolean hasTask = tasks.get(day.getDay()) != null;
            day.setHasTask(hasTask);
            view.setShowMarker(hasTask);
            // postInvalidate because this runs on the task thread.
            view.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one subtext for a date: the kind named by festivalMode first, then solar term, lunar
     * festival and Gregorian festival in that order (skipping the kind already tried), and last
     * the lunar day name. A kind counts only if its string is non-empty and its show flag is on.
     * Example: mode 1 with no lunar festival but a shown solar term gives the term in markerColor.
     * Returns null if any lookup throws.
     */
    final CellText buildCellText(DateInfo date) {
        String text = null;
        int textColor;
        CellText ret = null;
        try {
            FestivalInfo festival = calendarUtil.getLunarFestivalInfo(date);
            textColor = style.festivalColor;
            String gl = festival.strGlFtv;
            String nl = festival.strNlFtv;
            String jq = festival.strJqFtv;
            // 按顺序显示必定返回一个
            switch (festivalMode) {
            case 0: {
                if (TextUtils.isEmpty(jq) || !showSolarTerm) {
                    break;
                }
                textColor = style.markerColor;
                text = jq;
                break;
            }
            case 1: {
                if (TextUtils.isEmpty(nl) || !showLunarFestival) {
                    break;
                }
                textColor = style.secondaryColor;
                text = nl;
                break;
            }
            case 2: {
                if (TextUtils.isEmpty(gl) || !showGregorianFestival) {
                    break;
                }
                // A non-null result from getFestivalByDate is shown in accentColor; otherwise the
                // raw Gregorian string keeps the default festivalColor.
                text = LunarCalendarUtil.getFestivalByDate(date, gl);
                if (text != null) {
                    textColor = style.accentColor;
                } else {
                    text = gl;
                }
                break;
            }
            }
            if (text == null) {
                if (festivalMode != 0 && !TextUtils.isEmpty(jq) && showSolarTerm) {
                    textColor = style.markerColor;
                    text = jq;
                } else if (festivalMode != 1 && !TextUtils.isEmpty(nl) &&
                    showLunarFestival) {
                    textColor = style.secondaryColor;
                    text = nl;
                } else if (festivalMode != 2 && !TextUtils.isEmpty(gl) &&
                    showGregorianFestival) {
                    text = LunarCalendarUtil.getFestivalByDate(date, gl);
                    if (text != null) {
                        textColor = style.accentColor;
                    } else {
                        text = gl;
                    }
                }
            }

            if (text == null) {
                // No festival applies, so the lunar day is shown instead.
                LunarInfo lunarInfo = calendarUtil.getLunarInfoEx(date);
                text = lunarText(lunarInfo);
                textColor = style.festivalColor;
            }

            ret = new CellText();
            ret.text = text;
            ret.color = textColor;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The first lunar day shows the month instead, as monthname plus 月, with 闰 in front for a leap
     * month; other days show dayname.
     */
    private String lunarText(LunarInfo info) {
        lunarBuilder.delete(0, lunarBuilder.length());
        String text;
        // 初一
        if ("初一".equals(info.dayname)) {
            if (info.isLeepMonth()) {
                lunarBuilder.append("闰");
            }
            lunarBuilder.append(info.monthname).append("月");
            text = lunarBuilder.toString();
        } else {
            text = info.dayname;
        }
        return text;
    }

	@Override
	public View getView(int location, View view, ViewGroup viewgroup) {
		DayCellView cellView = null;
		// 复用已创建的第一个格子
		if (location == 0 && firstView != null) {
			cellView = firstView;
		} else {
			CalDateInfo dateInfo = cells[location];
			if (view == null) {
				cellView = new DayCellView(viewgroup.getContext(), style);
			} else {
				cellView = (DayCellView) view;
			}
			cellView.reset();
			// Recorded so selectDate and the loader threads can reach this cell's view.
			dayViews[location] = cellView;

			if (dateInfo.day > 0) {
				cellView.setText(Integer.toString(cells[location].day));
				int week = LunarCalendarUtil
				    .getWeekIndex(cells[location]);
				// Weekday indexes 0 and 6 get todayColor and the others solarColor; styleCell may
				// override this for today.
				if (week != 0 && week != 6) {
					cellView.setTextColor(style.solarColor);
				} else {
					cellView.setTextColor(style.todayColor);
				}
				cellView.setClickable(false);
                cellView.setShowMarker(dateInfo.isHasTask());
			} else {
				cellView.setClickable(true);
				cellView.invalidate();
			}
            styleCell(cellView, dateInfo, location);
			// The loaders start when the last cell is bound, and each fills only cells whose views
			// exist by then.
			if (location == 0) {
				firstView = cellView;
			} else if (location == cells.length - 1) {
				// 启动异步加载数据
				startHolidayLoad(viewgroup);
				startTaskLoad(viewgroup); // marks loaded before the cells were bound had no views to set
			}
		}

		return cellView;
	}

	private void startHolidayLoad(View view) {
		new Thread() {
			@Override
			public void run() {
				// Holding the adapter lock keeps this pass and the task pass from running at the
				// same time.
				synchronized (CalendarAdapter.this) {
					loadHolidays();
					// A cancel or a new month during loading ends the pass; the loop also stops if
					// firstView has been cleared.
					if (cancelled) {
						return;
					}
					for (int n = 0; n < cells.length && firstView != null &&
					    !cancelled; n++) {
						if (cells[n].day != 0 && dayViews[n] != null) {
							DayCellView cellView = dayViews[n];
							try {
								CalDateInfo dateItem = cells[n];
								HolidayInfo holiday = holidays.get(dateItem.day);
								if (holiday != null) {
									dateItem.setHolidayInfo(holiday);
									// A holiday whose getRest() is 1 uses icon mode 1, any other
									// holiday mode 2, and no holiday mode 0.
									cellView.setIconMode(holiday.getRest() == 1 ? 1 : 2);
								} else {
									cellView.setIconMode(0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							CellText text = buildCellText(cells[n]);
							if (cancelled) {
								break;
							}
							if (text != null) {
								// Today's subtext uses holidayColor when it is set, matching
								// styleCell.
								if (style.holidayColor != 0 &&
								    DateUtil.isSameDay(cells[n], today)) {
									text.color = style.holidayColor;
								}
								cellView.setSubText(text.text);
								cellView.setSubTextColor(text.color);
							}
							cellView.postInvalidate();
						}
					}
				}
			}
		}.start();
	}

    /**
     * load holiday data
     */
	final void loadHolidays() {
        try {
            // Cleared first so that a failed load leaves none of the previous month's holidays.
            holidays.clear();
            repository.loadHolidaysByMonth(context, displayDate.year,
                displayDate.month, holidays);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * load tasks data
     */
	final void loadTasks() {
        try {
            tasks.clear();
            tasks = ScheduleManager.getInstance().getMonthMarks(displayDate, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

	/**
	 * Clears the old highlight, stores the date so styleCell can apply it again on later binds,
	 * and highlights the first cell with the same month and day; the year is not compared.
	 */
	public void selectDate(DateInfo dateInfo) {
	    try {
            if (selectedPosition > -1 && selectedPosition < dayViews.length) {
                DayCellView dayView = dayViews[selectedPosition];
                if (dayView != null) {
                    dayView.setSelected(false);
                    dayView.invalidate();
                }
                selectedPosition = -1;
            }
            selectedDate = dateInfo;
            int count = cells.length;
            for (int i = 0; i < count; i++) {
                CalDateInfo info = cells[i];
                if (info.day != 0 && dateInfo.month == info.month
                        && dateInfo.day == info.day) {
                    selectedIndex = i;
                    selectedPosition = i;
                    DayCellView dayView = dayViews[i];
                    if (dayView != null) {
                        dayView.setSelected(true);
                        dayView.invalidate();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the month's task marks on a new thread under the adapter lock, then refreshes every
     * bound day cell.
     */
    public void startTaskLoad(View v) {
        new Thread() {
            @Override
            public void run() {
                synchronized (CalendarAdapter.this) {
                    // 1.读取当前月的所有任务并显示标记
                    loadTasks();
                    // 2.刷新界面上每个日期的任务标记
                    for (int n = 0; n < cells.length && firstView != null &&
                        !cancelled; n++) {
                        if (cells[n].day != 0 && dayViews[n] != null) {
                            refreshTaskMark(n);
                        }
                    }
                }
            }
        }.start();
    }

	/**
	 * Adds today and selection styling after the base binding; blank cells are left alone. A
	 * selection match also sets selectedIndex and selectedPosition, which rebuildCells had reset.
	 */
	private void styleCell(DayCellView cellView, CalDateInfo value, int location) {
		if (value.day == 0) {
			return;
		}
		if (DateUtil.isSameDay(value, today)) {
			if (style.lunarColor != 0) {
				cellView.setTextColor(style.lunarColor);
			}
			if (style.holidayColor != 0) {
                cellView.setSubTextColor(style.holidayColor);
			}
			cellView.setShowSelectedBackground(true);
			// Fires only when this cell is rebound after selectDate or an earlier bind chose it.
			if (selectedIndex == location) {
				cellView.setSelected(true);
			}
		}

		if (selectedDate != null && selectedDate.month == value.month &&
		    selectedDate.day == value.day) {
			selectedIndex = location;
			selectedPosition = location;
			cellView.setSelected(true);
		}
	}

	/**
	 * Loader loops stop at their next check; setDisplayDate clears the flag again.
	 */
	public void cancel() {
		cancelled = true;
	}
}
