/*
 * Supplies the header view for NdListAdapter; a null view adds no header.
 */
package com.nd.commplatform.model;

import android.view.LayoutInflater;
import android.view.View;

public interface NdListViewHeaderWrapper {

	View createHeaderView(LayoutInflater layoutInflater);
	
}
