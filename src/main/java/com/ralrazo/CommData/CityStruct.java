/*
 * A serializable holder for a city's name, weather code and province, with plain getters and
 * setters. The two-argument constructor leaves the province null.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * A city from the city database: its name, weather code and province.
 */
public class CityStruct implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String code;
	private String provName;

	public CityStruct() {
	}

	public CityStruct(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}
}
