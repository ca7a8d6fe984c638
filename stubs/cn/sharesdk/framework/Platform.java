/*
 * Stand-in for ShareSDK's Platform (MobTech's share library). Nothing leaves the machine: a share
 * is recorded (shared()) and reported complete to the listener; authorize() signs the account in
 * (there is no web sign-in page); showUser() reports the stored account; removeAccount() signs out.
 * Platforms that share through a phone client (WeChat, QQ) are valid only while that client's
 * package is installed; the others while signed in.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_TIMELINE = 7;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	private final Context context;
	private final String name;
	private final String clientPackage;
	private final PlatformDb db = new PlatformDb();
	private final List<ShareParams> shared = new ArrayList<ShareParams>();
	private PlatformActionListener listener;

	protected Platform(Context context, String name, String clientPackage) {
		this.context = context;
		this.name = name;
		this.clientPackage = clientPackage;
	}

	static Platform create(Context context, String name) {
		if ("Wechat".equals(name) || "WechatMoments".equals(name)) {
			return new Platform(context, name, "com.tencent.mm");
		}
		if ("QQ".equals(name)) {
			return new Platform(context, name, "com.tencent.mobileqq");
		}
		if ("SinaWeibo".equals(name) || "TencentWeibo".equals(name) || "QZone".equals(name)) {
			return new Platform(context, name, null);
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		if (clientPackage == null) {
			return db.isValid();
		}
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public PlatformActionListener getPlatformActionListener() {
		return listener;
	}

	/**
	 * This stub calls the listener at once on the caller's thread, and share() does the same;
	 * ShareSDK reports these results from a worker thread.
	 */
	public void authorize() {
		db.signIn(name);
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	/**
	 * This stub ignores the account argument and always reports the stored sign-in, while ShareSDK
	 * looks up the named account's profile.
	 */
	public void showUser(String account) {
		if (listener == null) {
			return;
		}
		if (!db.isValid()) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("not authorized"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", db.get("nickname"));
		res.put("id", db.getUserId());
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void share(ShareParams sp) {
		if (!isValid()) {
			if (listener != null) {
				listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " is not available"));
			}
			return;
		}
		synchronized (shared) {
			shared.add(sp);
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What was shared through this platform, oldest first. */
	public List<ShareParams> shared() {
		synchronized (shared) {
			return new ArrayList<ShareParams>(shared);
		}
	}

	public static class ShareParams {
		public String text;
		public String title;
		public String titleUrl;
		public String imagePath;
		public String url;
		public String site;
		public String siteUrl;
		public int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
