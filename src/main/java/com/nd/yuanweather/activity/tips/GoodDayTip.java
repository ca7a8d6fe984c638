/*
 * Shows a panel listing good-day entries, with each DateInfo and text pair in dayMap becoming one
 * line of the content area. The view is attached to the container as a ListView header or a plain
 * child. An inner click listener handles the toggle icon, dismiss, and a button that launches
 * another app when the network is up. It also handles a tap on the content, which opens an
 * explanation screen for the first entry. setExpanded switches between the title-and-button layout
 * and the toggle layout, and enables the content tap only when collapsed.
 */
package com.nd.yuanweather.activity.tips;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.huangli.UIHLiExplainAty;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.WeatherServiceProvider;
import com.nd.yuanweather.business.data.CityAdStore;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.view.IndexListener;
import com.nd.yuanweather.view.PanelController;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodDayTip implements PanelController {

	ImageView toggleImage;
	Button dismissButton;
	
	private TextView titleText;
	private Button networkButton;
	private LinearLayout contentLayout;
	private boolean expanded = false;
	boolean checked = false;
	Context context;
	private ViewGroup container;
	private View tipView = null;
	/**
	 * Insertion order sets both the line order and which entry the content tap opens; inflateTip
	 * shows nothing for a null or empty map.
	 */
	LinkedHashMap<DateInfo, String> dayMap = null;
	IndexListener listener = null;

	private WeatherServiceProvider dataManager;
	private CityAdStore cardManager;

	public GoodDayTip(Context context, LinkedHashMap<DateInfo, String> dayMap,
			ViewGroup container, boolean show) {
		this.context = context;
		this.dayMap = dayMap;
		this.container = container;
		this.dataManager = WeatherBackgroundManager.getInstance(this.context);
		this.cardManager = this.dataManager.getCalendarSource();
		inflateTip(show);
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	private void inflateTip(boolean isShow) {
        try {
    		if (((Activity)context).isFinishing())
    			return;
    		// With no entries there is nothing to list, so no view is inflated and the widget
    		// fields stay null.
    		if (dayMap == null || dayMap.size() == 0)
    			return;
    		ConfigHelper config = ConfigHelper
    				.getInstance(context);
    		tipView = View.inflate(context, R.layout.good_day_tips, null);
    		if (tipView != null) {
    			titleText = (TextView) tipView
    					.findViewById(R.id.good_day_tips_title_view);
    			toggleImage = (ImageView) tipView
    					.findViewById(R.id.good_day_tips_toggle_icon);
    			dismissButton = (Button) tipView
    					.findViewById(R.id.good_day_tips_dismiss_btn);
    			toggleImage.setOnClickListener(clickListener);
    			dismissButton.setOnClickListener(clickListener);
    
    			networkButton = (Button) tipView
    					.findViewById(R.id.good_day_tips_network_btn);
    			networkButton.setOnClickListener(clickListener);
    
    			contentLayout = (LinearLayout) tipView
    					.findViewById(R.id.good_day_tips_content);
    			contentLayout.setOnClickListener(clickListener);
    
    			// One dp of top padding per line keeps the rows slightly apart.
    			int pixelSpace = CommonUtils.dpToPixels(1.0F);
    			StringBuilder sb = new StringBuilder();
    			for (Entry<DateInfo, String> entry : dayMap.entrySet()) {
    				TextView tv = new TextView(context);
    				tv.setSingleLine();
    				tv.setEllipsize(TruncateAt.END);
    				tv.setTextColor(context.getResources().getColor(
    						R.color.tips_good_day_text_color));
    				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    				DateInfo di = entry.getKey();
    				// The builder is reused and cleared for each entry. For example, month 3, day
    				// 7 and value X give a line starting with 3-7, then a space, the fixed label
    				// and X.
    				sb.delete(0, sb.length());
    				sb.append(di.month).append("-").append(di.day)
    						.append(" ").append("\u3010\u5b9c\u3011\uff1a")
    						.append(entry.getValue());
    				tv.setText(sb.toString());
    				tv.setPadding(0, pixelSpace, 0, 0);
    				contentLayout.addView(tv);
    			}
    
    			// ListView rejects addView, so a list takes the tip as a header; the shw_gday
    			// event is logged only for other containers.
    			if (container instanceof ListView)
    				((ListView) container).addHeaderView(tipView);
    			else {
                    container.addView(tipView);
    
                    EventLogger.getInstance(context, AppConfig.getChannel()).logEvent("shw_gday");
                }
    			if (isShow) {
    				// Records today's normalized date, formatted as zero-padded year-month-day,
    				// under ly_tips_date.
    				config.putString("ly_tips_date",
    						CommonUtils
    								.normalizeDate(LunarCalendarUtil.today())
    								.getDateTime("%04d-%02d-%02d"));
    				config.commit();
    			}
    		}
        } catch (Exception e) {
        }
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;

		if (this.expanded) {
			this.toggleImage.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(View.GONE);
			this.networkButton.setVisibility(View.GONE);
			// While expanded, tapping the content does nothing; collapsing restores the listener
			// so the tap opens the explanation screen again.
			this.contentLayout.setOnClickListener(null);
		} else {
			this.toggleImage.setVisibility(View.GONE);
			this.titleText.setVisibility(View.VISIBLE);
			this.networkButton.setVisibility(View.VISIBLE);
			this.dismissButton.setVisibility(View.GONE);
			this.contentLayout.setOnClickListener(clickListener);
		}
	}

	@Override
	public void reset() {
		this.checked = false;
		this.toggleImage.setImageResource(R.drawable.puck_closed);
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
		// Marks panel 1 as shown in the store so the dismissal persists.
		cardManager.setPopTipsShown(context, getIndex(), true);
	}

	@Override
	public int getIndex() {
		return 1;
	}

	/**
	 * Replaces each tab or newline with one space. For example, a, tab, b, two newlines, c gives
	 * "a b  c" with two spaces; carriage returns are kept.
	 */
	private static String collapseWhitespace(String text) {
		Pattern p = Pattern.compile("\t|\n");
		Matcher m = p.matcher(text);
		return m.replaceAll(" ");
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.good_day_tips_toggle_icon:
				checked = !checked;
				if (checked) {
					toggleImage.setImageResource(R.drawable.puck_open);
					dismissButton.setVisibility(View.VISIBLE);
				} else {
					toggleImage.setImageResource(R.drawable.puck_closed);
					dismissButton.setVisibility(View.GONE);
				}
				if (listener != null)
					listener.scrollTo(getIndex(), checked);
				break;
			case R.id.good_day_tips_dismiss_btn:
				removeTip();
				break;
			case R.id.good_day_tips_network_btn:
				// Without a network, only a short toast with a fixed message appears, and nothing
				// is launched or logged.
				if (HttpUtil.isNetworkAvailable(context)) {
					UpdateHelper.launchLongYiApp(context, "tips-");
					EventLogger.getInstance(context, AppConfig.getChannel())
							.logEvent("clk_gday");
				} else {
					Toast.makeText(context, "\u8bf7\u8fde\u63a5\u7f51\u7edc\u540e\u518d\u5c1d\u8bd5\uff01",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.good_day_tips_content:
				Iterator<Entry<DateInfo, String>> iterator = dayMap.entrySet()
						.iterator();
				// Only the first entry in iteration order is opened, as a HuangLiInfo with a fixed
				// title, type 1 and its text flattened to one line. clk_gday is logged even when
				// there is no entry.
				if (iterator.hasNext()) {
					Entry<DateInfo, String> entry = iterator.next();
					HuangLiInfo hl = new HuangLiInfo();
					hl.setTitle("\u5b9c");
					hl.setContent(collapseWhitespace(entry.getValue()));
					hl.setHuangliType(1);
					UIHLiExplainAty.start(context, 0, hl, entry.getKey());
				}
				EventLogger.getInstance(context, AppConfig.getChannel())
						.logEvent("clk_gday");
				break;
			default:
			}
		}
	};
}
