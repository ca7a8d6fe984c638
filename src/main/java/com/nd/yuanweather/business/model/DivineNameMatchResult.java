/*
 * Parses a name-match reply from a JSON string. The four name parts come from the nested "param"
 * object. The rest is handed to a NameMatchInfo.
 */
package com.nd.yuanweather.business.model;

import com.ralrazo.CommData.NameMatchInfo;
import com.nd.calendar.util.DataUtil;

import org.json.JSONObject;

public class DivineNameMatchResult 
{
    public String manxing;
    public String manming;
    public String womanxing;
    public String womanming;
    public NameMatchInfo nameMatchInfo;
    
    /**
     * 设置json数据对象
     */
    public boolean setJsonString(String jsonString)
    {
        // Stays false when the string does not parse or has no "param" object. In that case
        // nameMatchInfo is left unchanged.
        boolean result = false;
        
        JSONObject jsonObject = DataUtil.parseJson(jsonString);
        if(jsonObject != null)
        {
            JSONObject param = jsonObject.optJSONObject("param");
            if(param != null)
            {
                // The JSON keys "manxin" and "womanxin" differ from the field names. org.json
                // optString gives an empty string for a missing key.
                this.manxing = param.optString("manxin");
                this.manming = param.optString("manming");
                this.womanxing = param.optString("womanxin");
                this.womanming = param.optString("womanming");
                
                nameMatchInfo = new NameMatchInfo();
                // Passes the whole top-level object, not "param", so the overall result is
                // whatever NameMatchInfo reports.
                result = nameMatchInfo.setJsonObject(jsonObject);
            }
        }
        
        return result;
    }
}
