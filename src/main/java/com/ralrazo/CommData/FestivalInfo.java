package com.ralrazo.CommData;

/**
 * Festivals of one day: lunar (Nl), Gregorian (Gl) and solar term (Jq); empty when none.
 */
public class FestivalInfo {
	public String strNlFtv = "";
	public String strGlFtv = "";
	public String strJqFtv = "";
}
