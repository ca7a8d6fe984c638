/*
 * Binds saved names to rows that each have a name field, an expand button and a hidden delete
 * button. Tapping expand fades the delete button in and turns the expand button a quarter turn.
 * Delete removes the entry from the owner's list, saves it and refreshes. Tapping a name passes
 * the entry to the owner's listener and closes the popup. Row positions travel in view tags.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;

import com.ralrazo.CommData.NameInfo;
import com.nd.yuanweather.R;

import java.util.List;

class NameHistoryAdapter extends ArrayAdapter<NameInfo> implements View.OnClickListener {

	final NameHistoryPopup owner;
	
	public NameHistoryAdapter(NameHistoryPopup owner, Context context, int resource, int textViewResourceId,
			List<NameInfo> objects) {
		super(context, resource, textViewResourceId, objects);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super fills in the name text, and the rest resets any state a recycled row may carry.
		View view = super.getView(position, convertView, parent);
		
		View expandButton = view.findViewById(R.id.btn_name_expand);
		expandButton.setOnClickListener(this);
		// Clears the rotation kept by fillAfter when a recycled row had been expanded.
		expandButton.clearAnimation();
		
		View deleteButton = view.findViewById(R.id.btn_name_delete);
		deleteButton.setOnClickListener(this);
		// The tag holds the row position, which the delete and name taps read back.
		deleteButton.setTag(position);
		deleteButton.setVisibility(View.GONE);
		
		View nameView = view.findViewById(R.id.txt_name);
		nameView.setOnClickListener(this);
		nameView.setTag(position);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_name_expand:
			// Finds the delete button among the expand button's siblings in the same row.
			View deleteButton = ((ViewGroup) v.getParent()).findViewById(R.id.btn_name_delete);
			if (deleteButton.getVisibility() == View.VISIBLE) {
				// collapse
				collapseRow(deleteButton);
			} else { // expand delete button
				deleteButton.startAnimation(AnimationUtils.loadAnimation(owner.context, android.R.anim.fade_in));
				deleteButton.setVisibility(View.VISIBLE);
				RotateAnimation ra = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(200);
				// fillAfter keeps the button at 90 degrees after the animation ends, and
				// collapseRow turns it back.
				ra.setFillAfter(true);
				v.startAnimation(ra);
			}
			break;
		case R.id.btn_name_delete:
			collapseRow(v);
			// Unboxed to int so that remove treats it as an index, not as an object.
			int idx = (Integer) v.getTag();
			// owner.history is the list this adapter was built on, so notifyDataSetChanged shows
			// the removal.
			owner.history.remove(idx);
			NameHistoryPopup.saveHistory(owner.context, owner.history);
			this.notifyDataSetChanged();
			break;
		case R.id.txt_name:
			if (owner.listener != null) {
				idx = (Integer) v.getTag();
				owner.listener.onNameSelected(owner.history.get(idx));
				owner.dismiss();
			}
			break;
		}
	}

	/**
	 * Given the delete button, hides it and turns its row's expand button back from 90 to 0
	 * degrees over 200 ms.
	 */
	public void collapseRow(View row) {
		row.setVisibility(View.GONE);
		View expandButton = ((ViewGroup) row.getParent()).findViewById(R.id.btn_name_expand);
		RotateAnimation ra = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(200);
		ra.setFillAfter(true);
		expandButton.startAnimation(ra);
	}
}
