/*
 * Resolves, and where needed creates, the app's storage locations: database files, folders under
 * .YuanWeather on external storage, and cache or private directories chosen by whether external
 * storage is mounted. The helpers built on getCalendarDir return an empty string when no external
 * path is found. The cache helpers share one fallback order: the app's external cache first, then
 * .YuanWeather on the external root, then internal cache.
 */
package com.nd.calendar.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.nd.calendar.util.CommonUtils;

import java.io.File;
import java.io.FilenameFilter;

public class FileHelper {

	private static final String LOADING_IMG_CACHE = "loadingImgCache";

	public final static String CALENDAR_DIR    = ".YuanWeather";
	public final static String IMAGE_CACHE_DIR = "imageCache";
	public final static String THUMB_DIR       = "thumb";
	public final static String SKIN_DIR        = "skin";
	public final static String TEMP_DIR        = "temp";
	public static final String SOFT_DOWN_DIR   = "softdown";
	public static final String ELEC_ICON_DIR  ="elecIcon";
	public static final String VOICE_DIR  ="voice";
	public static final String POST_CACHE  ="postCache";
	public static final String LIBS_DIR =  "libs";
	public static final String UIBK_DIR = "UiBk";
	public static final String ICON_DIR = "Icon";

	/**
	 * 获取数据库文件
	 * 
	 * @param filename 数据库文件名
	 * @return 数据库文件
	 */
	public static File getDataBaseFile(Context ctx, String filename) {
		return CommonUtils.getAppContext(ctx).getDatabasePath(filename);
	}
	
	/**
	 * Inserts the version just before the last dot, so ("city.db", 3) gives "city3.db"; a name
	 * with no dot yields null.
	 */
	public static String getDBNameWithVer(String oriName, int dbPakVersion){
		int i = oriName. lastIndexOf('.');
		if (i > -1) {
			return new StringBuilder(oriName).insert(i, String.valueOf(dbPakVersion)).toString();
		}
		return null;
	}
	
	
	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED, and an empty string
	 * otherwise.
	 */
	public static String getSDPath(){
		boolean sdCardExist = Environment.getExternalStorageState()   
		        .equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
		if (sdCardExist)   
		  return Environment.getExternalStorageDirectory().toString(); //获取根目录 
		return "";
	}
	/**
	 * 获取保存于天气根目录下的dir目录的绝对路径
	 */
	public static String getCalendarDir(String dir) {
		// Creates .YuanWeather and then dir one level at a time with mkdir. An empty dir returns
		// the root itself, and an unmounted card returns an empty string.
		String calendarDir = "";
		
		String ss = getSDPath(); 
				
		if(!TextUtils.isEmpty(ss)) {
			File calendar = new File(ss, FileHelper.CALENDAR_DIR);
			if (!calendar.exists()) {
				calendar.mkdir();
			}
			if(!TextUtils.isEmpty(dir)) {
				File subCalendar = new File(calendar.getAbsolutePath(), dir);
				if (!subCalendar.exists()) {
					subCalendar.mkdir();
				}
				calendarDir = subCalendar.getAbsolutePath();
			} else {
				calendarDir = calendar.getAbsolutePath();
			}
		}

		return calendarDir;
	}
	
	/**
	 * Same as getCalendarDir but skips the mount check; an exception while reading the external
	 * path leaves the result empty.
	 */
	private static String getCalendarDirWithoutMountCheck(String dir) {
		String calendarDir = "";
		
		String ss = "";
		
		try {
			ss = Environment.getExternalStorageDirectory().getAbsolutePath();
		} catch (Exception e) {
		}
		if(!TextUtils.isEmpty(ss)) {
			File calendar = new File(ss, FileHelper.CALENDAR_DIR);
			if (!calendar.exists()) {
				calendar.mkdir();
			}
			if(!TextUtils.isEmpty(dir)) {
				File subCalendar = new File(calendar.getAbsolutePath(), dir);
				if (!subCalendar.exists()) {
					subCalendar.mkdir();
				}
				calendarDir = subCalendar.getAbsolutePath();
			} else {
				calendarDir = calendar.getAbsolutePath();
			}
		}

		return calendarDir;
	}
	/**
	 * 获取保存于天气根目录下的thumb目录的绝对路径
	 */
	public static String getCalendarThumbDir() {
		return getCalendarDirWithoutMountCheck(FileHelper.THUMB_DIR);
	}

	/**
	 * 获取保存于天气根目录下的skin目录的绝对路径
	 */
	public static String getCalendarSkinDir() {
		return getCalendarDirWithoutMountCheck(FileHelper.SKIN_DIR);
	}
	
	public static String getWeatherVoiceDir(){
		return getCalendarDirWithoutMountCheck(FileHelper.VOICE_DIR);
	}

