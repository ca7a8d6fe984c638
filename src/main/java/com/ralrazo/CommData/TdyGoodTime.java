/*
 * Holds a list of strings under the key vec12JiXiong and converts it to and from JSON.
 * ToJsonObject writes the list as a JSON array under that key, and SetJsonString and the string
 * constructor read the same shape back, so both directions must use the same key name. With the
 * no-argument constructor the list stays null until it is set or parsed.
 */
package com.ralrazo.CommData;

import com.nd.calendar.util.DataUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日吉时数据结构
 */
public class TdyGoodTime implements ICommData, Cloneable
{
	private Vector<String> vec12JiXiong;

	@Override
	public int  GetType()
	{
		return -1610612733;
	}

	@Override
	public JSONObject ToJsonObject()
	{
		JSONObject objTdyGoodTime = new JSONObject();
		JSONArray jsonVec12JiXiong = new JSONArray();

		try
		{
			for(int i=0; i<vec12JiXiong.size(); ++i)
			{
				jsonVec12JiXiong.put(i, vec12JiXiong.get(i));
			}
			objTdyGoodTime.put("vec12JiXiong", jsonVec12JiXiong);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// On a JSONException the caller gets null rather than a partly filled object, so
			// callers must check for null.
			objTdyGoodTime = null;
		}
		
		return objTdyGoodTime;
	}

	// 将Json字串转换成CommData 的数据结构
	@Override
	public boolean SetJsonString(String strJson)
	{
		try
		{
			JSONObject objTdyGoodTime = DataUtil.parseJson(strJson);
			// getJSONArray throws before the field is replaced, so a missing key leaves the old
			// list untouched and returns false.
			JSONArray jsonVec12JiXiong = objTdyGoodTime.getJSONArray("vec12JiXiong");
			vec12JiXiong = new Vector<String>();
			for (int i = 0; i < jsonVec12JiXiong.length(); ++i)
			{
				// A non-string element throws ClassCastException, which leaves a partly filled new
				// list in the field and returns false.
				vec12JiXiong.add((String) jsonVec12JiXiong.get(i));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	// 由Json字串转入
	public TdyGoodTime(String strJson)
	{
		// Parses the same way as SetJsonString, but the failure is only printed, so the object may
		// be left with a null or partial list.
		try
		{
			JSONObject objTdyGoodTime = DataUtil.parseJson(strJson);
			JSONArray jsonVec12JiXiong = objTdyGoodTime.getJSONArray("vec12JiXiong");
			vec12JiXiong = new Vector<String>();
			for (int i = 0; i < jsonVec12JiXiong.length(); ++i)
			{
				vec12JiXiong.add((String) jsonVec12JiXiong.get(i));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public TdyGoodTime()
	{

	}

	@Override
	public TdyGoodTime clone()
	{
		TdyGoodTime cloneGoodTime = null;
		try 
        {
        	// Object.clone is shallow, so the copy shares the same Vector as the original, and
        	// changes through one show in the other.
        	cloneGoodTime = (TdyGoodTime) super.clone();
        }
        catch (CloneNotSupportedException e) 
        {
            e.printStackTrace();
        }
		
		return cloneGoodTime;
	};

	public Vector<String> getVec12JiXiong()
	{
		return vec12JiXiong;
	}

	public void setVec12JiXiong(Vector<String> vec12JiXiong)
	{
		this.vec12JiXiong = vec12JiXiong;
	}
}
