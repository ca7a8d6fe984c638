/*
 * Stands in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, with its
 * ActionBarSherlock extras), which no registry serves as a jar: pull down on a layout to refresh.
 * Written from the app's callers.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class ActionBarPullToRefresh {
	private ActionBarPullToRefresh() {
	}

	public static SetupWizard from(Context context) {
		return new SetupWizard((Activity) context);
	}

	public static final class SetupWizard {
		private final Activity activity;
		private Options options = new Options();
		private OnRefreshListener listener;

		SetupWizard(Activity activity) {
			this.activity = activity;
		}

		public SetupWizard allChildrenArePullable() {
			return this;
		}

		public SetupWizard options(Options options) {
			if (options != null) {
				this.options = options;
			}
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setup(activity, options, listener);
		}
	}
}
