/*
 * Parses and writes a fortune stream record: the inherited title, fate and palace records, plus
 * two optional arrays. One array holds dated luck values and the other titled explanations.
 * ToJsonObject writes a missing array as JSON null, and getTitleExp picks one explanation by
 * position.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/*
  命理流年六神信息
*/
public class FortuneStreamInfo extends FortuneStreamBase implements ICommData
{
	/**
	 * Both vectors stay null until SetJsonString finds the matching key with a non-null value.
	 */
	public Vector<DZYS_EVERY_JX_VALUE> vecChildJxValue;
	public Vector<TITLE_EXP> vecYunShiExp; 
	/**
	 * Positions for getTitleExp; both review constants are -1, which getTitleExp turns into the
	 * last entry.
	 */
	public final static int EXP_INDEX_REVIEW_MONTH = -1; 
	public final static int EXP_INDEX_REVIEW_DAY = -1;
	public final static int EXP_INDEX_SYNTH = 0;
	public final static int EXP_INDEX_HEALTH = 1;
	public final static int EXP_INDEX_CAREER = 2;
	public final static int EXP_INDEX_LOVE = 3; 
	
	public FortuneStreamInfo()
	{			
		sTimeTitle = "";
	}	
	
	public int GetType()
	{
		return 0;
	}

	public boolean SetJsonString(String str)
	{
		try
		{
			JSONObject jsonObject = DataUtil.parseJson(str);
			
			sTimeTitle = jsonObject.getString("sTimeTitle");
			dzFateInfo = new DZYS_SIMPLE_FATE_INFO();
			dzFateInfo.SetJsonString(jsonObject.getString("dzFateInfo"));	
			palaceValue = new DZYS_PALACE_JXVALUE_FORMOBILE();
			palaceValue.SetJsonString(jsonObject.getString("palaceValue"));	
			 
			// isNull is true for an absent key as well as an explicit null. In both cases an
			// existing vector is left unchanged rather than cleared.
			if(!jsonObject.isNull("vecChildJxValue"))
			{
				JSONArray jsgArr = jsonObject.getJSONArray("vecChildJxValue");
				vecChildJxValue = new Vector<DZYS_EVERY_JX_VALUE>();
				int len = jsgArr.length();
				for (int i = 0; i < len; i++)
				{
					DZYS_EVERY_JX_VALUE  jxValue = new DZYS_EVERY_JX_VALUE();
					// An element whose own parse fails is still added, holding whatever its
					// SetJsonString managed to set.
					jxValue.SetJsonString(jsgArr.get(i).toString());
					vecChildJxValue.add(jxValue);		
				}
			}
			
			if(!jsonObject.isNull("vecYunShiExp"))
			{
				JSONArray jsgArr = jsonObject.getJSONArray("vecYunShiExp");
				vecYunShiExp = new Vector<TITLE_EXP>();
				int len = jsgArr.length();
				for (int i = 0; i < len; i++)
				{
					TITLE_EXP  jxValue = new TITLE_EXP();
					jxValue.SetJsonString(jsgArr.get(i).toString());
					vecYunShiExp.add(jxValue);	
				}
			}
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public JSONObject ToJsonObject()
	{
		JSONObject	pJsonObj;
		try
		{
			pJsonObj = new JSONObject();

			pJsonObj.put("sTimeTitle",sTimeTitle);
			// Unlike the arrays, the fate and palace records must be non-null here; otherwise the
			// call throws and the method returns null.
			pJsonObj.put("dzFateInfo", dzFateInfo.ToJsonObject());
			pJsonObj.put("palaceValue", palaceValue.ToJsonObject()); 
			JSONArray jMemberArr = new JSONArray();
			
			if(vecChildJxValue == null)
				pJsonObj.put("vecChildJxValue", JSONObject.NULL);
			else
			{
				DZYS_EVERY_JX_VALUE jxValue = null;
				int len = vecChildJxValue.size();
				for (int m = 0; m < len; m++)
				{
					jxValue = new DZYS_EVERY_JX_VALUE();
					jxValue = vecChildJxValue.get(m);
					// 添加元素
					jMemberArr.put(m, jxValue.ToJsonObject());
				}		
				pJsonObj.put("vecChildJxValue",	jMemberArr);
			}
		
			if(vecYunShiExp == null)
				pJsonObj.put("vecYunShiExp", JSONObject.NULL);
			else
			{
				jMemberArr = new JSONArray();		
				TITLE_EXP jxValue = null;
				int len = vecYunShiExp.size();
				for (int m = 0; m < len; m++)
				{
					jxValue = new TITLE_EXP();
					jxValue = vecYunShiExp.get(m);
					// 添加元素
					jMemberArr.put(m, jxValue.ToJsonObject());
				}		
				pJsonObj.put("vecYunShiExp",jMemberArr);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			pJsonObj = null;
		}
		return pJsonObj;
	}
	
	public TITLE_EXP	getTitleExp(int nIndex)
	{
		if(vecYunShiExp != null)
		{
			int nSize = vecYunShiExp.size();
			// For size 5: index 2 returns entry 2, index -1 passes both tests and returns entry 4,
			// and index 5 returns null. For an empty vector the nSize > 0 test returns null even
			// for -1.
			if(nSize > nIndex && nSize > 0)
			{
				if(nIndex == EXP_INDEX_REVIEW_MONTH)
					nIndex = nSize -1;
				
				return vecYunShiExp.get(nIndex);
			}
		}
		return null;
	}	
}
