package com.ralrazo.CommData;

import org.json.JSONObject;

/**
 * Data bean that travels as JSON: SetJsonString reads what ToJsonObject writes.
 */
public interface ICommData {
	int GetType();

	JSONObject ToJsonObject();

	boolean SetJsonString(String sJsonString);
}