	public static String getCalendarUiBkDir(){
		String temp = FileHelper.getCalendarDir(FileHelper.UIBK_DIR);
		// When storage is unmounted, getCalendarDir gives an empty string, which has no UiBk in
		// it, so an empty string comes back here too.
		if(temp.indexOf(UIBK_DIR) == -1){
			return "";
		}
		return temp;
		
	}

	/**
	 * Uses the app-private directory from Context.getDir, which does not depend on external
	 * storage.
	 */
	public static File getCalendarElecIconDir(Context ctx){
		return ctx.getDir(ELEC_ICON_DIR, Context.MODE_PRIVATE);

	}
	
	
	/**
	 * Joins filename onto the parent of the files directory, the app data folder that contains
	 * files.
	 */
	public static String GetPhoneData(Context context,String filename){
    		return CommonUtils.getAppContext(context).getFilesDir().getParent() + File.separator+filename;

    }

	/**
	 * Uses the external app cache on API 8 and later, otherwise .YuanWeather on the external root,
	 * created if missing. When storage is unmounted, or nothing was chosen, the internal cache is
	 * used instead.
	 */
	public static File getCalendarCacheDir(Context context) {
		File cacheDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				cacheDir=context.getExternalCacheDir();
			}
            if (cacheDir == null) {
                cacheDir=new File(Environment.getExternalStorageDirectory(), FileHelper.CALENDAR_DIR);
                if(!cacheDir.exists()){
                    cacheDir.mkdirs();
                }
            }
		}
        if(cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

		return cacheDir;
	}
	/**
	 * Creates the named subfolder, including any parents, under whichever cache directory
	 * getCalendarCacheDir picked.
	 */
	private static File getCalendarCacheSub(Context context, String name) {
		File cacheDir = getCalendarCacheDir(context);
		File sub = new File(cacheDir, name);
		if (!sub.exists()) {
			sub.mkdirs();
		}
		return sub;
	}
	public static File getImageCacheFile(Context context) {
		return getCalendarCacheSub(context, IMAGE_CACHE_DIR);
	}
	
	
	/**
	 * Wraps getCalendarDir's path; when storage is unmounted, that path is empty.
	 */
	public static File getPostCacheFile(){
		return new File(FileHelper.getCalendarDir(FileHelper.POST_CACHE));
	}
	
	public static File getLibraryDir(Context context) {
		return context.getDir(LIBS_DIR, Context.MODE_PRIVATE);
	}
	/**
	 * While mounted, picks its base the same way getCalendarCacheDir does and then adds softdown.
	 * When unmounted, it uses the private softdown directory rather than the internal cache.
	 * Either result is created if missing.
	 */
	public static File getSoftDownDir(Context context) {	
		File dir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        File cacheDir = null;
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        		cacheDir=context.getExternalCacheDir();
        	}
            if(cacheDir==null){
              cacheDir=new File(Environment.getExternalStorageDirectory(), FileHelper.CALENDAR_DIR);
              if(!cacheDir.exists()){
               cacheDir.mkdirs();
              }
             }
                    
            dir = new File(cacheDir, SOFT_DOWN_DIR);
		} else {
			dir = context.getDir(SOFT_DOWN_DIR, Context.MODE_PRIVATE);
		}
        
        
        if(!dir.exists()){
        	dir.mkdirs();
        }
        
        return dir;
	}

	public static File getCalendarIconDir(Context context) {
		return getCalendarCacheSub(context, ICON_DIR);
	}
	
	/**
	 * Renames each .gif or .png file in the folder, matched after lowercasing, by appending
	 * extension to the whole name: with ".tmp", logo.PNG becomes logo.PNG.tmp.
	 */
	public static void changeImgsExtension(String arg, String extension) {
	    File dir = new File(arg);
	     
	    FilenameFilter pngFilter = new FilenameFilter() {
	     
	        @Override
	        public boolean accept(File dir, String name) {
	           return name.toLowerCase().matches("\\b.*\\.(gif|png)\\b");
	        };
	    };
	     
	    for (File result:dir.listFiles(pngFilter)) {
	        result.renameTo(new File(arg, result.getName()+extension));
	    }
	}
	
	/**
	 * The folder name depends on the branch. The external app cache and the internal cache both
	 * get a loadingImgCache subfolder, while the external-root fallback, also taken on a mounted
	 * card before API 8, uses .YuanWeather directly.
	 */
	public static File getLoadingCacheFile(Context context) {
        File cacheDir = null;
        String cacheName = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				cacheDir=context.getExternalCacheDir();
                cacheName = LOADING_IMG_CACHE;
			}
            if (cacheDir == null) {
                cacheDir=Environment.getExternalStorageDirectory();
                cacheName = CALENDAR_DIR;
            }
		}
        if(cacheDir == null) {
            cacheDir = context.getCacheDir();
            cacheName = LOADING_IMG_CACHE;
        }

        if (cacheDir != null && cacheName != null) {
            cacheDir = new File(cacheDir, cacheName);
        }
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
	}
}
