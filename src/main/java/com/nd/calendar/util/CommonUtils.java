/*
 * Static helpers with no state of their own. The date methods pass their arguments to DateUtil and
 * return its result unchanged. The other methods use the platform directly. PackageManager queries
 * check whether a package, activity or content provider exists, and launchIfInstalled and
 * openAppSettings build on these checks. Display metrics turn dp into pixels, and small routines
 * build an MD5 hex string, percent-encode text and clear WebView cookies. Many platform calls
 * catch their failures and return false, 0, an empty string or nothing.
 */
package com.nd.calendar.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ralrazo.CommData.DateInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class CommonUtils {

	public final static Date parseDate(String s) {
		return DateUtil.parseDate(s);
	}
	
	public final static String formatDate(Date d) {
		return DateUtil.formatDate(d);
	}
	
	public final static String formatDateTime(Date d) {
		return DateUtil.formatDateTime(d);
	}

	public static String hashString(String s) {
		return DateUtil.hashString(s);
	}

	public static String getCurrentKey() {
		return DateUtil.getCurrentKey();
	}

	public static DateInfo shiftDays(int offset, DateInfo d) {
		return DateUtil.shiftDays(offset, d);
	}

	/**
	 * Convert dp to pixel value.
	 */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 3 dp
		// at density 1.5 gives 4.5 + 0.5 = 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Converts a dp value to its equivalent pixels.
	 */
	public static int dpToPixels(float dp) {
		// Unlike dpToPx this needs no Context, because applyDimension reads the system display
		// metrics; 10 dp at density 2.625 gives 26.25 + 0.5, which is cast to 26.
		float pixels = applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
		return (int) (pixels + 0.5f);
	}
	
	public static Typeface loadTypeface(Context context, String name) {
		return Typeface.createFromAsset(context.getAssets(), name);
	}
	
	/**
	 * Synchronized on the class, so concurrent calls run one at a time. The bytes come from the
	 * platform default charset, and "" is returned if MD5 is unavailable.
	 */
	public static synchronized String md5(String content) {
		try { 
			MessageDigest messageDigest = MessageDigest.getInstance("MD5"); 
			messageDigest.update(content.getBytes());
			byte[] digests = messageDigest.digest();
		
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digests.length; i ++) {
				// OR-ing with 0xFFFFFF00 keeps the byte in the low 8 bits and sets every higher
				// bit, so the hex string always has 8 digits and substring(6) leaves two lowercase
				// digits: 0x0A gives "ffffff0a" -> "0a", and -16 gives "fffffff0" -> "f0".
				sb.append(Integer.toHexString(0xFFFFFF00 | digests[i]).substring(6));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	
	public static float applyDimension(int unit, float value) {
		// Resources.getSystem() gives device-wide metrics, not those of any particular Context.
		return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
	}
	
	public final static boolean isValidDateString(String s) {
		return DateUtil.isValidDateString(s);
	}

    /** Starts the installed app of that package; false when it is not installed or has no launcher. */
    public static boolean launchIfInstalled(Context context, String packageName) {
        // An empty or unknown name skips the launch-intent lookup. A package without a launcher
        // activity yields a null intent, and both cases return false; exceptions from
        // startActivity are not caught.
        Intent intent = isPackageInstalled(context, packageName)
                ? context.getPackageManager().getLaunchIntentForPackage(packageName) : null;
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

	public final static Date truncateDate(Date d) {
		return DateUtil.truncateDate(d);
	}
	
	public static final Date parseDateString(String s) {
		return DateUtil.parseDateString(s);
	}
	
	public static final Date formatDateWith(Date d, String format) {
		return DateUtil.formatDateWith(d, format);
	}
	
	public static final Date truncateTime(Date d) {
		return DateUtil.truncateTime(d);
	}
	
	public static final boolean isLunarDate(String mmdd) {
		return DateUtil.isLunarDate(mmdd);
	}
	
	public static DateInfo normalizeDate(DateInfo date) {
		return DateUtil.normalizeDate(date);
	}
	
	public static boolean isSameDay(DateInfo d1, DateInfo d2) {
		return DateUtil.isSameDay(d1, d2);
	}
	
	public static boolean isActivityMissing(Context context, Intent intent) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// A null resolution or any thrown exception both count as missing, so true means the
			// intent cannot be started as given.
			ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
			if (resolveInfo == null) {
				return true;
			}
			
		} catch (Exception e) {
			return true;
		}
		return false;
	}
	
	public static void openAppSettings(Context context, String packageName) {
		try {
			Intent intent = new Intent();
	        final int apiVersion = Build.VERSION.SDK_INT;
	        // From API 9 the per-app details screen is opened with a package: URI. Older releases
	        // target the settings app's InstalledAppDetails component, which takes the name from
	        // an extra keyed "pkg" on API 8 and "com.android.settings.ApplicationPkgName" below
	        // that.
	        if (apiVersion >= 9) {
	            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	            intent.setData(Uri.fromParts("package", packageName, null));
	        } else {
	        	final String appPkgName = (apiVersion == 8 ? "pkg"
	                    : "com.android.settings.ApplicationPkgName");
	            intent.setAction(Intent.ACTION_VIEW);
	            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
	            intent.putExtra(appPkgName, packageName);
	        }
	        context.startActivity(intent);
		} catch (Exception e) {
			// If that start fails, development settings are tried and then the main settings
			// screen; a failure of the last start reaches the caller.
			try {
				context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
			} catch (Exception ee) {
				context.startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		}
	}
	
	/**
     * Checks if the app is installed.
     * 
     * @param packageName or package id
     * @return true if the app is installed, false otherwise.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
		boolean result = false;
		// TextUtils.isEmpty treats null like "", so both give false with no lookup.
		// GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept.
		if (!TextUtils.isEmpty(packageName)) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
						packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				if (appInfo != null) {
					result = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				result = false;
			}
		}
		return result;
	}
    
    public static boolean isProviderInstalled(Context context, String authority) {
    	try {
            // A null ProviderInfo or any exception means no provider answers to that authority.
            ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(authority, 0);
            if (providerInfo == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
	}
    
    /**
     * Checks if the app is installed on external storage.
     */
    public static boolean isSystemApp(Context context, String packageName) {
		ApplicationInfo applicationInfo;
		try {
			PackageManager packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			// The result is only whether FLAG_EXTERNAL_STORAGE is set; an unknown package logs the
			// stack trace and gives false.
			return (applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
    
	/**
	 * Gets application context from a context, falling back to the given one.
	 */
	public static Context getAppContext(Context co) {
		// The given context is the fallback when it has no application context.
		Context c = co.getApplicationContext();
		if (c != null) {
			return c;
		}
		return co;
	}
	
	public static int getDrawableId(Context context, String name) {
		int resourceId = 0;

		try {
			Resources res = context.getResources();
			// getIdentifier gives 0 for an unknown drawable name, and a thrown exception also
			// leaves 0, so callers test for 0.
			resourceId = res.getIdentifier(name, "drawable",
					context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resourceId;
	}
	
	public static String urlEncode(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i ++) {
			char c = s.charAt(i);
			
			// A char is never negative, so every char up to 255 is copied unchanged, including
			// spaces and characters such as &, = and %.
			if (c >= 0 && c <= 255) {
				sb.append(c);
			} else {
				// Only chars above 255 reach here; if encoding throws, b stays empty and the char
				// is dropped.
				byte[] b = new byte[0];
				try { 
					b = Character.toString(c).getBytes("UTF-8");
				} catch (Exception ex) {
				} 
				
				for (int j = 0; j < b.length; j++) { 
					int k = b[j];
					
					// Java bytes are signed, so adding 256 maps -28 to 228, printed as E4. UTF-8
					// bytes of chars above 0x7F are all 0x80 or more and print as two digits:
					// U+20AC becomes %E2%82%AC.
					if (k < 0)
						k += 256;
					
					sb.append("%" + Integer.toHexString(k).toUpperCase());
				} 
			}
		}
		
		return sb.toString();
	}
	
	public static void clearCookies(Context context) {
		try {
			// createInstance has to run before CookieSyncManager.getInstance. sync then writes the
			// removal out, and any exception is only logged.
			CookieSyncManager.createInstance(context.getApplicationContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
