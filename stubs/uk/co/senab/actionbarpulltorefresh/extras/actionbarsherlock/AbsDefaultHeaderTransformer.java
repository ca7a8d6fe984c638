/*
 * Stands in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, with its
 * ActionBarSherlock extras), which no registry serves as a jar: pull down on a layout to refresh.
 * Written from the app's callers.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import uk.co.senab.actionbarpulltorefresh.library.HeaderTransformer;

/** The header styling of ActionBarSherlock screens: the header as the layout made it. */
public class AbsDefaultHeaderTransformer extends HeaderTransformer {
}
