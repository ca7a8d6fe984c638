/*
 * Shows a single-choice dialog listing the six months that end at the server's current month,
 * newest first. The month the recharge view is showing is preselected, and picking an item sets
 * the view's query range to that month.
 */
package com.nd.commplatform.more.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UIUtil;

import java.util.Vector;

class RechargeMonthPickerListener implements View.OnClickListener {
	final NDMoreRechargesView rechargesView;
	
	RechargeMonthPickerListener(NDMoreRechargesView v) {
		this.rechargesView = v;
	}
	
	@Override
	public void onClick(View v) {
		final int curYear = rechargesView.initContent();
		final int curMonth = rechargesView.getQueryTo();
		final int maxYear = ND2UIUtil.getServerYear();
		final int maxMonth = ND2UIUtil.getServerMonth();
		// If the month being shown is not among the six listed, the newest entry, index 0, stays
		// selected.
		int selectedItem = 0;
		int year = maxYear, month = maxMonth;
		Vector<String> months = new Vector<String>();
		int i = 0;
		// The loop walks back one 0-based month per item, wrapping below 0 to 11 of the previous
		// year. For example, server month 1 in year Y gives Y/2, Y/1, Y-1/12, Y-1/11, Y-1/10 and
		// Y-1/9, because each label adds 1 to the month.
		do {
			months.add(rechargesView.getContext().getString(
					R.string.nd_more_recharges_month_records_view_by_format,
					year, month + 1));
			if (curMonth == month && curYear == year) {
				selectedItem = i;
			}
			if (--month < 0) {
				month = 11;
				year--;
			}
			i++;
		} while (i < 6);
		
		new AlertDialog.Builder(
				rechargesView.getContext())
				.setSingleChoiceItems(months.toArray(new CharSequence[months.size()]),
						selectedItem, new DialogInterface.OnClickListener() {
							int month = maxMonth;
							int year = maxYear;
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The month is rebuilt from the list index in the same way: with
								// server month 1, which = 3 gives -2, which wraps to 10 in the
								// previous year and matches the fourth label.
								int month = this.month - which;
								int year = this.year;
								while (month < 0) {
									month += 12;
									year--;
								}
								rechargesView.setQueryRange(year, month);
								dialog.cancel();
							}

						})
				.setNegativeButton(R.string.nd_more_recharges_month_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
				.show()
				.setCanceledOnTouchOutside(false);
	}
}
