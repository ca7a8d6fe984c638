package com.nd.commplatform;

public interface NdCommplatform$PersonalCenterItem$OnPersonalCenterItemListener {
	/**
	 * Called with the item whose entry was clicked.
	 */
	void onItemClick(NdCommplatform$PersonalCenterItem item);
}
