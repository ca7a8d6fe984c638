/*
 * Process-wide holder for scene state: a newest-first list of posts, a cached scene token and the
 * server unread count. It posts EventBus events when a post is added or the count is set. Token
 * reads fall back to ScenePrefs for the current uid, and clearSceneToken empties both the cache
 * and the SCENE_TOKEN preferences. The remaining members are static helpers for file MD5, error
 * toasts, date and relative-time formatting, double-click filtering and avatar loading through
 * Universal Image Loader.
 */
package com.nd.yuanweather.scenelib.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.config.ServerSetting;
import com.nd.yuanweather.event.UploadStartedEvent;
import com.nd.yuanweather.event.SceneStateEvent;
import com.nd.yuanweather.event.UnreadCountChangedEvent;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneManager {
	/**
	 * Created lazily by the first getInstance call.
	 */
	private static SceneManager instance;
	/**
	 * Newest first, because addComment inserts at index 0; the synchronized wrapper guards single
	 * calls, and getComments hands out this same list.
	 */
	private List<SceneWeatherPost> comments = Collections
			.synchronizedList(new ArrayList<SceneWeatherPost>());
	/**
	 * Scene token cache. An empty value makes getSceneToken reload it from ScenePrefs.
	 */
	private String sceneToken; // 云场景token
	/**
	 * Count as set from outside; getUnreadCount adds LoginBridge's pending count on top of it.
	 */
	private int unreadCount;

	public static SceneManager getInstance() {
		if (instance == null)
			instance = new SceneManager();
		return instance;
	}

	public void setSceneToken(String token) {
		this.sceneToken = token;
	}

	public String getSceneToken() {
		// Loads the token saved for the current uid. It stays cached until setSceneToken(null) or
		// clearSceneToken empties it.
		if (TextUtils.isEmpty(sceneToken)) {
			Context context = CalendarApp.appContext;
			ScenePrefs prefs = ScenePrefs.getInstance(context);
			AccountManager manager = AccountManager.getInstance(context);
			long uid = manager.getCurrentUid();
			sceneToken = prefs.getSceneToken(context, uid);
		}
		return sceneToken;
	}

	// 字节数组转换成16进制字符串
	private static String toHex(byte[] digest) {
		// 用来将字节转换成16进制表示的字符
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		int len = digest.length;
		// Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest gives 32 characters.
		StringBuilder buf = new StringBuilder(len * 2);
		int k = 0 + len;
		for (int i = 0; i < k; i++) {
			appendHexByte(digest[i], buf, hexDigits);
		}
		return buf.toString();
	}

	/**
	 * Example: byte -95 (0xA1) gives 'a' and then '1'; masking before the shift keeps both indexes
	 * within 0 to 15 for negative bytes.
	 */
	private static void appendHexByte(byte b, StringBuilder buf,
			char hexDigits[]) {
		// 获取字节的高位字符
		char high = hexDigits[(b & 0xf0) >> 4];
		// 字节的低位字符
		char low = hexDigits[b & 0x0f];
		// 加入字符串
		buf.append(high);
		buf.append(low);
	}

	// 获取文件的MD5值
	public static String getFileMd5(File file) {
		byte buf[] = new byte[1024];
		int size = 0;
		MessageDigest md;
		try {
			// 使用MD5算法
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			md = null;
			e.printStackTrace();
		}
		InputStream fis = null;
		// 循环读取文件内容,这样可以处理大文件
		try {
			fis = new FileInputStream(file);
			// read returns -1 at end of file, which ends the loop, and each chunk updates the
			// digest with only the bytes actually read.
			while ((size = fis.read(buf)) > 0) {
				md.update(buf, 0, size);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// 获取最终MD5摘要信息
		return toHex(md.digest());
	}

	/**
	 * Toast错误信息.
	 * 
	 * @param context
	 *            context.
	 * @param defaultMsg
	 *            如果json中获取不到错误信息，那么显示的默认出错信息.
	 * @param errMsg
	 *            json错误信息.
	 */
	public static void showToast(Context context, int defaultMsg,
			StringBuilder errMsg) {
		// An empty builder shows the default string resource; otherwise the text is parsed as JSON
		// and its "error" field is shown, and the raw text is shown when parsing fails.
		if (errMsg.length() <= 0) {
			Toast.makeText(context, defaultMsg, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(errMsg.toString());
			String errStr = jsonObject.optString("error");
			Toast.makeText(context, errStr, Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, errMsg.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Toast错误信息, 错误信息是json数据.
	 * 
	 * @param context
	 *            context.
	 * @param errMsg
	 *            json错误信息.
	 */
	public static void showErrorToast(Context context, String errMsg) {
		// Same JSON handling as showToast but with no default message; errMsg must not be null.
		try {
			JSONObject jsonObject = new JSONObject(errMsg.toString());
			String errStr = jsonObject.optString("error");
			Toast.makeText(context, errStr, Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, errMsg.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 如果有错误信息，则显示错误信息，否则显示默认的错误消息.
	 * 
	 * @param v
	 *            显示消息的TextView.
	 * @param defaultMsg
	 *            若没有错误信息，则显示默认的错误消息.
	 * @param errMsg
	 *            错误消息的String类型数据.
	 */
	public static void setTextOrRes(TextView v, int defaultMsg,
			StringBuilder errMsg) {
		if (errMsg.length() <= 0) {
			v.setText(defaultMsg);
		} else {
			v.setText(errMsg.toString());
		}
	}

	public void addComment(Context context, SceneWeatherPost comment) {
		// The UploadStartedEvent lets subscribers react to the post just added.
		comments.add(0, comment);
		EventBus.getDefault().post(new UploadStartedEvent());
	}

	public void removeComment(Context context, SceneWeatherPost comment) {
		// Removal matches by equals, and no event is posted.
		comments.remove(comment);
	}

	public List<SceneWeatherPost> getComments() {
		return comments;
	}

	// 格式化时间
	public static String formatDateTime(long datelong) {
		// A new SimpleDateFormat is built on each call in the default time zone and locale, so no
		// formatter instance is shared between calls.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date d = new Date(datelong);
		return sdf.format(d);
	}

	public static String formatDate(long datelong) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date d = new Date(datelong);
		return sdf.format(d);
	}

	public static String formatDateWithPattern(long datelong, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date d = new Date(datelong);
		return sdf.format(d);
	}

	public static String formatTime(long datelong) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date d = new Date(datelong);
		return sdf.format(d);
	}

	private static long lastClickTime;

	/**
	 * Returns true when called again within 1000 ms of the last call that returned false; a true
	 * result does not move lastClickTime, so the window counts from the last accepted tap, and a
	 * zero or negative gap counts as a new click.
	 */
	public static boolean isDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public void clearSceneToken(final Context context) {
		// The cache is dropped first so the next getSceneToken reads storage again. The whole
		// SCENE_TOKEN file is cleared.
		setSceneToken(null);
		// Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously before the method
		// returns.
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				"SCENE_TOKEN", 0);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.clear();
		editor.commit();
	}

	// 加载用户头像
	public static void loadAvatar(ImageLoader loader, ImageView view,
			long uid, boolean showRoundCorner) {
		loadAvatarSized(loader, view, uid, showRoundCorner, false);
	}

	public static void loadAvatarSized(ImageLoader loader,
			ImageView view, long uid, boolean showRoundCorner, boolean large) {
		// Avatars are cached on disk and in memory and decoded as RGB_565, at two bytes per pixel.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		int defaultImgId = R.drawable.scene_default_avater;
		// Round display replaces both the displayer and the placeholder, which is used while
		// loading, for an empty URI and on failure.
		if (showRoundCorner) {
			builder.displayer(new CircleBitmapDisplayer());
			defaultImgId = R.drawable.scene_default_avater_circle;
		}
		builder.showImageOnLoading(defaultImgId).showImageForEmptyUri(defaultImgId).showImageOnFail(defaultImgId);
		loader.displayImage(buildAvatarUrl(uid, large ? "big" : "middle"), view, builder.build());
	}

	public static String buildAvatarUrl(long uid, String size) {
		// The size goes into the query as given; loadAvatarSized passes "big" or "middle", and
		// ServerSetting.url receives the full address.
		return ServerSetting.url("http://avatar-service.example/avatar.php?uid="
				+ String.valueOf(uid) + "&size="  + size);
	}

	public static boolean isCurrentUser(Context context, long authorId) {
		AccountManager manager = AccountManager.getInstance(context);
		long uid = manager.getCurrentUid();
		return uid == authorId;
	}


	public int getUnreadCount() {
		// LoginBridge's pending count is added on each read and is not stored here.
		return unreadCount + LoginBridge.getPendingCount();
	}

	public void setUnreadCount(int unreadCount) {
		// Both events are posted on every call, even when the value is unchanged.
		this.unreadCount = unreadCount;
		EventBus.getDefault().post(new UnreadCountChangedEvent());
		EventBus.getDefault().post(new SceneStateEvent());
	}

	// 将时间转换成相对时间
	public static String formatRelativeTime(long date) {
		long currTime = System.currentTimeMillis();

		long time = currTime - date; // 相差的毫秒数

		// Splits the gap into whole days, hours, minutes and seconds; e.g. 90 minutes ago gives
		// day 0, hour 1, minute 30, so the result is "1小时前", while 45 seconds gives "刚刚" and 5
		// minutes gives "5分钟前".
		long day = (long) (time / (1000 * 60 * 60 * 24));
		long hour = (long) (time / (1000 * 60 * 60) - 24 * day);
		long minute = (long) (time / (1000 * 60) - 24 * day * 60 - 60 * hour);
		long second = (long) (time / 1000 - 24 * day * 60 * 60 - 60 * hour * 60 - 60 * minute);

		// Gaps up to 12 hours 59 minutes with no whole day count as recent; from 13 hours, or from
		// one day on, the yyyy/MM/dd HH:mm form is used.
		if (hour <= 12 && day <= 0) {
			// 小于等于12小时
			if (hour == 0 && minute == 0 && second >= 0) { // 刚刚
				return "刚刚";
			} else if (hour == 0 && minute > 0 && second >= 0) {
				return minute + "分钟" + "前";
			} else if (hour > 0) {
				return hour + "小时" + "前";
			}
		} else {
			return formatDateTime(date);
		}
		// Reached when no inner branch matches, e.g. a date 30 seconds in the future, which gives
		// second -30 with hour and minute 0.
		return formatDateTime(date);
	}

}
