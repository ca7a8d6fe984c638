/*
 * A SeekBar that, when built, inflates a popup layout with a value text, wraps it in a focusable
 * PopupWindow and allocates a two-int array for a screen position.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.nd.yuanweather.R;

public class OpacitySeekBar extends SeekBar {

	private LayoutInflater inflater;

	private PopupWindow popupWindow;

	private View popupView;

	private TextView valueText;

	private final int maxOpacity = 46;

	private int[] popupLocation;

	public OpacitySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);

		// Inflated with no parent, so the root's layout params from the XML are not applied.
		popupView = inflater.inflate(R.layout.opacity_slider_popup, null);
		valueText = (TextView) popupView.findViewById(R.id.opacity_value);
		popupWindow = new PopupWindow(popupView, popupView.getWidth(), popupView.getHeight(), true);

		popupLocation = new int[2];
	}
}
