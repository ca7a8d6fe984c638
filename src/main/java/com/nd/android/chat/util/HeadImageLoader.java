package com.nd.android.chat.util;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.d.a.b.d_2;
import com.d.a.b.e_2;
import com.nd.android.u.AppConstants;
import com.nd.android.u.allcommon.R;

/**
 * Call init before display or removeCache, which read the static options it sets.
 */
public class HeadImageLoader {
   public static final String TAG = HeadImageLoader.class.getSimpleName();

   private static Context appContext = null;
   public static d_2 defaultOptions = null;
   private static d_2 sharedOptions = null;
   public static d_2 circleOptions = null;

   public static com.d.a.b.a.e loadingListener = new ImageShownListener();

   protected HeadImageLoader() { }

   /**
    * Synchronized so concurrent first calls build the options once; later calls only log a
    * warning.
    */
   public static synchronized void init(Context context) {
        if (appContext != null && defaultOptions != null) {
            Log.w(TAG, "Try to initialize HeadImageLoader which had already been initialized before.");
        } else {
            // Keeps the application context, so this static field holds no Activity.
            appContext = context.getApplicationContext();
            // This single discCache object is shared by both option sets.
            com.d.a.a.a.a.c discCache = new com.d.a.a.a.a.c(com.d.a.c.d.a(appContext,"head"));
            defaultOptions = new e_2()
                    .a(AppConstants.defaultHeadDrawable).b(AppConstants.defaultHeadDrawable).c(AppConstants.defaultHeadDrawable)
                    .a().b().a(discCache).c();
            // 创建圆形头像的配置
            circleOptions = new e_2()
                    .a(R.drawable.face_default_circle).b(R.drawable.face_default_circle).c(R.drawable.face_default_circle)
                    .a().b().a(new com.d.a.b.c.b_2())
                    .a(discCache).c();
        }
    }

    public static void display(String url, ImageView imageView, boolean circle) {
      try{
          // Both option fields stay null until init has run.
          d_2 options = circle ? circleOptions : defaultOptions;
          com.d.a.b.f.a().a(url, imageView, options, loadingListener);
        }catch(OutOfMemoryError e){
          e.printStackTrace();
        }
    }

    public static void removeCache(String url) {
        com.d.a.b.f.a().a(HeadImageLoader.defaultOptions, url);
        com.d.a.b.f.a().a(url);
    }
}
