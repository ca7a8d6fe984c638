/*
 * Static helpers for string checks and image files: concatenation, special-character and digit
 * tests, image validation by decoding, bitmap recycling, and GIF detection from the file header.
 */
package com.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.chat.util.RegexPatterns;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	/**
	 * StringBuffer 连接字符
	 */
	public static String concat(String src1, String src2) {
		StringBuffer str = new StringBuffer();
		str.append(src1).append(src2);
		return str.toString();
	}

	/**
	 * 用于查找字符串中是否含有特殊字符
	 */
	public static boolean hasSpecialChar(String str) {
		boolean res = false;
		// A null or empty string returns false before the shared pattern is applied.
		if (TextUtils.isEmpty(str))
			return res;

		Matcher matcher = RegexPatterns.SPECIAL_CHAR.matcher(str);
		return matcher.find();
	}
	

	/**
	 * 判断字符是否为数字
	 */
	public static boolean isNumeric(String str) {
		if (TextUtils.isEmpty(str))
			return false;

		// The check uses matches(), so the whole string must be digits. "007" passes, while "-1",
		// "1.5" and " 1" fail; the empty string was already rejected above.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	
	/**
	 * 验证是否为有效的图片文件
	 * @param imagePath 图片存放路径
	 */
	public static boolean isValidImage(String imagePath)
	{
		boolean flag = false;
		if (TextUtils.isEmpty(imagePath))
		{
			return flag;
		}
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decoding only the bounds first rejects unreadable files without allocating pixels. A
			// full decode then confirms real image data. Any exception leaves the result false.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			flag = (opts.outHeight > 0 && opts.outWidth > 0);
			
			if (flag)
			{
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				flag = (bitmap != null);
			}
		}
		catch (Exception e)
		{
		}
		return flag;
	}
	
	public static void recycleBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			Log.d("bitmap", "recycle bitmap:" + bitmap);
			bitmap.recycle();
		}
	}
	
	public static boolean isGifFile(String imagePath){
		if (TextUtils.isEmpty(imagePath))
		{
			return false;
		}
		InputStream r = null;
		try {
            r= new FileInputStream(imagePath);
            // The first three bytes are compared to "gif" ignoring case. A missing or unreadable
            // file gives false, and the stream is closed in finally either way.
            byte[] b = new byte[3];
            r.read(b);
            String head = new String(b);    
            return head.equalsIgnoreCase("gif");
		} catch (Exception e) {
            return false;
        }finally{
        	try{
        		if(r != null){
        			r.close();
        		}
        	}catch (IOException e) {
				e.printStackTrace();
        	}
        }
	}

}
