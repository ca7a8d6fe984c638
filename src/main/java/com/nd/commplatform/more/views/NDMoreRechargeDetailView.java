/*
 * Shows the date, type and amount of a single recharge record. When the view becomes visible it
 * reads the record from the "record" extra of control-center message 1002, which matches the
 * message NDMoreRechargesView builds when an item is clicked. The amount is formatted to two
 * decimals, and the message is then removed so the record is used only once.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdReChargingRecord;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.text.DecimalFormat;

public class NDMoreRechargeDetailView extends NdFrameInnerContent {
	
	protected TextView dateText;
	protected TextView typeText;
	protected TextView moneyText;
	
	public NDMoreRechargeDetailView(Context context) {
		super(context);
	}
	
	@Override
	protected View createContentView(LayoutInflater inflator) {
		return inflator.inflate(R.layout.nd_more_recharge_detail, null);
	}

	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_more_recharge_detail_title);
		rightButtonVisible = false;
		rightButtonText = null;
		rightButtonListener = null;
		defaultVisible = false;
		wrapInScrollView = true;
	}

	@Override
	protected void onViewCreated(View content) {
		dateText = (TextView)content.findViewById(R.id.nd_more_recharge_detail_item_date);
		typeText = (TextView)content.findViewById(R.id.nd_more_recharge_detail_item_type);
		moneyText = (TextView)content.findViewById(R.id.nd_more_recharge_detail_item_money);
	}

	@Override
	protected void onVisibilityChanged(boolean visible, int visibility) {
		if (visible) {
			ContentMessage message = UtilControlView.getMessage(1002);
			if (null != message) {
				NdReChargingRecord record = (NdReChargingRecord)message.getExtra("record");
				if (null != record) {
					// "0.00" always prints two decimals, so 5 becomes "5.00" and 3.1 becomes
					// "3.10".
					DecimalFormat format = new DecimalFormat("0.00");
					dateText.setText(record.getDate());
					typeText.setText(record.getType());
					moneyText.setText(format.format(record.getMoney()));
					// The message is removed only after a record has been shown; a message without
					// a record extra stays in place.
					UtilControlView.removeMessage(1002);
				}
			}
		}
	}

}
