/*
 * Interface for a wheel's current index, item fade, visible count and refresh calls.
 */
package com.nd.yuanweather.activity.calendar;

public interface WheelControl {
    public void setCurrentIndex(int value);

    public void setItemAlpha(float value);

    public void setVisibleCount(int count);

    public void notifyDataChanged();

    public void invalidateLayout();

    public void refresh();
}
