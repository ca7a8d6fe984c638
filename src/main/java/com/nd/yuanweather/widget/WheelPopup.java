/*
 * Popup window holding a wheel picker plus cancel and confirm buttons. Construction sets the popup
 * background, then finds the wheel, then calls the empty onInit hook, so the wheel is already
 * bound when onInit runs. Items, selection and button handling are set afterwards through the
 * public methods. When the layout has no wheel, each wheel method does nothing, and getCurrentItem
 * returns -1.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nd.yuanweather.R;

import thirdParty.WheelView.WheelView;
import thirdParty.WheelView.ArrayWheelAdapter;

public class WheelPopup<T> extends PopupWindow {
	private View contentView = null;
	private Context context;
	private WheelView wheel;

	public WheelPopup(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.contentView = contentView;
		context = this.contentView.getContext();
		// Focus is turned on here whatever focusable value was passed in.
		this.setFocusable(true);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.popup_bg));
		bindViews();
		onInit();
	}

	public WheelPopup(Context context, boolean focusable) {
		this(((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.wheel_popup, null, false), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
	}

	void bindViews() {
		wheel = (WheelView)contentView.findViewById(R.id.wheel);
	}

	void onInit() {
	}

	public void setItems(T[] items) {
		if (wheel != null) {
			ArrayWheelAdapter<T> adapter = new ArrayWheelAdapter<T>(context, items);
			adapter.setTextColor(Color.BLACK);
			wheel.setViewAdapter(adapter);
			wheel.setVisibleItems(5);
		}
	}

	public void setCurrentItem(int index) {
		if (wheel != null) {
			wheel.setCurrentItem(index);
		}
	}

	public int getCurrentItem() {
		return wheel != null ? wheel.getCurrentItem() : -1;
	}

	public void setButtonsListener(View.OnClickListener listener) {
		// Both buttons share one listener, which must tell them apart by view id; the layout must
		// contain both ids or this throws.
		contentView.findViewById(R.id.cancel_button).setOnClickListener(listener);
		contentView.findViewById(R.id.confirm_button).setOnClickListener(listener);
	}
}
