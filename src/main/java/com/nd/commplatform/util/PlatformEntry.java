/*
 * Mutable record of one platform name and its usage count, holding a reference to the
 * ND3rdPlatformSorter that created it.
 */
package com.nd.commplatform.util;

class PlatformEntry {
	final ND3rdPlatformSorter sorter;
	public PlatformEntry(ND3rdPlatformSorter sorter, String name, int count) {
		super();
		this.sorter = sorter;
		this.name = name;
		this.count = count;
	}
	public String name;
	public int count;
}
