package com.nd.yuanweather.view;

import com.ralrazo.CommData.NameInfo;

/**
 * Registered through NameHistoryPopup.setListener to receive a picked history entry.
 */
public interface NameSelectListener {
	/** when NameInfo was selected from history list */ 
	void onNameSelected(NameInfo nameInfo);
}
