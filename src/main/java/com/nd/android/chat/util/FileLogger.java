/*
 * Logs to logcat and appends lines to a per-day log file. Each message is prefixed with the
 * caller's thread, source file, line and method, found by walking the current stack. The caller
 * lookup also stores the caller's class in the static lastCallerClass, which debug and error use
 * as the tag when none is given, so the lookup has to run before the tag check. The file writer
 * swallows every exception, so writing a log line does not throw into the caller.
 */
package com.nd.android.chat.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileLogger {
    private static FileLogger instance = null;
    public static String lastCallerClass = "";
    
    /**
     * Created lazily on first use; the instance holds no state of its own, since every field is
     * static.
     */
    private static FileLogger getInstance() {
        if (instance == null) {
            instance = new FileLogger();
        }
        return instance;
    }
    
    /**
     * Frames are skipped while they are native, belong to Thread (getStackTrace itself) or belong
     * to FileLogger, so the first frame left is whoever called debug, error or writeToLogFile. The
     * result looks like "[ main: Foo.java:42 onClick ]", or null if no frame is left.
     */
    private String buildCallerInfo() {
        String ret = null;
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts != null) {
            for (StackTraceElement st : sts) {
                if (st.isNativeMethod()) {
                    continue;
                }
                if (st.getClassName().equals(Thread.class.getName())) {
                    continue;
                }
                if (st.getClassName().equals(this.getClass().getName())) {
                    continue;
                }
                lastCallerClass = st.getClassName();
                ret = "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " "
                        + st.getMethodName() + " ]";
                break;
            }
        }
        return ret;
    }
        
    public static void debug(String TAG,String msg){
    	debug(TAG,msg,null);
    }
    
    public static void debug(String TAG, String msg, Throwable t) {
        String info = getInstance().buildCallerInfo();
        if (info != null) {
            msg = info + " - " + msg;
        }
        // An empty or null tag falls back to the caller class found just above, so debug(null,
        // "x") is tagged with the caller's class name.
        if(TextUtils.isEmpty(TAG)){
            TAG = lastCallerClass;
        }
        if (t == null) {
            Log.d(TAG, msg);
        } else {
            Log.d(TAG, msg, t);
        }
    }
    
    public static void error(String TAG,String msg){
    	error(TAG,msg,null);
    }
    
    public static void error(String TAG, String msg, Throwable t) {
        String info = getInstance().buildCallerInfo();
        if (info != null) {
            msg = info + " - " + msg;
        }
        if(TextUtils.isEmpty(TAG)){
            TAG = lastCallerClass;
        }
        if (t == null) {
            Log.e(TAG, msg);
        } else {
            Log.e(TAG, msg, t);
        }
    }
    
    public static void writeToLogFile(Context ctx, String msg) {
        try {
            FileOutputStream out = null;
            try {
            	Calendar now = Calendar.getInstance();
            	String time = new SimpleDateFormat("HH:mm:ss").format(now.getTime());
            	time = "[" + time + "]";
            	String info = getInstance().buildCallerInfo();
            	if (!TextUtils.isEmpty(info)) {
            		msg = time + info + " - " + msg;
            	} else {
            		msg = time + msg;
            	}
                // Keeps one entry per line with a CRLF ending; a message that already ends in CRLF
                // does not get a second one.
                if (!msg.endsWith("\r\n")) {
                    msg += "\r\n";
                }
                File f = getLogFile(ctx,now);
                if (f != null) {
                	 // Opened in append mode, so every write on the same day accumulates in the
                	 // one file named after that date.
                	 out = new FileOutputStream(f, true);
                	 out.write(msg.getBytes());
                }
               
            } catch (FileNotFoundException e2) {
            	
            } catch (IOException e1) {
            	
            } finally {
                try {
                	if(out != null)
                	{
                		out.close();
                	}
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds <cache dir>Log/<yyyy-MM-dd>.log, preferring the external cache dir and falling back
     * to the internal one; "Log" is appended to the directory string as given. Returns null when
     * no directory path is available or the file cannot be created.
     */
    private static File getLogFile(Context ctx,Calendar now) {
        String name = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()) + ".log";
        String dir = CacheDirUtils.getExternalCacheDirPath(ctx);
        StringBuilder path = new StringBuilder(dir != null?dir:"");
        if(path.length() == 0){
        	path.append(CacheDirUtils.getCacheDirPath(ctx));//当没有可用的外部存储,则写入内部缓存目录
        }
        File file = null;
        if (path.length() != 0) {
            path.append("Log").append(File.separator);
            File dirs = new File(path.toString());
            if (!dirs.exists()) {
            	dirs.mkdirs();
            }
            path.append(name);
            file = new File(path.toString());
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    file = null;
                }
            }
        }
        return file;
    }
    
    
}
