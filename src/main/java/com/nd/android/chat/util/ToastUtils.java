/*
 * Shows short-duration toasts, either on a given context or on the app-wide
 * AppSession.INSTANCE.context.
 */
package com.nd.android.chat.util;

import android.content.Context;
import android.widget.Toast;

import com.common.AppSession;

public class ToastUtils {
	public static void showToast(Context context, String msg) {
		if (context!=null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

 

	public static void showToastByResId(Context context, int id) {
		// Any failure, such as a null context or an unknown resource id, is caught and only
		// printed.
		try {
			Toast.makeText(context, context.getResources().getString(id),
					Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void showGlobalToastByResId(int id) {
		try {
			Toast.makeText(AppSession.INSTANCE.context, id, Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void showGlobalToast(String msg) {
		// A null message is skipped rather than shown.
		if (msg != null) {
			Toast.makeText(AppSession.INSTANCE.context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
