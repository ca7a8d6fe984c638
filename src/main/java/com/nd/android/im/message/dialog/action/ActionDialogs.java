/*
 * Shows a dialog of registered actions for a recent contact. The actions registered on INSTANCE
 * are filtered by isApplicable and listed by label in registration order. Choosing one runs it
 * with the same context and contact.
 */
package com.nd.android.im.message.dialog.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.u.chat.R;
import com.nd.android.chat.message.request.base.RecentContact;

import java.util.ArrayList;
import java.util.List;

public enum ActionDialogs {

	INSTANCE;

	private List<DialogAction> actions = new ArrayList<DialogAction>();

	public void showDialog(final Context context, final RecentContact contact) {
		final List<DialogAction> list = filterActions(context, contact);
		if ((list == null) || (list.size() == 0)) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The labels come from the same filtered list in the same order, so which indexes straight
		// into it; with actions A, B and C where only A and C apply, which 1 runs C.
		builder.setItems(toLabels(list), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				list.get(which).execute(context, contact);
			}
		});
		builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public List<DialogAction> filterActions(final Context context, final RecentContact contact) {
		List<DialogAction> itemList = new ArrayList<DialogAction>();
		for (DialogAction action : actions) {
			if (action.isApplicable(contact)) {
				itemList.add(action);
			}
		}
		return itemList;
	}

	private String[] toLabels(List<? extends DialogAction> list) {
		String[] labels = new String[list.size()];
		for (int i = 0; i < labels.length; ++i) {
			labels[i] = list.get(i).getLabel();
		}
		return labels;
	}

	/**
	 * Appends without a duplicate check, so an action registered twice is listed twice.
	 */
	public void register(DialogAction action) {
		actions.add(action);
	}

}
