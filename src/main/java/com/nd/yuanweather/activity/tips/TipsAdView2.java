/*
 * Inflates tip 2 from account_tips and attaches it to the container, as a ListView header or a
 * plain child. setExpanded swaps the collapsed and expanded puck icons. A tap on the expanded icon
 * toggles the checked state, the puck image and the dismiss button, and reports the change to the
 * IndexListener. Dismissing, or a sign-in that returns the success code, detaches the view and
 * records tip 2 as shown in the CityAdStore. reset returns the tip to unchecked with the closed
 * puck.
 */
package com.nd.yuanweather.activity.tips;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.view.IndexListener;
import com.nd.yuanweather.view.PanelController;

/**
 * Tip 2, shown while no account is signed in: the same puck and dismiss layout as the other tips,
 * with a button that signs in. A successful sign-in removes the tip.
 */
public class TipsAdView2 implements PanelController {

	ImageView expandedImage;
	Button dismissButton;
	Button loginButton;

	private ImageView collapsedImage;
	private boolean expanded = false;
	boolean checked = false;
	private Context context;
	private ViewGroup container;
	private View tipView = null;
	/**
	 * Optional; while it is null, toggles are not reported.
	 */
	IndexListener listener = null;

	private CityAdStore cardManager;

	public TipsAdView2(Context context, ViewGroup container, boolean show) {
		this.context = context;
		this.container = container;
		this.cardManager = WeatherBackgroundManager.getInstance(this.context).getCalendarSource();
		// The view is attached at once. If the activity is finishing, inflateTip returns before
		// any view field is set, and those fields stay null.
		inflateTip();
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	private void inflateTip() {
		// The context must be an Activity for this cast.
		if (((Activity) context).isFinishing())
			return;
		tipView = View.inflate(context, R.layout.account_tips, null);
		collapsedImage = (ImageView) tipView.findViewById(R.id.account_tips_collapsed_icon);
		expandedImage = (ImageView) tipView.findViewById(R.id.account_tips_expanded_icon);
		dismissButton = (Button) tipView.findViewById(R.id.account_tips_dismiss_button);
		loginButton = (Button) tipView.findViewById(R.id.account_tips_login_button);

		expandedImage.setOnClickListener(clickListener);
		dismissButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);

		// A ListView adds extra rows only as headers, since its addView throws, so the tip goes in
		// as a header; removeTip makes the same choice.
		if (container instanceof ListView)
			((ListView) container).addHeaderView(tipView);
		else
			container.addView(tipView);
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		if (this.expanded) {
			this.expandedImage.setVisibility(View.VISIBLE);
			this.collapsedImage.setVisibility(View.GONE);
		} else {
			this.expandedImage.setVisibility(View.GONE);
			this.collapsedImage.setVisibility(View.VISIBLE);
			// Collapsing hides the dismiss button, but expanding does not show it; it appears only
			// after a tap on the expanded icon.
			this.dismissButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void reset() {
		this.checked = false;
		this.expandedImage.setImageResource(R.drawable.puck_closed);
		this.dismissButton.setVisibility(View.GONE);
	}

	@Override
	public boolean isExpanded() {
		return this.checked;
	}

	public void removeTip() {
		if (container instanceof ListView)
			((ListView) container).removeHeaderView(tipView);
		else
			container.removeView(tipView);
		// The record uses getIndex, so it is always index 2.
		cardManager.setPopTipsShown(context, getIndex(), true);
	}

	@Override
	public int getIndex() {
		return 2;
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.account_tips_expanded_icon:
				// The first tap sets checked to true, shows puck_open and the dismiss button and
				// reports scrollTo(2, true); the second tap reverses all three.
				checked = !checked;
				expandedImage.setImageResource(checked ? R.drawable.puck_open : R.drawable.puck_closed);
				dismissButton.setVisibility(checked ? View.VISIBLE : View.GONE);
				if (listener != null)
					listener.scrollTo(getIndex(), checked);
				break;
			case R.id.account_tips_login_button:
				AccountManager.getInstance(context).login(context, new LoginCallback() {
					@Override
					public void onLoginResult(int statusCode) {
						// Any other status code leaves the tip in place.
						if (statusCode == AccountManager.successCode) {
							removeTip();
						}
					}
				});
				break;
			case R.id.account_tips_dismiss_button:
				removeTip();
				break;
			default:
			}
		}
	};
}
