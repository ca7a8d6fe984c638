/*
 * Fills one recharge list row. bind stores the record in the shared wrapper, then shows a fixed
 * title, the amount with a unit, the subtitle and the detail. clear empties the wrapper and shows
 * the loading text.
 */
package com.nd.commplatform.model;

import android.text.Html;

import com.nd.commplatform.entry.NdReChargingRecord;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdRechargeListItem;

import java.text.DecimalFormat;

public class NdRechargeListItemHolder extends NdListItemHolder {
    public NdRechargeListItemHolder(NdRechargeListItem item, 
            NdRechargeListDataWrapper dataWrapper) {
        this.item = item;
        this.dataWrapper = dataWrapper;
    }
    
    public void bind(NdReChargingRecord record) {
    	dataWrapper.setRecord(record);
        DecimalFormat df = new DecimalFormat("0.00");
        item.typeText.setText(item.getContext().getString(R.string.nd_more_recharges_item_title));
        // The amount is formatted to two decimals, and the unit string is appended to it; for
        // example, 5 becomes "5.00" followed by the unit.
        item.countText.setText(new StringBuilder(df.format(dataWrapper
        		.getAmount()))
        		.append(item.getContext().getString(R.string.nd_more_recharges_item_unit))
        		.toString());
        item.moneyText.setText(dataWrapper.getSubtitle());
        // Spaces in the detail become line breaks when the text is rendered as HTML.
        String str = dataWrapper.getDetail().replace(" ", "<br/>");
        item.timeText.setText(Html.fromHtml(str));
    }
    
    public void clear() {
    	dataWrapper.setRecord(null);
        item.typeText.setText(R.string.nd_list_item_loading);
        item.countText.setText("");
        item.timeText.setText("");
        item.moneyText.setText("");
    }
    
    public NdRechargeListDataWrapper dataWrapper;
    public NdRechargeListItem item;
}
