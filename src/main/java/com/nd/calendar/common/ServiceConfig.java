/*
 * Holds a service key and an app id as public mutable static fields.
 */
package com.nd.calendar.common;

public final class ServiceConfig {
	public static String serviceKey =  "YOUR_SERVICE_KEY";
	public static int serviceAppId = 0; //app id
}
