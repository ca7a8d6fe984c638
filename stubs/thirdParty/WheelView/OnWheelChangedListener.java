/*
 * Stands in for the android-wheel widget library (wheel pickers), which no registry serves.
 */
package thirdParty.WheelView;

public interface OnWheelChangedListener {
	void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
