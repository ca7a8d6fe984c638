/*
 * Holds a list of skins parsed from a JSON reply, together with the host prefix that the reply
 * supplies. SetJsonString fills both the list and the prefix, turning each skin's relative
 * download and preview paths into full addresses and marking each skin online. toJsonArray writes
 * the skins back out as a JSON array.
 */
package com.nd.yuanweather.appwidget.weather.skin;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 皮肤列表
 */

public class WidgetSkinList extends ArrayList<Skin> implements ICommData
{
    private static final long serialVersionUID = -1336055904799130258L;

    private String mBaseHostStr = "";

    public WidgetSkinList()
    {
    }

    /**
     * Copies the skin references into a new list and carries over the host prefix.
     */
    public WidgetSkinList(WidgetSkinList source)
    {
        super(source);
        mBaseHostStr = source.mBaseHostStr;
    }

    /** 获取皮肤根地址 */
    public String getBaseHostStr()
    {
        return mBaseHostStr;
    }

    public void setBaseHostStr(String mHostStr)
    {
        mBaseHostStr = mHostStr;
    }

    @Override
    public int GetType()
    {
        return 0;
    }

    @Override
    public JSONObject ToJsonObject()
    {
        return null;
    }

    /**
     * Returns false, and leaves the list untouched, when the string is null. Otherwise the list is
     * cleared first, so a parse error leaves only the skins added before it and returns false. The
     * prefix is read from "nBaseHost" and the entries from "arrSkinList".
     */
    @Override
    public boolean SetJsonString(String strJson)
    {
        boolean bSuc = false;
        if (strJson != null) {
            clear();
            try {
                JSONObject object = DataUtil.parseJson(strJson);
                mBaseHostStr = object.getString("nBaseHost");
                JSONArray array = object.getJSONArray("arrSkinList");
                int nCount = array.length();
                for (int i = 0; i < nCount; i++) {
                    object = array.getJSONObject(i);

                    Skin skin = new Skin();
                    skin.fromJson(object);
                    skin.setDownloadUrl(withBaseHost(skin.getDownloadUrl()));
                    skin.setPreviewUrl(withBaseHost(skin.getPreviewUrl()));
                    skin.setOnline(true);
                    add(skin);
                }
                bSuc = true;
            }
            catch (Exception e) {
            }
        }

        return bSuc;
    }

    /**
     * Joins the prefix and the path by plain concatenation, so prefix "H/" and path "a.zip" give
     * "H/a.zip". If either part is null or empty it returns null, leaving that skin's URL null.
     */
    private String withBaseHost(String strRelatedUrl)
    {
        if (strRelatedUrl != null && strRelatedUrl.length() > 0 && mBaseHostStr != null && mBaseHostStr.length() > 0) {
            return mBaseHostStr + strRelatedUrl;
        }

        return null;
    }

    public JSONArray toJsonArray()
    {
        JSONArray objects = new JSONArray();
        int nSize = size();
        for (int i = 0; i < nSize; i++) {
            Skin skin = get(i);
            // Skins whose id is -1 are left out of the array.
            if (skin.getSkinId() != -1) {
                objects.put(skin.toJson());
            }
        }
        return objects;
    }
}
