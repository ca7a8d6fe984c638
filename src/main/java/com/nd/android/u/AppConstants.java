package com.nd.android.u;

import com.nd.android.u.chat.R;

/**
 * Settings of the chat module that the host app may change at start (ImLauncher sets the status drawables).
 */
public class AppConstants {
	/** The app's id on the chat platform, sent with the device info at sign-in. */
	public static int oapAppId = 0;
	public static String appCode = "";
	public static boolean debugMode = false;
	public static boolean useExternalFilesDir = false;

	public static int defaultHeadDrawable = R.drawable.face_default_circle;
	public static int sendingDrawable = R.drawable.msg_status_sending_anim;
	public static int failedDrawable = R.drawable.failed_status_msg;
	public static int LARGE_ICON_RES = R.drawable.chat_notify_icon;
	public static int SMALL_ICON_RES = R.drawable.chat_notify_icon;

	/** The protocol and session id of the app's own custom chat (ChatServiceImpl.startChat). */
	public static final int CTALK_PROTOCOL = 0;
	public static final String CUSTOM_SESSION_ID = "0";
}
