/*
 * Builds a titled bar chart from an inflated layout, with bar heights given as percentages and one
 * label under every second bar. Colors come from the activity's theme, so the Context must be an
 * Activity. Callers use setSelectedIndex and setTitles, then setBarData; setBarData stores the
 * arrays and posts drawBars, which rebuilds every bar and label from them. bindInfo does nothing
 * here, and subclasses override it to turn their data into these calls.
 */
package com.nd.yuanweather.activity.fortune;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

public class FortuneBarView {
    /**
     * These literal colors are only placeholders; the constructor replaces all three with theme
     * attribute values.
     */
    private int selectedBarColor = 0xFFE26132;
    private int barColor = 0xFF593527;
    private int labelColor = 0xFF593527;
    
    protected Context context;
    
    private View rootView;
    private TextView titleText;
    private TextView subtitleText;
    private LinearLayout barContainer;
    private LinearLayout labelContainer;
    
    private int[] barHeights;
    private String[] barLabels;
    /**
     * Index of the highlighted bar; -1 matches no index, so no bar is highlighted.
     */
    private int selectedIndex = -1;
    
    public FortuneBarView(Context context) {
        super();
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.uifortune_barlayout, null, false);
        titleText = (TextView) rootView.findViewById(R.id.uifortune_barlayout_title);
        subtitleText = (TextView) rootView.findViewById(R.id.uifortune_barlayout_subtitle);
        barContainer = (LinearLayout) rootView.findViewById(R.id.uifortune_barlayout_container);
        labelContainer = (LinearLayout) rootView.findViewById(R.id.uifortune_barlayout_labels);
        selectedBarColor = SceneViewUtils.getThemeColor((Activity) context, R.attr.Anqi_JingDu_ColorBar_Selected);
        barColor = SceneViewUtils.getThemeColor((Activity) context, R.attr.Anqi_JingDu_ColorBar);
        labelColor = SceneViewUtils.getThemeColor((Activity) context, R.attr.Anqi_JingDu_ColorBarLabel);
    }
    
    public View getView() {
        return rootView;
    }
    
    /**
     * 绘制
     */
    void drawBars() {
        // Clears the old bars and labels first, so a redraw replaces the chart instead of adding
        // to it.
        barContainer.removeAllViews();
        labelContainer.removeAllViews();
        
        int size = barHeights.length;
        // Bar heights depend on the container's real height, which is only set after layout; this
        // is why drawing goes through post.
        int totalHeight = barContainer.getHeight();
        int barWidth = CommonUtils.dpToPixels(8);
        int barSpace = CommonUtils.dpToPixels(8);
        // If p is the pixel size of 8dp, each bar takes p + p + p = 3p and two bars take 6p. A
        // label is 5p wide with a p left margin, also 6p, so each label sits under one pair of
        // bars.
        int labelWidth = barWidth * 2 + barSpace * 3;
        for (int i = 0; i < size; i++) {
            // Bar
            View view = new View(context);
            // The value is a percentage of the container height. For example, a 200px container
            // and a value of 45 give 200 * 45 / 100 = 90px.
            int barHeight = totalHeight * barHeights[i] / 100;
            if (barHeight == 0) {
                // A value of 0, or a result that rounds down to 0, still gets a 1px bar, so the
                // slot stays visible.
                barHeight = 1;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(barWidth, barHeight);
            params.setMargins(barSpace, 0, barSpace, 0);
            if (selectedIndex == i) {
                view.setBackgroundColor(selectedBarColor);
            } else {
                view.setBackgroundColor(barColor);
            }
            view.setLayoutParams(params);
            barContainer.addView(view);
            // Label
            if ((i + 1) % 2 != 0) {
                TextView textView = new TextView(context);
                params = new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = barSpace;
                textView.setLayoutParams(params);
                textView.setTextColor(labelColor);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A repeat limit of -1 makes the marquee repeat forever for labels too long for
                // their width.
                textView.setMarqueeRepeatLimit(-1);
                textView.setText(barLabels[i]);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                labelContainer.addView(textView);
            }
        }
    }
    
    /**
     * Deliberately empty here; the lunar and month subclasses override it.
     */
    public void bindInfo(Object topInfo) {
    }
    
    public void setTitles(String title, String subtitle) {
        titleText.setText(title);
        subtitleText.setText(subtitle);
    }
    
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }
    
    /**
     * 设置绘制柱形图需要使用的数据
     * @param heights 柱高，数值范围[0-100]，为占用父布局高度的百分比
     * @param labels 底部标签
     */
    public void setBarData(final int[] heights, final String[] labels) {
        // Invalid input is ignored without error, and the previous data and chart stay as they
        // were.
        if (heights == null || labels == null || heights.length != labels.length) {
            return;
        }
        barHeights = heights;
        barLabels = labels;
        // Posting to the container's queue delays drawBars until after the current UI work, so the
        // container has usually been laid out and getHeight is no longer 0. The selected index at
        // that later time is the one drawn.
        barContainer.post(new Runnable() {
            @Override
            public void run() {
                drawBars();
            }
        });
    }
}
