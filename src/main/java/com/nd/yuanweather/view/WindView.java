/*
 * Inflates the wind layout and drives its six day columns, each with week, date, day-wind and
 * night-wind labels, plus a WindStrengthCurve. The constructor inflates and looks up the views,
 * then scales label text and the curve's margins from UpdateHelper.getMinScreenSize. setData
 * stores the wind info and highlight flag, and refreshViews copies six days into the columns,
 * hiding wind labels without usable text, then passes the same info to the curve. getRootView
 * returns the inflated view.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.WindInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;

/**
 * A controller for wind info view.
 */
public class WindView
{

    /**
     * Constructor.
     * @param context The context used to inflate the views.
     */
    public WindView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        resources = this.context.getResources();
        // initViews must run last, because it uses the inflater, resources and context set just
        // before.
        initViews();
    }

    /**
     * initialize the UI views.
     */
    private void initViews()
    {
        // Inflated with no parent, so the root has no layout params until it is added to a
        // container.
        View rootView = inflater.inflate(R.layout.wind_info_fragment_layout, null, false);
        // The four arrays are filled in the same column order, so one index addresses one column
        // across all of them.
        weekTexts[0] = (TextView) rootView.findViewById(R.id.wind_today_week_id);
        weekTexts[1] = (TextView) rootView.findViewById(R.id.wind_first_day_week_id);
        weekTexts[2] = (TextView) rootView.findViewById(R.id.wind_second_day_week_id);
        weekTexts[3] = (TextView) rootView.findViewById(R.id.wind_third_day_week_id);
        weekTexts[4] = (TextView) rootView.findViewById(R.id.wind_fourth_day_week_id);
        weekTexts[5] = (TextView) rootView.findViewById(R.id.wind_fifth_day_week_id);
        dayWindTexts[0] = (TextView) rootView.findViewById(R.id.wind_today_day_wind_id);
        dayWindTexts[1] = (TextView) rootView.findViewById(R.id.wind_first_day_day_wind_id);
        dayWindTexts[2] = (TextView) rootView.findViewById(R.id.wind_second_day_day_wind_id);
        dayWindTexts[3] = (TextView) rootView.findViewById(R.id.wind_third_day_day_wind_id);
        dayWindTexts[4] = (TextView) rootView.findViewById(R.id.wind_fourth_day_day_wind_id);
        dayWindTexts[5] = (TextView) rootView.findViewById(R.id.wind_fifth_day_day_wind_id);
        dateTexts[0] = (TextView) rootView.findViewById(R.id.wind_today_date_id);
        dateTexts[1] = (TextView) rootView.findViewById(R.id.wind_first_day_date_id);
        dateTexts[2] = (TextView) rootView.findViewById(R.id.wind_second_day_date_id);
        dateTexts[3] = (TextView) rootView.findViewById(R.id.wind_third_day_date_id);
        dateTexts[4] = (TextView) rootView.findViewById(R.id.wind_fourth_day_date_id);
        dateTexts[5] = (TextView) rootView.findViewById(R.id.wind_fifth_day_date_id);
        nightWindTexts[0] = (TextView) rootView.findViewById(R.id.wind_today_night_wind_id);
        nightWindTexts[1] = (TextView) rootView.findViewById(R.id.wind_first_day_night_wind_id);
        nightWindTexts[2] = (TextView) rootView.findViewById(R.id.wind_second_day_night_wind_id);
        nightWindTexts[3] = (TextView) rootView.findViewById(R.id.wind_third_day_night_wind_id);
        nightWindTexts[4] = (TextView) rootView.findViewById(R.id.wind_fourth_day_night_wind_id);
        nightWindTexts[5] = (TextView) rootView.findViewById(R.id.wind_fifth_day_night_wind_id);
        // adjustTextSizesForReadability reads strengthCurve's layout params, so it is called only
        // after this lookup.
        strengthCurve = (WindStrengthCurve) rootView.findViewById(R.id.wind_strength_curve_id);
        this.rootView = rootView;
        adjustTextSizesForReadability();
    }

    /** Scales text sizes and curve margins to the screen size. */
    private void adjustTextSizesForReadability() {
        int shortEdge = UpdateHelper.getMinScreenSize(context);
        // Example: a value of 720 gives 29.25 px labels and 90 px top and bottom margins on the
        // curve.
        float labelTextSize = shortEdge * 0.040625F;
        int marginHeight = (int) (shortEdge * 0.125F);
        // The cast requires the curve's parent in the layout to give it margin layout params; no
        // requestLayout follows because this runs before the view is laid out.
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) strengthCurve.getLayoutParams();
        marginLayoutParams.bottomMargin = marginHeight;
        marginLayoutParams.topMargin = marginHeight;
        // weekTexts.length bounds all four arrays, which each hold six views.
        for (int i = 0; i < weekTexts.length; i++) {
            weekTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
            dayWindTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
            dateTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
            nightWindTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        }
    }

    /**
     * set wind info.
     */
    public void setData(WindInfo windInfo, boolean highlighted)
    {
        this.windInfo = windInfo;
        this.highlighted = highlighted;
        refreshViews();
        firstBind = false;
    }

    /**
     * refresh related views to show wind info.
     */
    private void refreshViews()
    {
        // Highlighting recolors only column 1's week and day-wind labels; the other columns keep
        // their layout colors.
        int color = resources.getColor(R.color.oswald_thirddx_color);
        if (highlighted) {
            color = resources.getColor(R.color.oswald_altitude_color);
        }
        weekTexts[1].setTextColor(color);
        dayWindTexts[1].setTextColor(color);
        if (windInfo != null) {
            WindInfo.DayWind[] dayWinds = windInfo.getDays();
            // Reads days offset to offset + 5, so getDays() must have at least six entries past
            // offset; offset is fixed at 0 in this class, so column i shows day i.
            for (int i = 0; i < 6; i++) {
                WindInfo.DayWind dayWind = dayWinds[i + offset];
                // A null day leaves that column's labels as they were.
                if (dayWind != null) {
                    weekTexts[i].setText(dayWind.week);
                    dateTexts[i].setText(dayWind.date);
                    try {
                        String dayWindString = dayWind.daywinddir;
                        // A null, empty or placeholder wind string hides the label with INVISIBLE,
                        // which keeps its space in the row.
                        if (!TextUtils.isEmpty(dayWindString) && !dayWindString.equals("暂无")) {
                            dayWindTexts[i].setText(dayWindString);
                            dayWindTexts[i].setVisibility(View.VISIBLE);
                        } else {
                            dayWindTexts[i].setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String nightWindString = dayWind.nightwinddir;
                        if (!TextUtils.isEmpty(nightWindString) && !nightWindString.equals("暂无")) {
                            nightWindTexts[i].setText(nightWindString);
                            nightWindTexts[i].setVisibility(View.VISIBLE);
                        } else {
                            nightWindTexts[i].setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // With no wind info only the wind labels are hidden; week and date labels keep their
            // previous text.
            hideWindTexts();
        }
        // The curve is updated even when windInfo is null, with the same highlight flag and
        // offset.
        strengthCurve.setWindInfo(windInfo, highlighted, offset);
    }

    private void hideWindTexts()
    {
        for (TextView dayTextView : dayWindTexts) {
            dayTextView.setVisibility(View.INVISIBLE);
        }
        for (TextView nightTextView : nightWindTexts) {
            nightTextView.setVisibility(View.INVISIBLE);
        }
    }

    public View getRootView()
    {
        return rootView;
    }

    private WindInfo windInfo;
    private LayoutInflater inflater;
    private Resources resources;

    private TextView weekTexts[] = new TextView[6];
    private TextView dayWindTexts[] = new TextView[6];
    private TextView dateTexts[] = new TextView[6];
    private TextView nightWindTexts[] = new TextView[6];
    private Context context;
    private boolean highlighted;
    private int offset = 0;
    private WindStrengthCurve strengthCurve;
    private boolean firstBind = true;
    private View rootView;
}
