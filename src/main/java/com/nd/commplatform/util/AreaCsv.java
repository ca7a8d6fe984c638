/*
 * Declares only a private constructor and a static instance field that starts as null.
 */
package com.nd.commplatform.util;

public class AreaCsv {
	
	private static AreaCsv instance = null;
	private AreaCsv(){}

}
