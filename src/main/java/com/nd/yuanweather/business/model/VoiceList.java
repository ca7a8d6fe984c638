/*
 * Holds a list of VoiceInfo entries.
 */
package com.nd.yuanweather.business.model;

public class VoiceList {

	public VoiceInfo[] voicelist;

}
