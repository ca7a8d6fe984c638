/*
 * Mutable bean holding a city's id, name, code, province name, sort value and an int fromGps flag,
 * with one getter and setter per field; the fields are protected so subclasses can read them
 * directly.
 */
package com.ralrazo.CommData;

public class BaseCityInfo {
	protected int id;
    protected String name;
    protected String code;
    protected String provName;
    protected int sort;
    /**
     * No setter checks its input, so any int, or a null String, is stored exactly as given.
     */
    protected int fromGps;
       
    public int getId() {
		return id;
	}
    
	public void setId(int id) {
		this.id = id;
	}
	  
	
    public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getProvName() {
		return provName;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getSort() {
		return sort;
	}

	public void setFromGps(int fromGps) {
		this.fromGps = fromGps;
	}

	public int getFromGps() {
		return fromGps;
	}  
}
