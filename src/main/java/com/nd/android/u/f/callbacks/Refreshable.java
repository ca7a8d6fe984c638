/*
 * Declares a single refresh callback with no arguments and no result.
 */
package com.nd.android.u.f.callbacks;

public interface Refreshable {
    public void refresh();
}
