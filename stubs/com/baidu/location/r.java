/*
 * Stands in for the Baidu location SDK's location mode (com.baidu.location.r).
 */
package com.baidu.location;

public enum r {
	Hight_Accuracy, Battery_Saving, Device_Sensors
}
