/* Stand-in for ActionBar-PullToRefresh (no jar on Maven Central): the refresh callback. */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
	void onRefreshStarted(View view);
}
