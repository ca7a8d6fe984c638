/*
 * Keeps SmileyView in step with its ViewPager: scroll state changes clear busy, and each page
 * selection stores the current tab's page unless a tab switch suppressed it, then redraws the page
 * nodes.
 */
package com.common.smiley;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class PageChangeListener implements OnPageChangeListener
{
	final SmileyView smileyView;
	
	PageChangeListener(final SmileyView sv)
	{
		smileyView = sv;
	}
	public void onPageScrollStateChanged(int state)
	{
		smileyView.busy = false;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	public void onPageSelected(int position)
	{
		// The flag is one-shot; clearing it here lets later swipes record again.
		if (smileyView.suppressPageEvent)
		{
			smileyView.suppressPageEvent = false;
		}
		else
		{
			smileyView.pageIndexes[smileyView.currentTab] = position;
		}
		smileyView.updateNodes();
	}
}
