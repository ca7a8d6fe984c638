/*
 * Handles taps in a smiley grid page. Special items such as delete are handled by the view.
 * Otherwise face smileys go to the select listener and the rest are inserted into the bound edit
 * text, after which the smiley is recorded in the background.
 */
package com.common.smiley;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.nd.yuanweather.task.TaskExecutor;
import com.nd.android.u.chat.ui.smiley.SmileyAdapter;

class SmileyItemClickListener implements AdapterView.OnItemClickListener {
	final SmileyView smileyView;

	SmileyItemClickListener(SmileyView sv) {
		smileyView = sv;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SmileyAdapter smileyAdapter = (SmileyAdapter) parent.getAdapter();
		Smiley smiley = (Smiley) smileyAdapter.getItem(position);
		if (smiley == null)
			return;

		// A true result means the view consumed the item, so nothing is inserted or recorded.
		if (!smileyView.handleSpecialItem(smiley)) {
			int smilyId = smiley.smileyId;
			Drawable drawable = Smileyhelper.getInstance().getDrawable(
					smileyView.context, smilyId);
			// Ids with no drawable are dropped without any feedback.
			if (drawable == null)
				return;
			if (Smileyhelper.getInstance().isFaceSmiley(smilyId)) 
			{
				if (smileyView.selectListener != null) {
					smileyView.selectListener.onSmileySelected(smiley);
				}
			} else
			{
				Smileyhelper.getInstance()
						.insertSmiley(smilyId, drawable, smileyView.editText,
								smileyView.smileyType, smileyView.flags);
			}

			if (smilyId != 993) {
				TaskExecutor.getInstance().submit(

				new RecordSmileyTask(this, smiley));

			}
		}
	}
}
