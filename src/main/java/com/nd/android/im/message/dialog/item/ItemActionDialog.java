/*
 * Shows a dialog of registered actions for a chat message. showDialog keeps the actions whose
 * isApplicable accepts the message and hands them to showList, which builds the dialog from their
 * labels. Choosing a row runs that action with the context alone.
 */
package com.nd.android.im.message.dialog.item;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.u.chat.R;
import com.nd.android.chat.message.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public final class ItemActionDialog {

	private static ItemActionDialog instance = null;

	/**
	 * Lazily creates the shared instance; the constructor is also public, and each instance built
	 * separately has its own empty action list.
	 */
	public static ItemActionDialog getInstance() {
		if (instance == null) {
			synchronized (ItemActionDialog.class) {
				if (instance == null) {
					instance = new ItemActionDialog();
				}
			}
		}
		return instance;
	}

	private List<ItemAction> items;

	public ItemActionDialog() {
		this.items = new ArrayList<ItemAction>();
	}

	public void showDialog(final Context context, final ChatMessage message) {
		List<ItemAction> list = filterItems(context, message);
		showList(context, list);
	}

	public void showList(final Context context, final List<ItemAction> list) {
		// Null or empty input shows nothing, so showDialog is silent for a message that no action
		// accepts.
		if ((list == null) || (list.size() == 0)) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// which is the row index, and it matches list order because toLabels walks the same list.
		builder.setItems(toLabels(list), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				list.get(which).execute(context);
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

	public List<ItemAction> filterItems(final Context context, final ChatMessage message) {
		List<ItemAction> itemList = new ArrayList<ItemAction>();
		for (ItemAction item : items) {
			if (item.isApplicable(message)) {
				itemList.add(item);
			}
		}
		return itemList;
	}

	private String[] toLabels(List<? extends ItemAction> list) {
		String[] labels = new String[list.size()];
		for (int i = 0; i < labels.length; ++i) {
			labels[i] = list.get(i).getLabel();
		}
		return labels;
	}

	public void register(ItemAction action) {
		items.add(action);
	}

}
