/*
 * Shows a price, with a struck-through original price when there is a discount, or an error
 * message in place of that content. loadPrice starts a background task only when the network is
 * available, and passes it this view and the caller's callback; otherwise it shows an error at
 * once. setPrices and showError switch the visible area between the content view and the error
 * view. onFinishInflate must run before any of these, because it resolves the child views they all
 * use.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.BaseTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.tools.PayCheckHelper;

public class PayForSeeButton extends LinearLayout {
	private String price;
	private String originalPrice;
	private TextView originalPriceView;
	private TextView priceView;
	private TextView errorView;
	private View contentView;
	/**
	 * Kept so that onDetachedFromWindow can cancel the most recently started load.
	 */
	private BaseTask loadTask;

	public PayForSeeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getPrice() {
		return price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		originalPriceView = (TextView) findViewById(R.id.original_price);
		priceView = ((TextView) findViewById(R.id.price));
		errorView = ((TextView) findViewById(R.id.error));
		contentView = findViewById(R.id.main_content);

		// The strike-through marks the original price as crossed out. Anti-aliasing goes in the
		// same call because setFlags replaces every flag on the paint rather than adding to them.
		originalPriceView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	public void loadPrice(int phoneNum, PriceCallback callback) {

		if (HttpUtil.isNetworkAvailable(getContext())) {
			loadTask = new PriceLoadTask(this, phoneNum, callback);
			loadTask.execute();

		} else {
			showError(R.string.pay_is_require_des);
		}
	}

	public void setPrices(String originalPrice, String price) {
		// 8 is the value of View.GONE, so any earlier error is hidden before the prices appear.
		errorView.setVisibility(8);
		contentView.setVisibility(View.VISIBLE);

		this.price = price;
		this.originalPrice = originalPrice;

		priceView.setText("￥" + price);
		originalPriceView.setText("￥" + originalPrice);
		
		// Both prices are always written, but the original price stays visible only when
		// PayCheckHelper reports a discount between the two strings.
		if (PayCheckHelper.hasDiscount(originalPrice, price)) {
			originalPriceView.setVisibility(View.VISIBLE);
		} else {
			originalPriceView.setVisibility(View.GONE);
		}

	}

	/**
	 * Replaces the content with the given string resource. A later setPrices call switches the
	 * visibility back.
	 */
	final void showError(int resId) {
		contentView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorView.setText(resId);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Does nothing when no load was started or the task is already cancelled.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
	}
}
