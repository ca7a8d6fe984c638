/*
 * Declares only a private static file name and no other members.
 */
package com.nd.commplatform.util;

public class ND2InstalledAppsUtil {
	private static String installedAppsFileName = "ndsoft.txt";
}
