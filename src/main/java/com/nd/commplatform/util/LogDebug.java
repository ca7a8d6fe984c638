/*
 * Writes timestamped debug and error lines either to logcat or, by default, to a text file in a
 * folder on external storage. The file and its RandomAccessFile stream are opened lazily on the
 * first write and kept in static fields. Each write then seeks to the current file length, so new
 * lines are appended after earlier ones.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * 标题：打印记录调试信息
 * <p>
 * 需要权限 WRITE_EXTERNAL_STORAGE<br>
 * 
 * 增加timestamp，将日志内容输出到文件中，根据timestamp过滤查看
 */
public class LogDebug {
	
	private static String logFolder =  "sns"; 
	
	private static String logFileName = "log.txt";
	
	//文件记录的路径.
	private static final String logDir = Environment.getExternalStorageDirectory()+File.separator+logFolder+File.separator;
	//文件记录的路径+文件名称
	private static final String logFilePath = logDir+logFileName;
	
	private static RandomAccessFile logStream = null;
	
	private static File logFile = null;
	
	private static boolean writeToFile = true;
	
	private static boolean enabled = true; 
	
	
	/**
	 * Creates the folder and the file if needed, then opens the stream at position 0 and writes
	 * the three marker bytes there, which happens every time this runs.
	 */
	private static void openLogFile(Context context){
		
		File dir = new File(logDir);
		if(!dir.exists()){
			// mkdir creates only the last path level, so this needs external storage to be mounted
			// and writable; failures are not checked here.
			dir.mkdir();
		}
		
		logFile = new File(logFilePath);
		if(!logFile.exists()){
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			logStream = new RandomAccessFile(logFilePath,"rw");
			// UTF-8 BOM
			logStream.write(0xef);
			logStream.write(0xbb);
			logStream.write(0xbf);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Writes a debug message to the log file, or to logcat when file logging is off.
	 * @param tag
	 * @param msg
	 * @param context
	 */
	public static void debug(String tag,String msg,Context context){
		// In file mode, debug and error produce identical lines with no level marker, so the tag
		// is the only way to tell them apart.
		if (enabled) {
			if (!writeToFile) {
				Log.d(tag, msg);
			}else {
				writeLog( tag, msg, context);
			}
		}
	}
	
	public static void error(String tag,String msg,Context context){
		if (enabled) {
			if (!writeToFile) {
				Log.e(tag, msg);
			}else {
				writeLog( tag, msg, context);
			}
		}
	}
	
	
	private static void writeLog(String tag,String msg,Context context){
		// logFile doubles as the "already opened" marker, so openLogFile runs only while it is
		// still null.
		if(logFile == null){
			openLogFile(context);
		}
		if(logStream == null){
			try {
				logStream = new RandomAccessFile(logFileName,"rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
		}
		// Seeking to the current length before each write makes every line append after existing
		// content, including lines written by earlier runs.
		long currentFileLength = logFile.length();
		int offset = Integer.parseInt(String.valueOf(currentFileLength));
		try {
			logStream.seek(offset);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			synchronized (logFile) {
				// Each entry has the form timestamp:tag:msg followed by CRLF, and its bytes use
				// the platform default charset.
				String log = getTimestamp() + ":" + tag + ":" + msg;
				logStream.write(log.getBytes());
				//加换行符号
				logStream.write("\r\n".getBytes());
			}
		} catch (UnsupportedEncodingException e) {
			
		} catch (IOException e) {
			
		}
	}
	
	
	public static String getTimestamp(){
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(System.currentTimeMillis()));
		//timestamp -> year-month-day hour:minute:second
		StringBuilder sb = new StringBuilder(20);
		// Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so seven minutes
		// past the hour appears as 7 rather than 07.
		sb.append(cal.get(Calendar.YEAR)).append("-").append(cal.get(Calendar.MONTH)+1).append("-")
			.append(cal.get(Calendar.DAY_OF_MONTH)).append(" ").append(cal.get(Calendar.HOUR_OF_DAY))
			.append(":").append(cal.get(Calendar.MINUTE)).append(":").append(cal.get(Calendar.SECOND));
		
		return sb.toString();
	} 
	
	
}
