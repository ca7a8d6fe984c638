/*
 * Action mode callback that is also told whenever a list item's check state changes.
 */
package com.nd.yuanweather.widget;

import com.actionbarsherlock.view.ActionMode;

public abstract interface ChoiceModeCallback extends ActionMode.Callback {
	public abstract void onItemChecked(ActionMode mode, int position, long id,
			boolean checked);
}
