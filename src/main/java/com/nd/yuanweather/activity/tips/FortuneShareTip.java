/*
 * Shows a fortune-share tip panel by inflating a layout and attaching it to the container as a
 * ListView header or a plain child. An inner click listener handles two views. Tapping the
 * expanded icon flips the checked state, swaps the puck image, shows or hides dismiss and reports
 * the change through IndexListener. Dismiss detaches the view and records the tip as shown in
 * CityAdStore. Any failure while building is swallowed and leaves the tip unattached.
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

import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.WeatherServiceProvider;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.view.IndexListener;
import com.nd.yuanweather.view.PanelController;

public class FortuneShareTip implements PanelController {

	ImageView expandedImage;
	Button dismissButton;

	private ImageView collapsedImage;
	private boolean expanded = false;
	boolean checked = false;
	private Context context;
	private ViewGroup container;
	private View tipView = null;
	IndexListener listener = null;

	private WeatherServiceProvider dataManager;
	private CityAdStore cardManager;

	/**
	 * Builds and attaches the view immediately; show=true also stores a month marker through
	 * ConfigHelper.
	 */
	public FortuneShareTip(Context context, ViewGroup container, boolean show) {
		this.context = context;
		this.container = container;
		this.dataManager = WeatherBackgroundManager.getInstance(this.context);
		this.cardManager = this.dataManager.getCalendarSource();
		inflateTip(show);
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	private void inflateTip(boolean isShow) {
        // This catch swallows every exception in the build, including the ClassCastException for a
        // non-Activity context, so the tip may simply not appear.
        try {
    		if (((Activity)context).isFinishing())
    			return;
    		tipView = View.inflate(context, R.layout.fortune_share_tips, null);
    		if (tipView != null) {
    			collapsedImage = (ImageView) tipView
    					.findViewById(R.id.fortune_share_collapsed_icon);
    			expandedImage = (ImageView) tipView
    					.findViewById(R.id.fortune_share_expanded_icon);
    			dismissButton = (Button) tipView
    					.findViewById(R.id.fortune_share_dismiss_button);
    
    			expandedImage.setOnClickListener(clickListener);
    			dismissButton.setOnClickListener(clickListener);
    
    			// ListView cannot take addView, hence the header path; the show_fortune_share
    			// event is logged only for non-list containers.
    			if (container instanceof ListView)
    				((ListView) container).addHeaderView(tipView);
    			else {
                    container.addView(tipView);
                    EventLogger.getInstance(context, AppConfig.getChannel())
                            .logEvent("show_fortune_share");
                }
    
    			if (isShow) {
    				// Stores CommonUtils.hashString of the pattern yyyy-MM under
    				// share_fortune_tips_month, then commits.
    				ConfigHelper config = ConfigHelper.getInstance(context);
    				config.putString("share_fortune_tips_month",
    						CommonUtils.hashString("yyyy-MM"));
    				config.commit();
    			}
    		}
        } catch (Exception e) {
        }
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;

		// There is no action button here, so only the two icons and the dismiss button change.
		if (this.expanded) {
			this.expandedImage.setVisibility(View.VISIBLE);
			this.collapsedImage.setVisibility(View.GONE);
		} else {
			this.expandedImage.setVisibility(View.GONE);
			this.collapsedImage.setVisibility(View.VISIBLE);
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
		cardManager.setPopTipsShown(context, getIndex(), true);
	}

	@Override
	public int getIndex() {
		// Panel id used by scrollTo and by the shown flag that removeTip writes.
		return 5;
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.fortune_share_expanded_icon:
				// Flipping checked drives both the puck image and dismiss visibility; isExpanded
				// returns this value.
				checked = !checked;
				if (checked) {
					expandedImage.setImageResource(R.drawable.puck_open);
					dismissButton.setVisibility(View.VISIBLE);
				} else {
					expandedImage.setImageResource(R.drawable.puck_closed);
					dismissButton.setVisibility(View.GONE);
				}
				if (listener != null)
					listener.scrollTo(getIndex(), checked);
				break;
			case R.id.fortune_share_dismiss_button:
				removeTip();
				break;
			default:
			}
		}
	};

}
