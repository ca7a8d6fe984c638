/*
 * Holds a single mutable static default state value, initially 1.
 */
package ims;

public class SdkState {

	/**默认状态*/
	public static int  defaultState = 1;
	
}
