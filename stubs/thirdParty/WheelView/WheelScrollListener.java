/*
 * Stands in for the android-wheel widget library (wheel pickers), which no registry serves: the
 * scroll callbacks of the calendar's wheel.
 */
package thirdParty.WheelView;

public interface WheelScrollListener {
	void onScrollStarted(CalendarWheelView wheel);

	void onScrollFinished(CalendarWheelView wheel);
}
