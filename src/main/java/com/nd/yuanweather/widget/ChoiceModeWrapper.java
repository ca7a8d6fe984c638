/*
 * Sits between a SherlockListView and the app's ChoiceModeCallback and forwards each action mode
 * event, keeping the list's own choice state in step. Long clicks are turned off while a mode is
 * open, all checks are cleared when it ends, and the mode is finished once the last item is
 * unchecked. With no callback set, the mode is refused and the list is left untouched. listView
 * must be assigned before any event arrives, because it is used without a null check.
 */
package com.nd.yuanweather.widget;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

class ChoiceModeWrapper implements ChoiceModeCallback {

	private ChoiceModeCallback callback;

	SherlockListView listView;

	public void setCallback(ChoiceModeCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		if (callback != null && callback.onCreateActionMode(mode, menu)) {
			listView.setLongClickable(false);
			return true;
		}
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return callback != null ? callback.onPrepareActionMode(mode, menu)
				: false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return callback != null ? callback.onActionItemClicked(mode, item)
				: false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if (callback != null) {
			callback.onDestroyActionMode(mode);
			// Drop the list's reference to the mode so it no longer acts as if one is open, then
			// clear and redraw every row.
			listView.actionMode = null;
			listView.clearChoices();
			listView.checkedItemCount = 0;
			listView.resetChoices();
			listView.invalidateViews();
			listView.setLongClickable(true);
			listView.requestLayout();
			listView.invalidate();
		}
	}

	@Override
	public void onItemChecked(ActionMode mode, int position, long id,
			boolean checked) {
		if (callback != null) {
			callback.onItemChecked(mode, position, id, checked);
			// Leave the action mode once nothing is checked any more
			if (listView.checkedItemCount == 0) {
				mode.finish();
			}
		}
	}

}
