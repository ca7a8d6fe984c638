/*
 * Base for entity classes that copies public fields by name, through reflection, between an object
 * and a JSONObject, an Android Cursor or another instance. Each method walks
 * getClass().getFields(), so public fields declared in a subclass and the ones declared here are
 * all included. Failures are printed or logged instead of thrown; the boolean loaders return true
 * only when their field loop finishes, and fields set before a failure keep their new values.
 */
package com.nd.todo.task.entity;

import android.database.Cursor;
import android.util.Log;

import com.nd.todo.common.CommonUtils;
import com.nd.todo.common.NumberUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class _BaseClass implements Serializable{


	private static final long serialVersionUID = 2860304765888438777L;
	public long MODIFY_TIME;
	public int STATE_ID;
	public String CREATE_TIME ="1900-01-01";
	public String JSON = "";

	/**
	 * Parses the text and delegates to LoadFormJson; text that is not a JSON object returns false
	 * with no field changed.
	 */
	public boolean LoadFromJson(String sJson) {
		boolean bFlag = false;
		try {
			bFlag = LoadFormJson(new JSONObject(sJson));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bFlag;
	}

	/**
	 * Puts every public field under its own name; an exception ends the loop and returns the
	 * fields written so far.
	 */
	public JSONObject TransToJson(List<Object> alExclude) {
		JSONObject jObj = new JSONObject();
		try {
			final Class<?> clazz = this.getClass();
			Field[] lField = clazz.getFields();
			for (int i = 0; i < lField.length; i++) {
				String sName = lField[i].getName();
				Object oVal = lField[i].get(this);
				jObj.put(sName, oVal);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}

	public boolean LoadFormJson(JSONObject jObj) {
		boolean bFlag = false;
		try {
			final Class<?> clazz = this.getClass();
			Field[] lField = clazz.getFields();
			for (int i = 0; i < lField.length; i++) {
				Class<?> typeClass = lField[i].getType();
				String sName = lField[i].getName();
				// A missing key, or a value reading as null or empty text, leaves the field at its
				// current value.
				if (!jObj.has(sName))
					continue;
				String object = jObj.getString(sName);
				if (object == null || object.equals("null")
						|| object.equals(""))
					continue;
				// Each value is read as text and parsed by the field's primitive type;
				// Boolean.parseBoolean gives true only for "true" in any case. A non-numeric int
				// or long value throws NumberFormatException, a subclass of
				// IllegalArgumentException, so the catch below ends the loop and returns false.
				if (typeClass.equals(double.class))
					lField[i].setDouble(this, NumberUtils.parseDoubleDefault(object));
				else if (typeClass.equals(int.class))
					lField[i].setInt(this, Integer.parseInt(object));
				else if (typeClass.equals(long.class))
					lField[i].setLong(this, Long.parseLong(object));
				else if (typeClass.equals(boolean.class))
					lField[i].setBoolean(this, Boolean.parseBoolean(object));
				else
					lField[i].set(this, object);
			}
			bFlag = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bFlag;
	}

	/**
	 * Matches columns to field names; a field with no such column has index below 0 and is
	 * skipped.
	 */
	public boolean LoadFormCursor(Cursor c) {
		boolean bFlag = false;
		try {
			final Class<?> clazz = this.getClass();
			Field[] lField = clazz.getFields();
			for (int i = 0; i < lField.length; i++) {
				Class<?> typeClass = lField[i].getType();
				String sName = lField[i].getName();
				int index = c.getColumnIndex(sName);
				if (index < 0)
					continue;
				// The text read is used to skip null, empty or "null" values; if getString throws,
				// object stays null and the field is skipped.
				String object = null;
				 try{
				 object = c.getString(index);
				 } catch (Exception e) {
					 e.printStackTrace();
				}
				
				if (object == null || object.equals("") || object.equals("null"))
					continue;
				// Numeric fields use the Cursor's typed getters rather than parsing the text.
				if (typeClass.equals(double.class))
					lField[i].setDouble(this, c.getDouble(index));
				else if (typeClass.equals(int.class)){
					lField[i].setInt(this, c.getInt(index));
				}
				else if (typeClass.equals(long.class))
					lField[i].setLong(this, c.getLong(index));
				else if (typeClass.equals(boolean.class)){
					// Accepts 1 and 0, the way SQLite stores booleans, and otherwise falls back to
					// Boolean.parseBoolean, so "TRUE" gives true and "yes" gives false.
					if(object.equals("1") || object.equals("0")){
						lField[i].setBoolean(this, (object.equals("1") ? true : false));
					}else{
						lField[i].setBoolean(this, Boolean.parseBoolean(object));
					}
					
				}
				else
					lField[i].set(this, object);
			}
			bFlag = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return bFlag;
	}

	/**
	 * Returns the named public field's value, or null when there is no such field or it cannot be
	 * read; the error goes to the verbose log.
	 */
	public Object getPropertyValue(String sProName) {
		Object oRet = null;
		try {
			Class<?> clazz = this.getClass();
			Field lField = clazz.getField(sProName);
			oRet = lField.get(this);
		} catch (Exception e) {
			Log.v("getPropertyValue", CommonUtils.getErrorMessage(e));
		}
		return oRet;
	}

	/**
	 * @param sProName
	 *            字段名
	 * @param oObj
	 *            字段值
	 */
	public void setPropertyValue(String sProName, Object oObj) {
		// A missing field or a value of the wrong type is logged and ignored, leaving the field
		// unchanged.
		try {
			Class<?> clazz = this.getClass();
			Field lField = clazz.getField(sProName);
			lField.set(this, oObj);
		} catch (Exception e) {
			Log.v("setPropertyValue", CommonUtils.getErrorMessage(e));
		}
	}

	/**
	 * Copies values by array index, not by name, so oObj2's getFields must list at least as many
	 * fields, in matching order and types; Java does not fix the order getFields returns.
	 */
	public void CloneTo(_BaseClass oObj2) {
		try {
			Class<?> clazz1 = this.getClass();
			Class<?> clazz2 = oObj2.getClass();
			Field[] lField1 = clazz1.getFields();
			Field[] lField2 = clazz2.getFields();
			for (int i = 0; i < lField1.length; i++) {
				Object oVal = lField1[i].get(this);
				lField2[i].set(oObj2, oVal);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
