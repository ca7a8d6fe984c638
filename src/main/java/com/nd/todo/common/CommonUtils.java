/*
 * Small Android helpers: toast a string resource, round to two decimals, close a cursor that may
 * be null, make a random UUID string, and get a printable message from an exception.
 */
package com.nd.todo.common;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.UUID;

public class CommonUtils {
	public static void showToast(Context context, int idStringRes) {
		try {
			Toast.makeText(context, context.getResources().getString(idStringRes), Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 四舍五入浮点数，保留2位小数
	 * @param d 要四舍五入的数
	 * @param len 未使用
	 * @return double
	 */
	public static double roundTo2Decimals(double d,int len) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675, stored just below that,
		// rounds to 2.67 rather than 2.68.
		BigDecimal bd = new BigDecimal(d);
		BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd1.doubleValue();
	}
	
	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
	
	public static String newUuid() {
		UUID uuid = UUID.randomUUID();
		String ud = uuid.toString();
		
		return ud;
	}
	
	public static String getErrorMessage(Exception ex)
	{
		String errMsg = ex.getMessage();
		if (errMsg == null) {
			errMsg = ex.toString();
		}
		
		return errMsg;
	}
}
