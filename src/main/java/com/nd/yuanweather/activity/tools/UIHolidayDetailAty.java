/*
 * Shows a list of holiday dates in one of two modes chosen from the launching intent: every
 * holiday in three fixed name lists for a single Gregorian year, or one named holiday across the
 * years 1900 to 2099. onCreate binds the views and then calls getActionBarHeight, which reads the
 * extras, fills the year header in single-year mode, creates the adapter and starts a
 * HolidayDetailLoadTask. getHolidays uses the year field to pick the matching builder. Each
 * builder asks LunarCalendarUtil.getFestivalOfDate for a date and turns it into a TableRowData
 * row, assembling its text in the shared textBuilder. The activity is also the Comparator that
 * orders single-year rows by their date key.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.adapter.TableRowAdapter;
import com.nd.yuanweather.adapter.TableRowData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Implements the raw Comparator so that Arrays.sort in getYearHolidays can take this activity
 * directly; compare casts both arguments to TableRowData.
 */
public class UIHolidayDetailAty extends BaseSettingActivity implements Comparator
{
    private LinearLayout detailLayout;

    private TextView yearText;
    private TextView infoText;

    ListView holidayList;
    TableRowAdapter holidayAdapter;

    /**
     * Shared scratch buffer for the header and row text; every user clears it with delete before
     * appending, so text from an earlier row never leaks into the next.
     */
    private StringBuilder textBuilder = new StringBuilder();

    ArrayList<TableRowData> holidayItems = null;

