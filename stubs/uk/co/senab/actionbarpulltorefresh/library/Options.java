/* Stand-in for ActionBar-PullToRefresh (no jar on Maven Central): the pull options. */
package uk.co.senab.actionbarpulltorefresh.library;

public class Options {
	/** Share of the layout's height a pull must travel to start a refresh. */
	float refreshScrollDistance = 0.5f;
	int headerLayout;

	public static Builder create() {
		return new Builder();
	}

	public static class Builder {
		final Options options = new Options();

		public Builder scrollDistance(float distance) {
			options.refreshScrollDistance = distance;
			return this;
		}

		public Builder headerLayout(int layoutId) {
			options.headerLayout = layoutId;
			return this;
		}

		public Options build() {
			return options;
		}
	}
}
