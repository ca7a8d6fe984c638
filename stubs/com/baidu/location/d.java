/*
 * Stands in for the Baidu location SDK's location listener (com.baidu.location.d).
 */
package com.baidu.location;

public interface d {
	/** Receives a fix. */
	void a(BDLocation location);
}
