/* Stand-in for ActionBar-PullToRefresh (no jar on Maven Central): the setup wizard. */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static class SetupWizard {
		private Options options = new Options();
		private OnRefreshListener listener;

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
			layout.options = options;
			layout.listener = listener;
		}
	}
}
