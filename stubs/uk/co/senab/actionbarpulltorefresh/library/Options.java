/*
 * Stands in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, with its
 * ActionBarSherlock extras), which no registry serves as a jar: pull down on a layout to refresh.
 * Written from the app's callers.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {
	float scrollDistance = 0.5f;
	int headerLayout;
	HeaderTransformer headerTransformer;

	public static Builder create() {
		return new Builder();
	}

	public static final class Builder {
		private final Options options = new Options();

		/** The share of the layout's height to pull before a refresh starts. */
		public Builder scrollDistance(float distance) {
			options.scrollDistance = distance;
			return this;
		}

		public Builder headerLayout(int layoutId) {
			options.headerLayout = layoutId;
			return this;
		}

		public Builder headerTransformer(HeaderTransformer transformer) {
			options.headerTransformer = transformer;
			return this;
		}

		public Options build() {
			return options;
		}
	}
}
