/*
 * Displays avatar images through the Universal Image Loader singleton with one of two preset
 * option sets, square or circular. It also offers helpers to query an image in, or evict it from,
 * the loader's memory and disk caches. init must run before display so the option sets exist.
 * Every display passes the shared ImageShownListener, so fade-in bookkeeping is common to all
 * avatar views. ImageLoader itself must already be configured, since each method goes through
 * ImageLoader.getInstance().
 */
package com.nd.android.chat.util;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nd.android.u.AppConstants;
import com.nd.android.u.allcommon.R;

public class HeadImageLoader {
   public static final String TAG = HeadImageLoader.class.getSimpleName();

   private static Context appContext = null;
   public static DisplayImageOptions defaultOptions = null;
   private static DisplayImageOptions sharedOptions = null;
   public static DisplayImageOptions circleOptions = null;

   public static ImageLoadingListener loadingListener = new ImageShownListener();

   protected HeadImageLoader() { }

   /**
    * A repeated call only logs a warning and keeps the first options. Only the application context
    * is stored, so an activity passed in is not held.
    */
   public static synchronized void init(Context context) {
        if (appContext != null && defaultOptions != null) {
            Log.w(TAG, "Try to initialize HeadImageLoader which had already been initialized before.");
        } else {
            appContext = context.getApplicationContext();
            // Disk cache rooted at the app's own "head" cache folder, handed to the downloader as
            // its extra object in both option sets.
            UnlimitedDiskCache discCache = new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(appContext,"head"));
            // Loading, empty-url and failure placeholders all use the same default head drawable;
            // images are cached both in memory and on disk.
            defaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(AppConstants.defaultHeadDrawable).showImageForEmptyUri(AppConstants.defaultHeadDrawable).showImageOnFail(AppConstants.defaultHeadDrawable)
                    .cacheInMemory(true).cacheOnDisk(true).extraForDownloader(discCache).build();
            // 创建圆形头像的配置
            circleOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.face_default_circle).showImageForEmptyUri(R.drawable.face_default_circle).showImageOnFail(R.drawable.face_default_circle)
                    .cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
                    .extraForDownloader(discCache).build();
        }
    }

    /**
     * Before init the chosen options are null. An OutOfMemoryError raised while starting the load
     * is caught and printed instead of propagating.
     */
    public static void display(String url, ImageView imageView, boolean circle) {
      try{
          DisplayImageOptions options = circle ? circleOptions : defaultOptions;
          ImageLoader.getInstance().displayImage(url, imageView, options, loadingListener);
        }catch(OutOfMemoryError e){
          e.printStackTrace();
        }
    }

    /**
     * Evicts url from both the memory and the disk cache, so the next display has to load it anew.
     */
    public static void removeCache(String url) {
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
    }

    /** Path of url's file in the disk cache, or null while it is not there. */
    public static String cachedPath(String url) {
        java.io.File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        return file == null ? null : file.getPath();
    }

    /** url's bitmap in the memory cache, or null. */
    public static android.graphics.Bitmap cachedBitmap(String url) {
        java.util.List<android.graphics.Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        return bitmaps.isEmpty() ? null : bitmaps.get(0);
    }
}
