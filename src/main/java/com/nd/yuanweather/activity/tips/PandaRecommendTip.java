/*
 * Shows a tip recommending a companion app, and only when WidgetHelper reports that app is not
 * installed. The layout is attached as a ListView header or a plain child. A show event is logged
 * through the EventLogger created in the constructor. An inner click listener toggles the checked
 * state, dismisses the tip into CityAdStore, or launches the main app. setExpanded swaps the icons
 * and the open button.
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
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.WeatherServiceProvider;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.PopTipsHelper;
import com.nd.yuanweather.view.IndexListener;
import com.nd.yuanweather.view.PanelController;

public class PandaRecommendTip implements PanelController {

	ImageView expandedImage;
	Button dismissButton;

	private ImageView collapsedImage;
	private boolean expanded = false;
	boolean checked = false;
	Context context;
	private ViewGroup container;
	private View tipView = null;
    EventLogger statsLogger = null;
	IndexListener listener = null;

	private WeatherServiceProvider dataManager;
	private CityAdStore cardManager;
	private Button openButton;

	public PandaRecommendTip(Context context, ViewGroup container, boolean show) {
		this.context = context;
		this.container = container;
		this.dataManager = WeatherBackgroundManager.getInstance(this.context);
		this.cardManager = this.dataManager.getCalendarSource();
        // Must run before inflateTip, which logs the show event through statsLogger.
        statsLogger = EventLogger.getInstance(context, AppConfig.getChannel());
		inflateTip(show);
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	private void inflateTip(boolean isShow) {
        // Exceptions in the build, such as the ClassCastException for a non-Activity context, are
        // swallowed.
        try {
            if (((Activity)context).isFinishing())
                return;
            // When the companion app is installed the method returns before inflating, so tipView
            // and every widget field stay null and nothing is attached.
            boolean installed = WidgetHelper.isCompanionAppInstalled(context);
            if (installed)
                return;

            tipView = View.inflate(context, R.layout.panda_recommend_tips, null);
            if (tipView != null) {
                if (installed){
                    tipView.findViewById(R.id.panda_recommend_hint_line).setVisibility(View.GONE);
                }
                collapsedImage = (ImageView) tipView
                        .findViewById(R.id.panda_recommend_collapsed_icon);
                expandedImage = (ImageView) tipView
                        .findViewById(R.id.panda_recommend_expanded_icon);
                dismissButton = (Button) tipView
                        .findViewById(R.id.panda_recommend_dismiss_button);

                expandedImage.setOnClickListener(clickListener);
                dismissButton.setOnClickListener(clickListener);

                openButton = (Button) tipView.findViewById(R.id.panda_recommend_open_button);
                openButton.setOnClickListener(clickListener);
                // ListView rejects addView, so a list takes the tip as a header; the show event,
                // named by a string resource, is logged only for other containers.
                if (container instanceof ListView)
                    ((ListView) container).addHeaderView(tipView);
                else {
                    container.addView(tipView);
                    statsLogger.logEvent(context.getResources().getString(
                            R.string.log_shw_recommend));
                }

                // Writes show_panda_recommend_tips as true and commits it before marking tips
                // shown.
                if (isShow) {
                    ConfigHelper config = ConfigHelper.getInstance(context);
                    config.putBoolean("show_panda_recommend_tips", true);
                    config.commit();
                    markShown(context);
                }
            }
        } catch (Exception e) {
        }
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;

		// Expanded hides the open button; collapsed shows it again and hides dismiss until the
		// toggle is checked.
		if (this.expanded) {
			this.expandedImage.setVisibility(View.VISIBLE);
			this.collapsedImage.setVisibility(View.GONE);
			this.openButton.setVisibility(View.GONE);
		} else {
			this.expandedImage.setVisibility(View.GONE);
			this.collapsedImage.setVisibility(View.VISIBLE);
			this.dismissButton.setVisibility(View.GONE);
			this.openButton.setVisibility(View.VISIBLE);		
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
		// Records panel 4 as shown in the store.
		cardManager.setPopTipsShown(context, getIndex(), true);
	}

	@Override
	public int getIndex() {
		return 4;
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.panda_recommend_expanded_icon:
				// Each tap flips checked, swaps the puck image and dismiss visibility, then passes
				// the new value to the listener.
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
			case R.id.panda_recommend_dismiss_button:
				removeTip();
				break;
            case R.id.panda_recommend_open_button:
                // Launches the main app and logs clk_func; the tip stays attached.
                UpdateHelper.launchMainApp((Context) context);
                statsLogger.logEvent("clk_func");
                break;
			default:
			}
		}
	};

    private void markShown(Context context) {
        PopTipsHelper.markTipsShown(context);
    }
}
