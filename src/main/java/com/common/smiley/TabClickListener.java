/*
 * Maps a tapped tab icon to its index in tabViews and selects that tab.
 */
package com.common.smiley;

import android.view.View;

class TabClickListener implements View.OnClickListener
{
	final SmileyView smileyView;

	TabClickListener(SmileyView sv)
	{
		smileyView = sv;
	}
	
	public void onClick(View v)
	{
		int index = smileyView.tabViews.indexOf(v);
		smileyView.selectTab(index);
	}
}
