/*
 * Stands in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, with its
 * ActionBarSherlock extras), which no registry serves as a jar: pull down on a layout to refresh.
 * Written from the app's callers.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

/** Styles the refresh header once it is made. */
public abstract class HeaderTransformer {
	public void onViewCreated(Activity activity, View headerView) {
	}
}
