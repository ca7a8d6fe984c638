/*
 * Fills image advertisement fields from one JSON object. It normalizes the begin and end dates to
 * yyyy-MM-dd and converts two fractional values to hundredths. All fields are assigned in order
 * inside one try, so an exception stops the remaining assignments and leaves those fields at their
 * previous values.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ImageAd {
    public File imgFile;//主图片文件全路径
    public File logoFile;//广告logo全路径
    public String sAdTxt = "";
    public String sAreaCode;
    public String sCityCode;
    public String sImgId;
    public String sType;
    public String sImgUrl;
    public String sAdType;
    public String sSoftId;
    public String sAdUrl;//点击过去的位置
    public String sBegTime;
    public String sEndTime;
    public int iBtmhigh;//百分比*100
    public String sBtmImgUrl;//底部图片地址
    public int iAdrate;//百分比*100

    public void setJson(JSONObject json)
    {
        try {
            sAdTxt = json.optString("adtxt");
            sAreaCode = json.optString("areacode");
            sCityCode = json.optString("citycode");
            sImgId = json.optString("imgid");
            sType = json.optString("type");
            sImgUrl = json.optString("imgurl");
            sAdType = json.optString("adtype");
            sSoftId = json.optString("softid");
            sAdUrl = json.optString("adurl");

            //只识别yyyy-MM-dd格式
            sBegTime = json.optString("begtime");
            // Parsing and then formatting with the same pattern zero-pads a short month or day and
            // drops any text after the date. An unparsable value throws ParseException and aborts
            // the rest.
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
            if(!TextUtils.isEmpty(sBegTime)) {
                Date date = sfd.parse(sBegTime);
                sBegTime = sfd.format(date);
            }

            // getString throws when endtime is missing, so the bottom image and both percentages
            // are then never set.
            sEndTime = json.getString("endtime");
            if(!TextUtils.isEmpty(sEndTime)) {
                Date date = sfd.parse(sEndTime);
                sEndTime = sfd.format(date);
            }

            sBtmImgUrl = json.optString("btmimgurl");
            // A fraction becomes hundredths by truncation: 0.5 gives 50. A missing key gives NaN
            // from optDouble, which casts to 0.
            iBtmhigh = (int)(json.optDouble("btmhigh") * 100.0);
            iAdrate = (int)(json.optDouble("adrate") * 100.0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
