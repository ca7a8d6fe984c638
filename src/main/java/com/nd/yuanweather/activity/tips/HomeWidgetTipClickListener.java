/*
 * Handles clicks inside a HomeWidgetTip by writing directly to the owner's fields and views. The
 * open control toggles the expanded state, the close control removes the tip, and the launch
 * button swaps the tip to a notice that explains how to add the widget.
 */
package com.nd.yuanweather.activity.tips;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;

class HomeWidgetTipClickListener implements OnClickListener {
	final HomeWidgetTip owner;

	HomeWidgetTipClickListener(HomeWidgetTip owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_tips_open:
			// The new state sets the arrow image, shows or hides the dismiss button, and is passed
			// with the tip's index to any listener.
			owner.checked = !owner.checked;
			if (owner.checked) {
				owner.expandedImage
						.setImageResource(R.drawable.pop_tips_open_p);
				owner.dismissButton.setVisibility(View.VISIBLE);
			} else {
				owner.expandedImage
						.setImageResource(R.drawable.pop_tips_open_n);
				owner.dismissButton.setVisibility(View.GONE);
			}
			if (owner.listener != null) {
				owner.listener.scrollTo(owner.getIndex(), owner.checked);
			}
			break;
		case R.id.pop_tips_close:
			// 关闭项目
			owner.removeTip();
			break;
		case R.id.pop_tips_launch_btn: {
			// 显示开启方法的提示
			owner.closed = true;
			owner.showButton.setVisibility(View.GONE);
			View openView = owner.tipView.findViewById(R.id.pop_tips_open_layout);
			openView.setVisibility(View.GONE);
			String pleaseOpenNotice = owner.context.getString(
					R.string.pop_tips_home_widget_open,
					owner.context.getString(R.string.menu_more),
					owner.context.getString(R.string.menu_widget_settings));
			TextView widgetText = (TextView) owner.tipView
					.findViewById(R.id.pop_tips_home_widget_open_notice);
			widgetText.setText(pleaseOpenNotice);

			// 上报统计
			EventLogger
					.getInstance(owner.context, AppConfig.getChannel()).onEvent("clk_func");
			break;
		}
		default:
			break;
		}
	}
}