    /**
     * Stays -1 until read from the intent; a value above zero selects single-year mode both in
     * getActionBarHeight and in getHolidays.
     */
    private int year = -1;
    /**
     * Set only in group mode, from the "group" and "info" extras; group mode passes this index as
     * the festival type to getFestivalOfDate.
     */
    private int groupIndex;
    private String groupName;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uiholidaydetailaty);

        // Must run before getActionBarHeight, which writes to yearText, infoText and detailLayout.
        bindViews();

        getActionBarHeight();

        reportEventE("HolidayDetail");
    }

    private void getActionBarHeight()
    {
        try
        {
            // Passed to TableRowAdapter: 1 for the group mode, 2 for the single-year mode.
            int mode = 1;
            Intent intent = getIntent();
            // A missing extra yields -1, and any value of zero or below also falls into the group
            // branch.
            year = intent.getIntExtra("year", -1);
            if(year > 0)
            {
                mode = 2;
                getSupportActionBar().setSubtitle("一年的所有节日 ");

                // Uses December 1 of the chosen year to look up the lunar year, whose stem, branch
                // and zodiac animal fill the header.
                DateInfo info = new DateInfo();
                info.setYear(this.year);
                info.setMonth(12);
                info.setDay(1);
                LunarInfo linfo = LunarCalendarUtil.getInstance().getLunarInfo(info);

                yearText.setText(String.format("%04d", this.year));

                textBuilder.delete(0, textBuilder.length());
                textBuilder.append(linfo.getTiangan()).append(linfo.getDizhi()).append("年  ");
                textBuilder.append(linfo.getShenxiao());
                infoText.setText(textBuilder.toString());

                detailLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                groupIndex = intent.getIntExtra("group", 0);
                groupName = intent.getStringExtra("info");
                getSupportActionBar().setSubtitle("所有年份\n" + groupName);

                detailLayout.setVisibility(View.GONE);
            }

            // The adapter exists before the load task starts; if anything above throws, it stays
            // null, which addRangeHints checks for.
            holidayAdapter = new TableRowAdapter(this, mode);
            final HolidayDetailLoadTask mHolidayLoadTask = new HolidayDetailLoadTask(this);
            mHolidayLoadTask.execute();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void bindViews()
    {
        holidayList = (ListView) findViewById(R.id.holiday_list);
        yearText = (TextView) findViewById(R.id.year_text);
        infoText = (TextView) findViewById(R.id.info_text);
        detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
    }

    /**
     * Queries each name in three lists, with list index 0, 1 or 2 as the festival type, drops
     * names that have no date, then orders the rows by date.
     */
    private ArrayList<TableRowData> getYearHolidays(DateInfo dateInfo)
    {
        ArrayList<TableRowData> holidayList = new ArrayList<TableRowData>();

        String[] traditionalHolidays = new String[] {
            "春节", "元宵节", "寒食节", "姊妹节",
            "端午节", "龙船节", "火把节", "七夕情人节",
            "中元节", "中秋节", "重阳节", "苗年",
            "下元节", "腊八节", "小年", "除夕"
        };

        // 24个节气名称
        String[] solarTerms = new String[]{
             "立春", "雨水", "惊蛰", "春分",
             "清明", "谷雨", "立夏", "小满",
             "芒种", "夏至", "小暑", "大暑",
             "立秋", "处暑", "白露", "秋分",
             "寒露", "霜降", "立冬", "小雪",
             "大雪", "冬至", "小寒", "大寒"
        };

        String[] internationalDays = {
            "元旦", "情人节", "妇女节", "植树节",
            "愚人节", "劳动节", "青年节", "儿童节",
            "香港回归纪念日", "中共诞辰",
            "国庆节", "辛亥革命纪念日", "彝族年", "平安夜", "圣诞节", "感恩节"
        };
        addHolidayNames(0, dateInfo, traditionalHolidays, holidayList);
        addHolidayNames(1, dateInfo, solarTerms, holidayList);
        addHolidayNames(2, dateInfo, internationalDays, holidayList);

        // Copies into an array for Arrays.sort and back into the same list; the zero-padded key
        // makes string order match date order, e.g. "2024-02-10" sorts before "2024-04-04".
        int count = holidayList.size();
        final TableRowData[] arrayData = new TableRowData[count];
        for(int i = 0; i < count; ++i)
        {
            arrayData[i] = holidayList.get(i);
        }
        Arrays.sort(arrayData, this);

        holidayList.clear();
        for(int i = 0; i < count; ++i)
        {
            holidayList.add(arrayData[i]);
        }

        return holidayList;
    }

    private void addHolidayNames(int type, DateInfo dateInfo, String[] holidayNames, ArrayList<TableRowData> holidayList)
    {
        for(String name : holidayNames)
        {
            TableRowData holidayItem = buildHolidayItem(type, dateInfo, name);
            if(holidayItem != null)
            {
                holidayList.add(holidayItem);
            }
        }
    }

    /**
     * Builds a single-year row: first is the holiday name, second the lunar month and day, key the
     * yyyy-MM-dd date, third the key with the short weekday and then the month and day
     * stem-branch. Returns null when no date is found or the lookup throws, so a failing name only
     * drops its own row.
     */
    private TableRowData buildHolidayItem(int type, DateInfo dateInfo, String name)
    {
        try
        {
            LunarCalendarUtil calendarUtil = LunarCalendarUtil.getInstance();
            DateInfo hinfo = calendarUtil.getFestivalOfDate(type, name, dateInfo, 1);
            // A result year above zero is what marks the festival as found.
            if(hinfo.getYear() > 0)
            {
                LunarInfo linfo = calendarUtil.getLunarInfo(hinfo);

                TableRowData holidayItem = new TableRowData();
                holidayItem.first = name;

                textBuilder.delete(0, textBuilder.length());
                textBuilder.append(linfo.getMonthname()).append("月").append(linfo.getDayname());
                holidayItem.second = textBuilder.toString();

                holidayItem.key = String.format("%04d-%02d-%02d", hinfo.getYear(), hinfo.getMonth(), hinfo.getDay());

                textBuilder.delete(0, textBuilder.length());
                textBuilder.append(holidayItem.key);
                textBuilder.append("  ").append(LunarCalendarUtil.getWeekDayShort(hinfo)).append("\n");

                textBuilder.append(calendarUtil.getMonthGanZhi(hinfo)).append("月  ");
                textBuilder.append(calendarUtil.getDayGanZhi(hinfo)).append("日");

                holidayItem.third = textBuilder.toString();

                return holidayItem;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Walks the years 1900 through 2099, using December 12 of each year as the reference date. It
     * stops early once the activity is finishing. It returns null when an exception escapes, which
     * is distinct from an empty list meaning no matches.
     */
    private ArrayList<TableRowData> getGroupHolidays(int type, String name)
    {
        ArrayList<TableRowData> holidayList = new ArrayList<TableRowData>();
        try
        {
            DateInfo dateInfo = new DateInfo();
            dateInfo.setMonth(12);
            dateInfo.setDay(12);

            int finishYear = 2100;
            for(int i = 1900; i < finishYear && !isFinishing(); ++i)
            {
                dateInfo.setYear(i);

                TableRowData holidayItem = buildGroupItem(type, dateInfo, name);
                if(holidayItem != null)
                {
                    holidayList.add(holidayItem);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            holidayList = null;
        }
        return holidayList;
    }

    /**
     * Builds a group row: first is the yyyy-MM-dd date, second the short weekday, third the
     * stem-branch year with the lunar month and day, then the month and day stem-branch. No key is
     * set, since only single-year rows are sorted.
     */
    private TableRowData buildGroupItem(int type, DateInfo dateInfo, String name)
    {
        try
        {
            LunarCalendarUtil calendarUtil = LunarCalendarUtil.getInstance();
            DateInfo hinfo = calendarUtil.getFestivalOfDate(type, name, dateInfo, 1);
            if(hinfo.getYear() > 0)
            {
                LunarInfo linfo = calendarUtil.getLunarInfo(hinfo);

                TableRowData holidayItem = new TableRowData();
                holidayItem.first = String.format("%04d-%02d-%02d", hinfo.getYear(), hinfo.getMonth(), hinfo.getDay());
                holidayItem.second = LunarCalendarUtil.getWeekDayShort(hinfo);

                textBuilder.delete(0, textBuilder.length());
                textBuilder.append(linfo.getTiangan()).append(linfo.getDizhi()).append("年  ");
                textBuilder.append(linfo.getMonthname()).append("月").append(linfo.getDayname());
                textBuilder.append("\n");

                textBuilder.append(calendarUtil.getMonthGanZhi(hinfo)).append("月  ");
                textBuilder.append(calendarUtil.getDayGanZhi(hinfo)).append("日");

                holidayItem.third = textBuilder.toString();

                return holidayItem;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds a header and a footer naming the covered range, taken from the first four characters of
     * the first and last rows' first field. In group mode, for example, a first row of
     * "1900-01-31" gives "1900". Nothing is added when the adapter is null or empty.
     */
    final void addRangeHints()
    {
        try
        {
            if(holidayAdapter != null && holidayAdapter.getCount() > 0)
            {
                TextView header = createHintView();
                header.setText(String.format("暂时只提供%s之后的数据!", ((TableRowData)holidayAdapter.getItem(0)).first.substring(0, 4)));
                holidayList.addHeaderView(header);

                TextView footer = createHintView();
                footer.setText(String.format("暂时只提供%s之前的数据!", ((TableRowData)holidayAdapter.getItem(holidayAdapter.getCount() - 1)).first.substring(0, 4)));
                holidayList.addFooterView(footer);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a centred hint line as tall as the tab_height dimension, for the range header and
     * footer.
     */
    private TextView createHintView()
    {
        TextView hintView = new TextView(this);
        hintView.setWidth(LayoutParams.FILL_PARENT);
        hintView.setHeight(getResources().getDimensionPixelSize(R.dimen.tab_height));
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(getResources().getColor(R.color.double_black));
        return hintView;
    }

    /**
     * Uses the same year test as getActionBarHeight, so the rows always match the mode the header
     * was set up for.
     */
    final ArrayList<TableRowData> getHolidays()
    {
        ArrayList<TableRowData> holidayList = null;
        if(year <= 0)
        {
            holidayList = getGroupHolidays(groupIndex, groupName);
        }
        else
        {
            DateInfo dateInfo = new DateInfo();
            dateInfo.setYear(year);
            dateInfo.setMonth(12);
            dateInfo.setDay(1);

            holidayList = getYearHolidays(dateInfo);
        }
        return holidayList;
    }

    @Override
    public int compare(Object object1, Object object2)
    {
        return compareItems((TableRowData)object1, (TableRowData)object2);
    }

    /**
     * Plain string order of the date keys; both rows need a non-null key, which buildHolidayItem
     * always sets.
     */
    public int compareItems(TableRowData item1, TableRowData item2)
    {
        return item1.key.compareTo(item2.key);
    }
}
