/*
 * Small string helpers: lenient number parsing that falls back to 0 instead of throwing,
 * time-stamped unique ids, URL scheme normalising, gif detection by type or URL, a network check
 * and an XML int attribute reader. The int and long parsers fall back to parseDoubleSafe, so
 * decimal or comma-grouped text still yields a truncated number.
 */
package com.nd.android.chat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * 通用函数类之字符串函数
 */
public class StringUtils {
    
    /**
     * Convert a long value of millis offset to an int value of seconds offset.
     * 
     * @param millis
     * @return seconds(int)
     */
    public static int toSeconds(long millis){
       // Rounds half up to whole seconds: 1499 ms gives 1, and 1500 ms gives 2.
       return Double.valueOf(Math.round(millis/1000.0)).intValue();
    }
    
    
    /**
     * @param str
     *            The input string.
     * @return the input string to double or 0 if the input string cannot be successfully converted to a double
     */
    public static double parseDoubleSafe(String str) {
        double val = 0;
        if (str != null) {
            try {
                // On failure the commas are stripped and parsing is retried, so "1,234.5" gives
                // 1234.5; anything still unparsable gives 0.
                val = Double.parseDouble(str);
            } catch (NumberFormatException ex) {
                try {
                    val = Double.parseDouble(str.replaceAll(",", ""));
                } catch (NumberFormatException ex1) {
                    val = 0;
                }
            }
        }
        return val;
    }
    
    /** 将字符串转为int或者0(当字符串无法转为double时） **/
    public static int parseIntSafe(String str) {
        int val = 0;
        if (str != null) {
            try {
                val = Integer.parseInt(str);
            } catch (NumberFormatException ex) {
                // "12.9" fails parseInt, becomes 12.9 and truncates to 12, and "-3.7" gives -3.
                // Values beyond int range clamp, so "3000000000" gives 2147483647.
                double ret = StringUtils.parseDoubleSafe(str);
                if (ret != 0) {
                    val = (int) ret;
                }
            }
        }
        return val;
    }
    
    /**
     * @param str
     *            The input string to a long or 0 if the input string cannot be successfully converted to a long
     */
    public static long parseLongSafe(String str) {
        long val = 0;
        if (str != null) {
            try {
                val = Long.parseLong(str);
            } catch (NumberFormatException ex) {
                // Same fallback as parseIntSafe, so "1e3" gives 1000 and "2.5" gives 2.
                double ret = StringUtils.parseDoubleSafe(str);
                if (ret != 0) {
                    val = (long) ret;
                }
            }
        }
        return val;
    }
    
    /**
     * 判断是否为空字符串。空白字符串或者Null都认为是空字符串
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().equals("");
    }
    
    /**
     * Format is <millis>-<user_id><uuid>, with no separator between the user id and the
     * 36-character UUID, so user 42 gives "<millis>-42" followed by the UUID.
     */
    public static String generateIdWithCode(int user_id) {
        StringBuffer sbFileName = new StringBuffer();
        sbFileName.append(System.currentTimeMillis());
        sbFileName.append("-");
        sbFileName.append(user_id);
        sbFileName.append(UUID.randomUUID());
        return sbFileName.toString();
    }
    
    public static String generateId() {
        StringBuffer sbFileName = new StringBuffer();
        sbFileName.append(System.currentTimeMillis());
        sbFileName.append("-");
        sbFileName.append(UUID.randomUUID());
        return sbFileName.toString();
    }
    
    /**
     * Parses only the single character after the first "-", so "123-456" gives 4. For generated
     * ids that is the first UUID character or the first user-id digit, and a hex letter gives 0.
     */
    public static int parseIdSegment(String id) {
        int ret = 0;
        if (!StringUtils.isBlank(id)) {
            int iStart = id.indexOf("-");
            if (iStart != -1 && iStart + 1 < id.length()) {
                ret = StringUtils.parseIntSafe(id.substring(iStart + 1, iStart + 2));
            }
        }
        return ret;
    }
    
    /**
     * False for a null context or when there is no active network; otherwise the active network's
     * isAvailable decides.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean bRet = false;
        if (context != null) {
            // See if network looks to be available
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            if (activeInfo != null) {
                bRet = activeInfo.isAvailable();
            }
        }
        return bRet;
    }
    
    private static String[] SCHEME_PREFIXES = {"http://", "https://", "rtsp://"};
    public final static String ensureHttpPrefix(String url) {
        boolean hasPrefix = url.startsWith("ftp") || url.startsWith("Ftp");
        if (hasPrefix) {
            return url;
        }
        
        for (int i = 0; i < SCHEME_PREFIXES.length; i++) {
            if (url.regionMatches(true, 0, SCHEME_PREFIXES[i], 0, SCHEME_PREFIXES[i].length())) {
                if (!url.regionMatches(false, 0, SCHEME_PREFIXES[i], 0, SCHEME_PREFIXES[i].length())) {
                    url = SCHEME_PREFIXES[i] + url.substring(SCHEME_PREFIXES[i].length());
                }
                hasPrefix = true;
                break;
            }
        }
        if (!hasPrefix) {
            url = SCHEME_PREFIXES[0] + url;
        }
        return url;
    }
    //在地址中判断是不是gif图片
    public static boolean isGifUrl(String url) {
		// Case-insensitive: "a.GIF" and "a.gif&w=1" match, but "a.gif?w=1" does not.
		return !TextUtils.isEmpty(url) && (url.toLowerCase().endsWith(".gif") || url.toLowerCase().contains(".gif&"));
	}
    //在地址和类型中判断是不是gif图片
    public static boolean isGifType(String imageType, String imgUrl) {
		boolean isGif = false;
		// An explicit type of "gif", in any case, wins; otherwise the URL decides.
		if (!TextUtils.isEmpty(imageType) && TextUtils.equals(imageType.toLowerCase(), "gif")) {
			isGif = true;
		} else {
			isGif = isGifUrl(imgUrl);
		}
		return isGif;
	}
    //获取属性
	public static int getIntAttribute(XmlPullParser parser, String name) {
		int ret = 0;
		try {
			// Reads the attribute with an empty namespace; a missing, empty or non-integer value
			// gives 0.
			String value = parser.getAttributeValue("", name);
			if (!TextUtils.isEmpty(value)) {
				ret = Integer.parseInt(value);
			}
		} catch (NumberFormatException e) {

		}
		return ret;
	}
}
