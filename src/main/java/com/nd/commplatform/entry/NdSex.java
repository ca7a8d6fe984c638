/*
 * Sex values; NULL is the first constant, ordinal 0.
 */
package com.nd.commplatform.entry;

public enum NdSex {
	NULL, Male, Female
}
