/*
 * Callback for a list row's checked state changing; the nested item type is empty.
 */
package com.nd.commplatform.model;

import android.view.View;

public interface NdListViewChoiceMode<T> {
	public final static class ChoiceItem<T> {
		
	}
	void onChoiceChanged(View itemView, boolean checked);
}
