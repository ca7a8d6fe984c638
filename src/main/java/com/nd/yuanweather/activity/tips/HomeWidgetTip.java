/*
 * Shows a home-widget tip by inflating a layout and attaching it to the container as a ListView
 * header or a plain child. Its hint line is hidden when a widget is already placed. An inner click
 * listener opens the widget settings screen from the show button and flips the checked state from
 * the expanded icon. On dismiss it detaches the view, records the tip in CityAdStore, logs an
 * event and marks tips shown. setExpanded swaps the icons and the show button, with the closed
 * flag as a guard.
 */
package com.nd.yuanweather.activity.tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.calendar.common.ConfigHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.WeatherServiceProvider;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.PopTipsHelper;
import com.nd.yuanweather.activity.setting.UISettingWidgetMgrAty;
import com.nd.yuanweather.view.IndexListener;
import com.nd.yuanweather.view.PanelController;

public class HomeWidgetTip implements PanelController {

    Button dismissButton;
    ImageView expandedImage;

    private ImageView collapsedImage;
    private boolean expanded = false;
    boolean checked = false;
    Context context;
    private ViewGroup container;
    View tipView = null;
    IndexListener listener = null;

    private WeatherServiceProvider dataManager;
    private CityAdStore cardManager;

    /**
     * Everything is built and attached here; show=true also stores a flag and marks tips shown.
     */
    public HomeWidgetTip(Context context, ViewGroup container, boolean show) {
        this.context = context;
        this.container = container;
        this.dataManager = WeatherBackgroundManager.getInstance(this.context);
        this.cardManager = dataManager.getCalendarSource();
        inflateTip(show);
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    private void inflateTip(boolean isShow) {
        try {
            // Any exception during the build, including the ClassCastException for a non-Activity
            // context, is swallowed and leaves tipView and the widget fields null.
            if (((Activity) context).isFinishing())
                return;
            tipView = View.inflate(context, R.layout.home_widget_tips, null);
            if (tipView != null) {
                // Only the hint line is hidden; the rest of the panel still appears when a widget
                // already exists.
                if (WidgetHelper.hasAnyWidget(context)){
                    tipView.findViewById(R.id.home_widget_hint_line).setVisibility(View.GONE);
                }
                collapsedImage = (ImageView) tipView.findViewById( R.id.home_widget_collapsed_icon);
                expandedImage = (ImageView) tipView.findViewById(R.id.home_widget_expanded_icon);
                dismissButton = (Button) tipView.findViewById(R.id.home_widget_dismiss_button);

                expandedImage.setOnClickListener(clickListener);
                dismissButton.setOnClickListener(clickListener);

                // showButton is declared further down, next to closed, and must be looked up here
                // before its listener is set.
                showButton = (Button) tipView.findViewById( R.id.home_widget_show_button);
                showButton.setOnClickListener(clickListener);

                if (container instanceof ListView)
                    ((ListView) container).addHeaderView(tipView);
                else {
                    container.addView(tipView);

                    EventLogger.getInstance(context, AppConfig.getChannel())
                            .logEvent("shw_wgt");
                }

                // Writes show_home_widget_tips as true and commits it before marking tips shown
                // through PopTipsHelper.
                if (isShow) {
                    ConfigHelper config = ConfigHelper.getInstance(context);
                    config.putBoolean("show_home_widget_tips", true);
                    config.commit();
                    markShown(context);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

        if (this.expanded) {
            this.expandedImage.setVisibility(View.VISIBLE);
            this.collapsedImage.setVisibility(View.GONE);
            this.showButton.setVisibility(View.GONE);
        } else {
            this.expandedImage.setVisibility(View.GONE);
            this.collapsedImage.setVisibility(View.VISIBLE);
            this.dismissButton.setVisibility(View.GONE);
            // On collapse the show button reappears only while closed is false, so setting closed
            // keeps it hidden.
            if (!closed)
                this.showButton.setVisibility(View.VISIBLE);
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
        // Records panel 3 as shown; the dismiss handler adds logging and markShown on top of this.
        cardManager.setPopTipsShown(context, getIndex(), true);
    }

    @Override
    public int getIndex() {
        return 3;
    }
    Button showButton;// 添加按键
    /**
     * Within this class it is read only by setExpanded, to suppress the show button when
     * collapsing.
     */
    boolean closed = false;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.home_widget_show_button:
                    // Opens the widget management screen and logs clk_wgt; the tip stays attached.
                    context.startActivity(new Intent(context, UISettingWidgetMgrAty.class));
                    EventLogger.getInstance(context, AppConfig.getChannel())
                        .logEvent("clk_wgt");
                    break;
                case R.id.home_widget_expanded_icon:
                    // Each tap flips checked, which is also what isExpanded returns and what
                    // scrollTo receives.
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


                // markShown runs here as well because the tip may have been built with show false,
                // in which case inflateTip never marked it.
                case R.id.home_widget_dismiss_button:
                    removeTip();
                    EventLogger.getInstance(context, AppConfig.getChannel())
                            .logEvent("shw_wgt");
                    markShown(context);
                    break;

                default:
            }
        }
    };

    private void markShown(Context context) {
        PopTipsHelper.markTipsShown(context);
    }
}
