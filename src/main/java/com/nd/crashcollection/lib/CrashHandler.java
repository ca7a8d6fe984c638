/*
 * Catches uncaught exceptions process-wide. `init` installs the singleton as the default handler,
 * except in debuggable builds, and starts `UploadCrashInfoService` to send earlier reports. On a
 * crash it shows a toast from a helper thread if the main thread crashed, then gathers package and
 * Build fields into `extraInfo`. It builds a `CrashInfo` from the trace and this data and saves it
 * through `CrashStore`. A main-thread crash then waits three seconds before handing off to the
 * previous handler (API 17+) or killing the process. The singleton keeps the Context and the
 * `extraInfo` map across calls.
 */
package com.nd.crashcollection.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CrashHandler implements UncaughtExceptionHandler{
    /**
     * The instance is created eagerly and the constructor is private, so `getInstance` always
     * returns this same object.
     */
    private static CrashHandler instance = new CrashHandler();
    /**
     * `collectDeviceInfo` fills this map and `buildReport` reads it. It is never cleared, so later
     * collections overwrite the same keys.
     */
    private Map<String, String> extraInfo = new HashMap<String, String>();
    private UncaughtExceptionHandler defaultHandler;
    Context context;

    private boolean isDebuggable(Context context){
        // Tests the `FLAG_DEBUGGABLE` bit of the application flags, which is set for debuggable
        // builds.
        final boolean debug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        return debug;
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    private CrashHandler(){

    }

    /**
     * Must run before any crash. The context saved here is used by every later step, and when the
     * debuggable check returns early it stays null and no handler is installed. Any exception is
     * swallowed, which also leaves the earlier handler in place.
     */
    public void init(Context context){
        try
        {
        	// 调试版本不启用崩溃收集
        	if(this.isDebuggable(context)){
        		return;
        	}

        	this.context = context;
        	// The previous handler is captured before replacement so that it can still be chained
        	// to afterwards.
        	defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        	Thread.setDefaultUncaughtExceptionHandler(this);
        	// Every successful `init` starts an upload pass for records saved by earlier crashes.
        	context.startService(new Intent(context, UploadCrashInfoService.class));
        }
        catch (Exception ex)
        {
        
        } 
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash is on the main thread when the thrown-on thread is the main looper's thread.
        boolean inMainThread = (Looper.getMainLooper().getThread() == thread);
        // `handleException` returns false only for a null throwable. In that case the previous
        // handler, if any, gets the crash. Otherwise a main-thread crash takes the wait-and-exit
        // path. A handled crash on another thread stops here and only that thread ends.
        if (!handleException(ex, inMainThread) && defaultHandler != null){
            defaultHandler.uncaughtException(thread, ex);
        }
        else if(inMainThread){
            try {
                // The three-second pause gives the toast time to appear before the process goes
                // away.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            // From API 17 the saved handler ends the process. Below that, the process is killed
            // directly and then exited.
            if(android.os.Build.VERSION.SDK_INT >= 17)
                defaultHandler.uncaughtException(thread, ex);
            else{
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }
    }

    private boolean handleException(Throwable ex, boolean inMainThread){
        if (ex == null)
            return false;

        // A toast needs a Looper, and the main thread is stuck in this handler. So a new thread
        // prepares its own Looper, and `loop()` keeps that thread alive until the process dies.
        if(inMainThread)
        	new Thread(){
	            @Override
	            public void run()
	            {
	                Looper.prepare();
	                Toast.makeText(context, "程序发生错误即将退出!", Toast.LENGTH_LONG).show();
	                Looper.loop();
	            }
        	}.start();

        // Device info is collected before saving so that `buildReport`, called inside
        // `saveCrashInfo`, includes it.
        collectDeviceInfo();
        saveCrashInfo(ex);

        return true;
    }

    /**
     * 收集程序崩溃的设备信息
     */
    private void collectDeviceInfo() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if(packageInfo != null){
                // A missing version name is recorded as the literal text "null".
                String versionName = "null";
                if(packageInfo.versionName == null){
                    versionName = "null";
                }
                else{
                    versionName = packageInfo.versionName;
                }
                String versionCode = packageInfo.versionCode + "";
                extraInfo.put("versionName", versionName);
                extraInfo.put("versionCode", versionCode);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e(CrashHandler.class.getSimpleName(), "an error occured when collect package info", e);
        }
        // Reflects over every field declared on `Build` (for example MODEL or BRAND) and reads
        // each with a null receiver. A field that cannot be read is logged and skipped without
        // stopping the loop.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields){
            try{
                field.setAccessible(true);
                extraInfo.put(field.getName(), field.get(null).toString());
                Log.d(CrashHandler.class.getSimpleName(), field.getName() + " : " + field.get(null));
            }
            catch (Exception e){
                Log.e(CrashHandler.class.getSimpleName(), "an error occured when collect crash info", e);
            }
        }
    }

    private void saveCrashInfo(Throwable ex) {
        String stackTrace = getStackTraceString(ex);
        // The crash type is the first line of the trace, for example
        // "java.lang.IllegalStateException: bad state".
        String crashType = stackTrace.substring(0, stackTrace.indexOf('\n'));

        CrashInfo crashInfo = new CrashInfo();
        crashInfo.setAndroidSdk(android.os.Build.VERSION.SDK_INT);
        crashInfo.setAndroidRelease(android.os.Build.VERSION.RELEASE);
        crashInfo.setLanguage(Locale.getDefault().getLanguage());
        // The version code is -1 when the package cannot be found. It feeds both the record and
        // the stack hash.
        int appVersion = getVersionCode(context);
        crashInfo.setAppVersion(appVersion);
        crashInfo.setNetworkType(getNetworkType(context));
        crashInfo.setCrashType(crashType);
        crashInfo.setCrashInfo(buildReport(stackTrace));
        // Hashing version plus full trace gives the same crash in the same version the same hash,
        // while another version yields a different one.
        crashInfo.setStackHash(appVersion, stackTrace);
        long crashTime = System.currentTimeMillis();
        // Stored in whole seconds, e.g. 1700000123456 ms becomes 1700000123 s, with the fraction
        // dropped.
        crashInfo.setCrashTime(TimeUnit.MILLISECONDS.toSeconds(crashTime));
        
        CrashStore ds = new CrashStore(this.context);
        ds.save(crashInfo);
    }

    /**
     * 获取 Manifest 中的版本号
     */
    private int getVersionCode(Context context) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return (packageInfo == null ? -1 : packageInfo.versionCode);
    }
    
    private String getNetworkType(Context context) {
        // Returns the active network's type name, such as "WIFI" or "MOBILE", or "unknown" when
        // there is no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "unknown";
        } else {
            return info.getTypeName();
        }
    }
    
    /**
     * Writes the top-level trace, then walks the `getCause` chain and appends each cause's full
     * trace after it.
     */
    private String getStackTraceString(Throwable exception){
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        exception.printStackTrace(printWriter);
        Throwable cause = exception.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = stringWriter.toString();
        return result;
    }
    
    /**
     * The report is one "key=value" line per `extraInfo` entry, a blank line, then the trace.
     * `HashMap` iteration means the key order is not fixed.
     */
    private String buildReport(String stackTrace){
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        builder.append("\n");
        builder.append(stackTrace);
        return builder.toString();
    }
}
