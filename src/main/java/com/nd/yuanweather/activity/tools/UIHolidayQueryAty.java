/*
 * Lets the user pick a year, as either a Gregorian number or a stem-branch name depending on the
 * type radio group, and a holiday from a festival group, then shows the result. queryDate holds
 * the chosen year and groupIndex the chosen group; the pickers update both, together with the
 * button labels, which queryHolidays reads back. When both choices are concrete, it computes the
 * single date through LunarCalendarUtil and shows it in the result panel. When exactly one is "所有"
 * it opens UIHolidayDetailAty with matching extras, and when both are, it shows a message. The
 * three picker popups are created on first use and then reused.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.view.FestivalPickerPopup;
import com.nd.yuanweather.view.GanzhiPickerPopup;
import com.nd.yuanweather.view.NumberPickerPopup;

import java.util.Calendar;

public class UIHolidayQueryAty extends BaseSettingActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    private TextView titleView5;
    private TextView lunarView;
    private TextView gregorianView;
    private View resultLayout;
    private Button queryButton;
    private TextView tipView;

    private RadioGroup typeGroup;

    Button yearButton;
    private Button holidayButton;

    /**
     * Each popup stays null until its picker is first opened, and the same instance is reused on
     * later opens.
     */
    NumberPickerPopup yearPopup = null;
    GanzhiPickerPopup lunarYearPopup = null;
    FestivalPickerPopup groupPopup = null;
    /**
     * Festival group index passed as the type to getFestivalOfDate and to the detail screen; 0
     * until the group picker confirms a choice.
     */
    int groupIndex = 0;

    /**
     * Only the year of queryDate changes after startup; month and day stay at December 1 as seeded
     * in getActionBarHeight.
     */
    DateInfo queryDate = new DateInfo();

    private Animation slideInAnim;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uiholidayqueryaty);

        // The same animation is replayed on the result panel whenever a result or a message is
        // shown.
        slideInAnim = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);

        bindViews();

        // Must follow bindViews, because it writes the label of yearButton.
        getActionBarHeight();

        reportEventO("inq_hol");
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Runs a first query once the window is attached, using the current year and the initial
        // holiday label from the layout.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                queryHolidays();
            }
        });
    }

    private void getActionBarHeight()
    {
        // Seeds queryDate and the year label with the current year, so a query works before any
        // picker is touched.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        final int currentYear = c.get(Calendar.YEAR);
        queryDate.setYear(currentYear);
        queryDate.setMonth(12);
        queryDate.setDay(1);

        yearButton.setText(Integer.toString(currentYear));
    }


    private void bindViews()
    {
        resultLayout = findViewById(R.id.result_layout);
        titleView5 = (TextView)findViewById(R.id.result_title5);
        lunarView = (TextView)findViewById(R.id.result_lunar_date5);
        gregorianView = (TextView)findViewById(R.id.result_gregorian_date5);
        tipView = (TextView)findViewById(R.id.ad_text);

        yearButton = (Button) findViewById(R.id.year_button);
        holidayButton = (Button) findViewById(R.id.holiday_button);
        typeGroup = (RadioGroup) findViewById(R.id.type_group);
        queryButton = (Button) findViewById(R.id.query_button);

        yearButton.setOnClickListener(this);
        holidayButton.setOnClickListener(this);
        typeGroup.setOnCheckedChangeListener(this);
        queryButton.setOnClickListener(this);
    }

    private void showYearPicker(View v)
    {
        if(yearPopup == null)
        {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.number_picker_layout, null, false);
            yearPopup = new NumberPickerPopup(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            yearPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_light_bg));
            yearPopup.setFocusable(true);
            yearPopup.setAnimationStyle(R.style.up_menu_animation);

            Button btnOk = (Button)layout.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    yearPopup.dismiss();
                    // Stores the picked number in queryDate and shows it zero-padded to four
                    // digits.
                    queryDate.setYear(yearPopup.getValue());
                    yearButton.setText(String.format("%04d", queryDate.getYear()));
                }
            });

            Button btnAll = (Button)layout.findViewById(R.id.btnAll);
            btnAll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    yearPopup.dismiss();
                    // Only the label changes to "所有"; queryDate keeps its previous year, which
                    // startDetail ignores while the label reads "所有".
                    yearButton.setText("所有");
                }
            });
        }

        try
        {
            // Parsing fails when the label is "所有" or a stem-branch name, and both the picker and
            // queryDate then fall back to the current year.
            yearPopup.setValue(Integer.parseInt(yearButton.getText().toString()));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            queryDate.setYear(Calendar.getInstance().get(Calendar.YEAR));
            yearPopup.setValue(queryDate.getYear());
        }
        yearPopup.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    private void showLunarPicker(View v)
    {
        if(lunarYearPopup == null)
        {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.ganzhi_picker_layout, null, false);
            lunarYearPopup = new GanzhiPickerPopup(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            lunarYearPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_light_bg));
            lunarYearPopup.setFocusable(true);
            lunarYearPopup.setAnimationStyle(R.style.up_menu_animation);

            Button btnOk = (Button)layout.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    lunarYearPopup.dismiss();
                    // The chosen name is converted to a number by parseYear, relative to the year
                    // currently in queryDate, while the label keeps the name itself.
                    final String srcYear = lunarYearPopup.getSelectedValue();
                    queryDate.setYear(parseYear(srcYear));
                    yearButton.setText(srcYear);
                }
            });

            Button btnAll = (Button)layout.findViewById(R.id.btnAll);
            btnAll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    lunarYearPopup.dismiss();
                    yearButton.setText("所有");
                }
            });
        }

        String srcYear = yearButton.getText().toString();
        // "所有" cannot be preselected in the stem-branch picker, so the name of the current year is
        // preselected instead.
        if(srcYear.equals("所有"))
        {
            queryDate.setYear(Calendar.getInstance().get(Calendar.YEAR));
            srcYear = lunarText(queryDate);
        }

        lunarYearPopup.setSelectedValue(srcYear);
        lunarYearPopup.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    private void showGroupPicker(View v)
    {
        if(groupPopup == null)
        {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.festival_picker_layout, null, false);
            groupPopup = new FestivalPickerPopup(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            groupPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_light_bg));
            groupPopup.setFocusable(true);
            groupPopup.setAnimationStyle(R.style.up_menu_animation);

            Button btnOk = (Button)layout.findViewById(R.id.btnConfirm);
            btnOk.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    groupPopup.dismiss();
                    // Both the index, used for lookups, and the name, used as the label, come from
                    // the popup's current selection.
                    groupIndex = groupPopup.getSelectedIndex();
                    setGroupText(groupPopup.getSelectedName());
                }
            });

            Button btnAll = (Button)layout.findViewById(R.id.btnFestivalAll);
            btnAll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    groupPopup.dismiss();
                    setGroupText("所有");
                }
            });
        }

        // Preselects the entry whose name matches the current label, "所有" included.
        groupPopup.setSelectedName(holidayButton.getText().toString());

        groupPopup.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.year_button:
            {
                // The year button opens the picker that matches the checked type; any other
                // checked id opens nothing.
                final int checkId = typeGroup.getCheckedRadioButtonId();
                switch (checkId)
                {
                    case R.id.type_year:
                        showYearPicker(view);
                        break;

                    case R.id.type_ganzhi:
                        showLunarPicker(view);
                        break;
                }
                break;
            }

            case R.id.holiday_button:
                showGroupPicker(view);
                break;

            // Last case, so no break is needed.
            case R.id.query_button:
                queryHolidays();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId)
    {
        // While the label reads "所有", switching the type leaves the label and queryDate alone.
        String srcYear = yearButton.getText().toString().trim();
        if(!srcYear.equals("所有"))
        {
            switch (checkId)
            {
                case R.id.type_year:
                {
                    // Converts the stem-branch label back into a number, and a negative result
                    // falls back to the current year.
                    int year = parseYear(srcYear);
                    queryDate.setYear(year);
                    if(queryDate.getYear() < 0)
                    {
                        queryDate.setYear(Calendar.getInstance().get(Calendar.YEAR));
                    }
                    yearButton.setText(String.format("%04d", queryDate.getYear()));

                    break;
                }

                case R.id.type_ganzhi:
                {
                    // Converts queryDate to its stem-branch name; an empty name means the lookup
                    // failed, and the current year is used instead.
                    String ganzhi = lunarText(queryDate);
                    if(TextUtils.isEmpty(ganzhi))
                    {
                        queryDate.setYear(Calendar.getInstance().get(Calendar.YEAR));
                        ganzhi = lunarText(queryDate);
                    }
                    yearButton.setText(ganzhi);
                    break;
                }
            }
        }
    }

    /**
     * Returns the stem plus branch of the lunar year for the date, or an empty string if the
     * lookup throws.
     */
    private String lunarText(DateInfo dateInfo)
    {
        String srcYear = "";
        try
        {
            LunarCalendarUtil calendarUtil = LunarCalendarUtil.getInstance();
            LunarInfo linfo = calendarUtil.getLunarInfo(dateInfo);
            srcYear = linfo.tiangan + linfo.dizhi;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return srcYear;

    }

    /**
     * Matches the holiday button's height to the year button and shrinks the font for long names:
     * "七夕情人节" has 5 characters and gets 18dip, while "香港回归纪念日" has 7 and gets 13dip.
     */
    final void setGroupText(String title)
    {
        holidayButton.setHeight(yearButton.getHeight());
        float fontSize = title.length() > 5 ? 13.0f : 18.0f;
        holidayButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        holidayButton.setText(title);
    }

    final void queryHolidays()
    {
        // Both labels are compared as text against "所有", so the popups' "all" buttons decide the
        // branch just by setting the labels.
        final String holidayName = holidayButton.getText().toString();
        final String srcYear = yearButton.getText().toString();
        if (srcYear.equals("所有") && holidayName.equals("所有"))
        {
            showMessage("暂时不支持查询所有年份所有节日功能!");
        }
        else if (srcYear.equals("所有") || holidayName.equals("所有"))
        {
            startDetail(holidayName, srcYear);
        }
        else
        {
            openDetail(holidayName);
        }
    }

    /**
     * Uses groupIndex as the festival type and queryDate as the reference date, with the same last
     * argument of 1 that the detail screen uses.
     */
    private void openDetail(String name)
    {
        LunarCalendarUtil calendarUtil = LunarCalendarUtil.getInstance();
        DateInfo dateInfo = calendarUtil.getFestivalOfDate(groupIndex, name, queryDate, 1);
        showDateResult(name, dateInfo);
    }

    /**
     * Extras are added only for concrete choices. Without "year", the detail screen reads -1 and
     * lists one holiday across all years. With "year" and no name, it lists every holiday of that
     * year.
     */
    private void startDetail(String name, String srcYear)
    {
        Intent intent = new Intent(this, UIHolidayDetailAty.class);

        if(!srcYear.equals("所有"))
        {
            intent.putExtra("year", queryDate.getYear());
        }

        if(!name.equals("所有"))
        {
            intent.putExtra("info", name);
            intent.putExtra("group", groupIndex);
        }
        startActivity(intent);
    }

    /**
     * Resolves a stem-branch name to a Gregorian year through getYearByGanZhi, with the year now
     * in queryDate as the reference. The current year is used if the lookup throws, and callers
     * treat a negative result as no match.
     */
    final int parseYear(String srcYear)
    {
        int year = -1;
        try
        {
            LunarCalendarUtil calendarUtil = LunarCalendarUtil.getInstance();
            year = calendarUtil.getYearByGanZhi(queryDate.getYear(), srcYear);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
        return year;
    }

    public void showDateResult(String title, DateInfo dateInfo)
    {
        try
        {
            LunarCalendarUtil calendarUtil = LunarCalendarUtil.getInstance();
            // Only dates in year 4 or later are shown; any lower year, including a lookup that
            // found nothing, clears the fields and shows the unsupported-range tip.
            if(dateInfo.getYear() >= 4)
            {
                tipView.setText("");

                LunarInfo linfo = calendarUtil.getLunarInfo(dateInfo);

                titleView5.setText(title);
                lunarView.setText(linfo.getMonthname() + "月" + linfo.getDayname());

                StringBuilder builder = new StringBuilder();
                builder.append(String.format("%04d-%02d-%02d", dateInfo.getYear(), dateInfo.getMonth(), dateInfo.getDay()));
                builder.append("\n").append(LunarCalendarUtil.getWeekDayShort(dateInfo)).append("\n");

                builder.append(calendarUtil.getMonthGanZhi(dateInfo)).append("月  ");
                builder.append(calendarUtil.getDayGanZhi(dateInfo)).append("日");
                gregorianView.setText(builder.toString());
            }
            else
            {
                titleView5.setText("");
                lunarView.setText("");
                gregorianView.setText("");
                if (dateInfo.getYear() < 4)
                {
                    tipView.setText("暂不支持公元4年以前的数据！");
                }
                else
                {
                    tipView.setText("未找到节日信息！");
                }
            }

            resultLayout.startAnimation(slideInAnim);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the three result fields so that only the message is visible, then replays the
     * slide-in animation.
     */
    public void showMessage(String message)
    {
        titleView5.setText("");
        lunarView.setText("");
        gregorianView.setText("");
        tipView.setText(message);

        resultLayout.startAnimation(slideInAnim);
    }
}
