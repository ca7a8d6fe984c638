/*
 * Static helpers for the almanac tools screens. One compares two numeric strings. One picks a text
 * color from a fortune string. Three map the type numbers 1 to 8 to a string resource, a short
 * code and an "mh_" tag. getDescription maps separate almanac type codes to a combined title. The
 * helpers share no state, and each returns a default value (false, 0, null or an empty string) for
 * input it does not recognize.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.nd.yuanweather.R;

public class ToolsUtil {
    /**
     * Parses both strings as floats and returns true only when the first is strictly larger. For
     * example, "2.5" and "2.10" give 2.5 > 2.1, which is true. Equal values, unparsable text or
     * null return false, because the exception is caught.
     */
    public static boolean isGreaterThan(String firDate, String secondDate) {
        boolean flageRes = false;
        try {
            float f1 = Float.valueOf(firDate);
            float f2 = Float.valueOf(secondDate);
            if (f1 > f2) {
                flageRes = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flageRes;

    }
    
    /**
     * 判断颜色
     */
    public static int getColorForText(String xiongjiString) {
        // Default color for strings that are empty or contain no 吉.
        int color = 0xFF888888;

        if (!TextUtils.isEmpty(xiongjiString)
                && xiongjiString.indexOf('吉') != -1) {
            // Only the exact string "半吉" gets 0xFF007BDF. Any other string containing 吉, such as
            // "大吉", gets 0xFFDD3B0A.
            if ("半吉".equals(xiongjiString)) {
                color = 0xFF007BDF;
            } else {
                color = 0xFFDD3B0A;
            }
        }

        return color;
    }
    
    public static int getResIdForType(int type) {
        // Types outside 1 to 8 return 0 instead of a resource id.
        int id = 0;
        switch (type) {
        case 1:
            id = R.string.mh_mrg;
            break;
        case 2:
            id = R.string.mh_inv;
            break;
        case 3:
            id = R.string.mh_wk;
            break;
        case 4:
            id = R.string.mh_jk;
            break;
        case 5:
            id = R.string.mh_ex;
            break;
        case 6:
            id = R.string.mh_tr;
            break;
        case 7:
            id = R.string.mh_yw;
            break;
        case 8:
            id = R.string.mh_ls;
            break;
        default:
            break;
        }

        return id;
    }
    
    public static String getDescription(Context context, int almanac_type) {
        Resources resource = context.getResources();
        String description = "";
        // The almanac_type codes here use their own numbering: 83002 pairs with mh_wk (type 3
        // above) and 83004 pairs with mh_inv (type 2). Unknown codes return an empty string.
        switch (almanac_type) {
        case 83001:
        {
            // Each result is two resource strings joined by "--", for example the mh_title text,
            // then "--", then the mh_mrg text for 83001.
            description = resource.getString(R.string.mh_title) + "--"
                    + resource.getString(R.string.mh_mrg);
            break;
        }

        case 83002:
        {
            description = resource.getString(R.string.mh_title) + "--"
                    + resource.getString(R.string.mh_wk);
            break;
        }
        case 83003:
        {
            description = resource.getString(R.string.mh_title) + "--"
                    + resource.getString(R.string.mh_ex);
            break;
        }
        case 83004:
        {
            description = resource.getString(R.string.mh_title) + "--"
                    + resource.getString(R.string.mh_inv);
            break;
        }
        case 82009:
            description = resource
                    .getString(R.string.str_btn_keepkey_statistics_title)
                    + "--" + resource.getString(R.string.mi_divine);
            break;
        case 82004:
            description = resource
                    .getString(R.string.str_btn_pinhenetpay_statistics_title)
                    + "--" + resource.getString(R.string.mi_divine);
            break;
        }
        return description;
    }
    
	 /**
     * 获取类型代码
     * 
     * @param type id
     * @return 类型代码
     */
    public static String getCode(int type) {
        // Uses the same 1 to 8 numbering as getResIdForType; any other type returns null.
        String typeCode = null;
        switch (type) {
        case 1:
            typeCode = "mr";
            break;
        case 2:
            typeCode = "iv";
            break;
        case 3:
            typeCode = "wk";
            break;
        case 4:
            typeCode = "jk";
            break;
        case 5:
            typeCode = "ex";
            break;
        case 6:
            typeCode = "tr";
            break;
        case 7:
            typeCode = "yw";
            break;
        case 8:
            typeCode = "ls";
            break;

        default:
            break;
        }

        return typeCode;

    }
    
    
    public static String getTagName(int almanac_type) {
    	  String typeTag = null;
        String typeCode = null;
        // Same 1 to 8 numbering as getCode, but with longer codes; for example, 3 gives "work".
        switch (almanac_type) {
        case 1:
            typeCode = "mrg";
            break;
        case 2:
            typeCode = "inv";
            break;
        case 3:
            typeCode = "work";
            break;
        case 4:
            typeCode = "jk";
            break;
        case 5:
            typeCode = "exam";
            break;
        case 6:
            typeCode = "tour";
            break;
        case 7:
            typeCode = "ywai";
            break;
        case 8:
            typeCode = "lost";
            break;

        default:
            break;
        }
        // Prefixes "mh_" only when the type is known, so 3 yields "mh_work" and an unknown type
        // yields null.
        if (typeCode != null) typeTag = "mh_" + typeCode;
        return typeTag;
    }
}
