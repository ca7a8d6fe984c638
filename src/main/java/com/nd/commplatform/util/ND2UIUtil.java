/*
 * Static helpers for the UI layer: password rule checks, device and network queries, date parts
 * read from the SDK's getAppSecret string, file size formatting, a cached screen class and
 * whole-file UTF-8 read and write. The only shared state is ND2UIConstant.screenClass, which
 * getScreenClass fills once.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.r.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ND2UIUtil {
	private static int[] defaultFriendRequests = { R.string.nd_add_friend_default_request_1,
			R.string.nd_add_friend_default_request_2, R.string.nd_add_friend_default_request_3,
			R.string.nd_add_friend_default_request_4, R.string.nd_add_friend_default_request_5,
			R.string.nd_add_friend_default_request_6 };

	/**
	 * Stops at the first character that is neither digit nor letter, so abc_12 stops at the
	 * underscore. Character.isLetter accepts letters of any script, including Chinese.
	 */
	public static boolean hasNonAlphanumeric(String st) {
		boolean ret = false;
		for (int i=0; i<st.length(); i++) {
			char c = st.charAt(i);
			if (!(Character.isDigit(c) || Character.isLetter(c))) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Null or blank input is rejected first, so the later checks never see null. containsChinese
	 * is needed because hasNonAlphanumeric counts Chinese characters as letters. abc12 fails on
	 * length, while abc123 passes.
	 */
	public static boolean isValidPassword(String password) {
		boolean ret = true;
		if (((password == null) || (password.trim().equalsIgnoreCase(""))) ||
				(((password.length()<6) || (password.length()>12)) 		   ||	// password number should in range of 6 - 12
				(containsChinese(password)==true)                          ||   // can't contains chinese
				(containsSpace(password)==true) 						   ||   // can't contains space
				(hasNonAlphanumeric(password)==true)) 				   ){   // can't have non alphanumeric)
				        ret = false;
		}
		return ret;
	}
	
	public static boolean containsChinese(String password) {
		 // Matches one character from U+4E00 to U+9FA5 in the CJK Unified Ideographs block; null
		 // or blank input returns false.
		 String regex = "[\u4E00-\u9FA5]";
		 boolean ret = false;
		 if (password!=null&&(password.trim().equalsIgnoreCase("")==false)) {
			 for(int i=0; i<password.length(); i++) {
				 String temp = password.substring(i,i+1);
			     if (Pattern.matches(regex, temp)) {
			    	 ret = true;
			    	 break;
			     }
		 }
	}
	 return ret;	
}
	
	public static boolean containsSpace(String password) {
		boolean ret = false;
		// Only the ASCII space counts; tabs and other whitespace are not detected.
		if ((password!=null) && (password.indexOf(" ")!= -1)) {
			ret=true;
		}
		return ret;
	}
	
	public static String getSubscriberId(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
		return mTelephonyMgr.getSubscriberId();
	}
	
	public static int getSdkVersion() {
		return Integer.parseInt(Build.VERSION.SDK);
	}
	
	/**
	 * Uses the first four characters as the year when the string is long enough, otherwise the
	 * device year. A non-numeric prefix throws NumberFormatException.
	 */
	public static int getServerYear() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		if(NdCommplatformSdk.getInstance().getAppSecret() != null){
			if(NdCommplatformSdk.getInstance().getAppSecret().length() >= 4){
				String yearStr = NdCommplatformSdk.getInstance().getAppSecret().substring(0, 4);
				year = Integer.parseInt(yearStr);	
			}
		}
		return year;
	}
	
	public static int getServerMonth() {
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH);
		if(NdCommplatformSdk.getInstance().getAppSecret() != null){
			if(NdCommplatformSdk.getInstance().getAppSecret().length() >= 7){
				String monthStr = NdCommplatformSdk.getInstance().getAppSecret().substring(5, 7);
				month = Integer.parseInt(monthStr);

				// Characters 5 and 6 hold a one-based month, so 03 becomes 2 to match Calendar's
				// zero-based MONTH used in the fallback.
				month -= 1;
			}
		}
		return month;
	}
	
	public static int getServerDay() {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if(NdCommplatformSdk.getInstance().getAppSecret() != null){
			if(NdCommplatformSdk.getInstance().getAppSecret().length() >= 10){
		       // Characters 8 and 9 give the day of month; characters 4 and 7 are read by none of
		       // the three methods.
		       String dayStr = NdCommplatformSdk.getInstance().getAppSecret().substring(8, 10);
		       day = Integer.parseInt(dayStr);
			}
		}
		return day;
	}
	
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Requires Wi-Fi to be both available and connected; other network types are ignored.
        if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isAvailable()  && mWiFiNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
	}
	
	/**
	 * check size
	 */
	public static boolean isSizeOutOfRange(long size) {
		boolean ret = false;
		// 20971520 is 20 × 1024 × 1024, so negative sizes and sizes of 20 MiB or more count as out
		// of range.
		if (size < 0 || size >= 20971520) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Switches unit once the value would reach 500 of the current unit, so 2048 gives 2.00KB and
	 * 600000 gives 0.57MB. The divisors are 1024, 1024² and 1024³.
	 */
	public static String formatFileSize(long size){
		DecimalFormat df = new DecimalFormat("0.00");
		String fileSizeString;
		if(size < 512L){
			fileSizeString = String.valueOf(size) + "B";
		}
		else if(size < 512000L){
			fileSizeString = String.valueOf(df.format((float)size / 1024.0F)) + "KB"; 
		}
		else if(size < 524288000L){
			fileSizeString = String.valueOf(df.format((float)size / 1.048576E06F)) + "MB"; 
		}
		else{
			fileSizeString = String.valueOf(df.format((float)size / 1.0737418E09F)) + "GB"; 
		}
		
		return fileSizeString;
	}
	
	public static int getScreenClass(Context ctx){
		// Returns the stored class once computed; -1 means not yet known.
		int clazz = ND2UIConstant.screenClass;
		if(clazz != -1){
			return clazz;
		}
		
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		int longEdge = width;
		if(width < height){
			longEdge = height;
		}
		// The long edge decides: 800×480 gives class 2 and 480×320 gives class 1. An app whose id
		// equals specialTypeId gets class 1 on any screen.
		if(NdCommplatformSdk.getInstance().getAppId() == ND2UIConstant.specialTypeId && longEdge > 480 ){
			clazz = 1;
		}
		else if(longEdge > 480){
			clazz = 2;
		}
		else{
			clazz = 1;
		}
		ND2UIConstant.screenClass = clazz;
		
		return clazz;
		
	}
	
	
	/**
	 * Reads in 1024-byte chunks, copying into a new array each time, and decodes the whole as
	 * UTF-8. Returns null if the file is missing or reading fails.
	 */
	public static String readFileToString(String filePath) {
		String result = null;
			
			try {
				File cacheFile = new File(filePath);

				FileInputStream inputStream = new FileInputStream(cacheFile);

				byte[] buffer = new byte[1024];
				byte[] bytestotal = new byte[0];
				byte[] newBytestotal;

				int count = -1;
				while ((count = inputStream.read(buffer)) != -1) {
					newBytestotal = new byte[bytestotal.length + count];
					System.arraycopy(bytestotal, 0, newBytestotal, 0,
							bytestotal.length);
					System.arraycopy(buffer, 0, newBytestotal, bytestotal.length,
							count);
					bytestotal = newBytestotal;
				}
				inputStream.close();
				result = new String(bytestotal, "utf-8");
			} catch (FileNotFoundException ex) {
				result = null;
			} catch (UnsupportedEncodingException e) {
				result = null;
			} catch (IOException e) {
				result = null;
			}

			return result;

	}
		
	/**
	 * Replaces any existing file with the JSON text encoded as UTF-8. Failures are printed, not
	 * thrown, so callers cannot tell whether the write happened.
	 */
	public static void writeJsonToFile(String filePath, JSONObject json){		
			File file = new File(filePath);
			try {
				if(file.exists() == true){
					file.delete();
				}
				file.createNewFile();
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					fos.write(json.toString().getBytes("utf-8"));
					fos.flush();
					fos.close();
					
					
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
					
				} catch (IOException e) {
					e.printStackTrace();
					
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
				
		}
	
}
