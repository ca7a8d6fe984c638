/*
 * Holds the data for one column of HoursTemperatureBarGraph: texts, icon and colors. topPosition
 * and bottomPosition are fractions that the graph multiplies by its bar height and adds to its bar
 * top to get y positions.
 */
package com.nd.yuanweather.activity.sixhourweather;

import android.graphics.drawable.Drawable;

public class HourTemperaturePoint {
    /**
     * 列顶部的标签
     */
    public String topLabel;
    /**
     * 列底部的标签
     */
    public String bottomLabel;
    /**
     * 标题
     */
    public String title;
    /**
     * 标题颜色
     */
    public int titleColor;
    /**
     * 标题下面的详细文字
     */
    public String[] detailLines;
    /**
     * 列的图标
     */
    public Drawable icon;
    /**
     * 是否弱化图标
     */
    public boolean iconDimmed;
    /**
     * 柱顶和柱底的相对位置
     */
    public float topPosition, bottomPosition;
    /**
     * 柱和点的颜色
     */
    public int pointColor;
    /**
     * 连线颜色
     */
    public int lineColor;
    /**
     * 文本颜色
     */
    public int textColor;
}
