/*
 * Runs the app's startup steps in order: app settings from a raw resource, crash reporting, the
 * default remind time, removing widgets, the image loader and the IM SDK. Errors in the first two
 * steps and in the image loader are caught and printed, so the later steps still run.
 */
package com.nd.yuanweather;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nd.calendar.util.RawResourceUtil;
import com.nd.crashcollection.lib.CrashHandler;
import com.nd.crashcollection.lib.UploadCrashInfoService;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.ScheduleManager;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.SystemAppMover;

import java.io.File;

import org.json.JSONObject;

public class AppInit {
    public static void init(Context context) {
        try {
            // Must come first: it stores the app id that the next line hands to the crash
            // uploader.
            initAppKey(context);

            UploadCrashInfoService.setAppCode(AppConfig.getAppId());
            CrashHandler.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ScheduleManager.getInstance().initDefaultRemindTime(context);
        SystemAppMover.removeWidgetsIfSystem(context);

        initImageLoader(context);

        LoginBridge.initImSdk(context);
    }

    private static void initAppKey(Context context) {
        try {
            // Reads the raw resource named appdefine as JSON; a missing key or non-numeric APPID
            // throws, is printed, and stops the settings after it from being stored.
            String json = RawResourceUtil.readRawText(context, "appdefine");
            JSONObject obj = new JSONObject(json);
            AppConfig.setAppId(Integer.valueOf(obj.getString("APPID")));
            // Keys and setters pair as written: API_KEY_CALENDAR goes to setChannel and CHANNEL to
            // setVendor.
            AppConfig.setChannel(obj.getString("API_KEY_CALENDAR"));
            AppConfig.setVendor(obj.getString("CHANNEL"));
            // SHOW_BANNER_AD is optional; when absent, AppConfig keeps its current value.
            if (obj.has("SHOW_BANNER_AD")) {
                AppConfig.setEnabled(obj.getBoolean("SHOW_BANNER_AD"));
            }  
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public static void initImageLoader(Context context) {
        try {
            File cacheDir = CalendarApp.getImageCacheDir(context);
            final int cacheSizeMB;
            // Disk cache budget is 50 MB with external storage mounted, else 5 MB; 50*1024*1024 is
            // 52428800 bytes.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSizeMB = 50;
            } else {
                cacheSizeMB = 5;
            }
            // The directory must exist before the disk cache is built on it.
            if(!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            
            // Three loader threads take tasks in FIFO order; disk files are named by MD5 in
            // cacheDir and memory holds an 8 MB LRU cache.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
               .threadPoolSize(3)
               .diskCacheSize(cacheSizeMB*1024*1024)
               .memoryCache(new LruMemoryCache(8*1024*1024)).memoryCacheSize(8*1024*1024).memoryCacheSizePercentage(13)
			   .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCache(new UnlimitedDiskCache(cacheDir))
			   .tasksProcessingOrder(QueueProcessingType.FIFO)
			   .build();
           // ImageLoader is a singleton and must be initialized before any image is displayed
           // through it.
           ImageLoader.getInstance().init(config);
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
}
