/*
 * Stands in for the android-wheel widget library (wheel pickers), which no registry serves: rows
 * from an array. Written from the app's callers.
 */
package thirdParty.WheelView;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	public ArrayWheelAdapter(Context context, T[] items, int itemResource, int itemTextResource) {
		super(context, itemResource, itemTextResource);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}
}
