/*
 * Fills one pay-record list row through a shared data wrapper. bind first stores the record in the
 * wrapper, then writes a fixed title, the amount at two decimals, the wrapper's title and its
 * description into the row's text views. clear empties the wrapper and returns the row to its
 * loading look.
 */
package com.nd.commplatform.model;

import android.text.Html;

import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdPayRecordListItem;

import java.text.DecimalFormat;

public class NdPayRecordListItemHolder extends NdListItemHolder {
    public NdPayRecordListItemHolder(NdPayRecordListItem item, 
            NdPayRecordListDataWrapper dataWrapper) {
        this.item = item;
        this.dataWrapper = dataWrapper;
    }
    
    public void bind(NdPayRecord record) {
        // The wrapper must hold the record before any getter below reads it.
        dataWrapper.setPayRecord(record);
        DecimalFormat df = new DecimalFormat("0.00");
        item.typeText.setText(item.getContext().getString(R.string.nd_more_consumes_item_title));
        item.countText.setText(item.getContext().getString(
                R.string.nd_more_consumes_item_number, df.format(dataWrapper.getAmount())));
        item.moneyText.setText(dataWrapper.getTitle());
        // Each space becomes an HTML line break, so a description with two space-separated parts
        // shows on two lines once Html.fromHtml parses it.
        String str = dataWrapper.getDescription().replace(" ", "<br/>");
        item.timeText.setText(Html.fromHtml(str));
    }
    
    public void clear() {
        dataWrapper.setPayRecord(null);
        item.typeText.setText(R.string.nd_list_item_loading);
        item.countText.setText("");
        item.timeText.setText("");
        item.moneyText.setText("");
    }
    
    public NdPayRecordListDataWrapper dataWrapper;
    public NdPayRecordListItem item;
}
