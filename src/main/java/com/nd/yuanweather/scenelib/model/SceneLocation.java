package com.nd.yuanweather.scenelib.model;

/**
 * Address parts are held as separate strings, from country down to street.
 */
public class SceneLocation {
	
	/**
	 * Scene address;
	 */
	public String address;

	/**
	 * Scene country;
	 */
	public String country;
	
	/**
	 * Scene province;
	 */
	public String province;
	
	/**
	 * Scene city;
	 */
	public String city;
	
	/**
	 * Scene district;
	 */
	public String district;
	
	/**
	 * Scene street
	 */
	public String street;
	
}
