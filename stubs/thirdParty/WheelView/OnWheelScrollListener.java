/*
 * Stands in for the android-wheel widget library (wheel pickers), which no registry serves.
 */
package thirdParty.WheelView;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
