/*
 * Stands in for the android-wheel widget library (wheel pickers), which no registry serves: the
 * text adapter that gives the wheel its rows. Written from the app's callers.
 */
package thirdParty.WheelView;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	protected final Context context;
	private final int itemResource;
	private final int itemTextResource;
	private int textColor = 0xFF101010;
	private int selectedTextColor = 0xFF101010;
	private int textSize = 24;
	private int currentIndex = -1;
	private TextView[] itemViews;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public int getTextSize() {
		return textSize;
	}

	/** The highlighted row: drawn in the selected colour. */
	public void setCurrentIndex(int index) {
		currentIndex = index;
		TextView[] views = getItemViews();
		for (int i = 0; i < views.length; i++) {
			views[i].setTextColor(i == index ? selectedTextColor : textColor);
		}
	}

	public int getColorFor(int index) {
		return index == currentIndex ? selectedTextColor : textColor;
	}

	/** One row view per item, made on first use. */
	public TextView[] getItemViews() {
		int count = getItemsCount();
		if (itemViews == null || itemViews.length != count) {
			itemViews = new TextView[count];
			for (int i = 0; i < count; i++) {
				View view = getItem(i, null, null);
				itemViews[i] = view instanceof TextView ? (TextView) view
						: (TextView) view.findViewById(itemTextResource);
			}
		}
		return itemViews;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
	}

	/**
	 * Builds a row even for an index outside 0..getItemsCount()-1, unlike the android-wheel
	 * library, which returns null for such an index.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = itemResource != 0 ? LayoutInflater.from(context).inflate(itemResource, parent, false)
					: new TextView(context);
		}
		TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(itemTextResource);
		if (text != null) {
			text.setText(getItemText(index));
			configureTextView(text);
		}
		return view;
	}
}
