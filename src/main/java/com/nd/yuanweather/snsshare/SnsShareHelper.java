/*
 * Wraps ShareSDK sharing to Sina Weibo, Tencent Weibo, QQ, QZone, WeChat and WeChat Moments, plus
 * the system chooser, behind one lazily created singleton. Each share method looks up the
 * platform, stores the caller's context in a shared field and shares with the single
 * ShareListener. For Sina, Tencent and QZone, an unauthorized platform is first authorized through
 * a one-off listener that repeats the call. Results come back to handleMessage, which toasts from
 * the stored context and closes the dialog opened by showProgress.
 */
package com.nd.yuanweather.snsshare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nd.yuanweather.R;
import com.nd.yuanweather.event.ShareSuccessEvent;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;

import de.greenrobot.event.EventBus;

/**
 * 对ShareSDK的简单封装 全局用这一个类调用即可
 */
public class SnsShareHelper implements Handler.Callback {
	/**
	 * Built on first showProgress with that call's context and nulled when dismissProgress closes
	 * it, so the next dialog uses the next caller's context.
	 */
	private ProgressDialog progressDialog;

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully constructed helper.
	 */
	private static volatile SnsShareHelper instance;

	/**
	 * Latest caller's context, read later by handleMessage for toasts and by ShareListener for
	 * ConfigHelper, so it is set before share or authorize.
	 */
	Context context;

	private SnsShareHelper() {
	}

	public static SnsShareHelper getInstance() {
		if (instance == null) {
			synchronized (SnsShareHelper.class) {
				if (instance == null) {
					instance = new SnsShareHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * One listener for every share call and for the authorization listeners' error and cancel
	 * paths, so all results reach handleMessage.
	 */
	PlatformActionListener listener = new ShareListener(this);

	/**
	 * Maps a Platform action constant to its name, e.g. Platform.ACTION_SHARE gives
	 * "ACTION_SHARE"; any other value gives "UNKNOWN".
	 */
	public static String getActionName(int action) {
		String name = "UNKNOWN";
		switch (action) {
			case Platform.ACTION_AUTHORIZING:
				name = "ACTION_AUTHORIZING";
				break;
			case Platform.ACTION_GETTING_FRIEND_LIST:
				name = "ACTION_GETTING_FRIEND_LIST";
				break;
			case Platform.ACTION_SENDING_DIRECT_MESSAGE:
				name = "ACTION_SENDING_DIRECT_MESSAGE";
				break;
			case Platform.ACTION_FOLLOWING_USER:
				name = "ACTION_FOLLOWING_USER";
				break;
			case Platform.ACTION_TIMELINE:
				name = "ACTION_TIMELINE";
				break;
			case Platform.ACTION_USER_INFOR:
				name = "ACTION_USER_INFOR";
				break;
			case Platform.ACTION_SHARE:
				name = "ACTION_SHARE";
				break;
		}
		return name;
	}

	public void shareToSinaWeibo(final Context context, String text, String imagePath) {
		String name = SinaWeibo.NAME;
		Platform platform = ShareSDK.getPlatform(context, name);
		this.context = context;
		// A missing platform does nothing: no dialog, no toast.
		if (platform != null) {
			if (platform.isValid()) {
				showProgress(context);
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.text = text;
				if (!TextUtils.isEmpty(imagePath)){
					sp.setImagePath(imagePath);
				}

				platform.setPlatformActionListener(listener);
				platform.share(sp);
				// suc_weibo is reported as soon as share is called, before any result arrives.
				EventLogger.getInstance(context, AppConfig.getChannel()).reportShareResult("suc_weibo");
			} else {
				// If the dialog is still up when SinaAuthListener retries, that showProgress does
				// nothing.
				showProgress(context);
				platform.setPlatformActionListener(new SinaAuthListener(this, context, text, imagePath));
				platform.authorize();
			}
		}
	}

	public void shareToTencentWeibo(Context context, String text, String imagePath) {
		String name = TencentWeibo.NAME;
		Platform platform = ShareSDK.getPlatform(context, name);
		this.context = context;
		if (platform != null) {
			if (platform.isValid()) {
				showProgress(context);
				TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
				sp.text = text;
				if (!TextUtils.isEmpty(imagePath)){
					sp.setImagePath(imagePath);
				}
				platform.setPlatformActionListener(listener);
				platform.share(sp);
				EventLogger.getInstance(context, AppConfig.getChannel()).reportShareResult("suc_txbo");
			} else {
				showProgress(context);
				platform.setPlatformActionListener(new TencentAuthListener(this, context, text, imagePath));
				platform.authorize();
			}
		}
	}

	public void shareToQQ(Context context, String text, String titleUrl, String imagePath) {
		String name = QQ.NAME;
		Platform platform = ShareSDK.getPlatform(context, name);
		this.context = context;
		// QQ is never authorized here; a missing or invalid platform only shows a toast, and no
		// dialog is opened on either path.
		if (platform != null && platform.isValid()){
			QQ.ShareParams sp = new QQ.ShareParams();
			// All spaces are removed, e.g. "Sunny 25 C" becomes "Sunny25C"; text must not be null.
			sp.text = text.replaceAll(" ", "");
			if (!TextUtils.isEmpty(imagePath)){
				sp.setImagePath(imagePath);
			}

			sp.titleUrl = titleUrl;
			platform.setPlatformActionListener(listener);
			platform.share(sp);
			EventLogger.getInstance(context, AppConfig.getChannel()).reportShareResult("suc_qq");
		}else{
			Toast.makeText(context, R.string.mob_platformNotExist_qq, Toast.LENGTH_LONG).show();
		}
	}
	
	public void shareToWechat(Context context, String text , String url, String imagePath){
		Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
		// context is stored only for a valid platform; the toast below uses the argument.
		if (platform != null && platform.isValid()){
			this.context = context;
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.setTitle(context.getString(context.getApplicationInfo().labelRes));
			sp.setText(text);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImagePath(imagePath);
			sp.setUrl(url);
			platform.setPlatformActionListener(listener);
			platform.share(sp);
			EventLogger.getInstance(context, AppConfig.getChannel()).reportShareResult("suc_wechat");
		}else{
			Toast.makeText(context, R.string.mob_platformNotExist_wechat, Toast.LENGTH_LONG).show();
		}
	}
	
	public void shareToWechatMoments(Context context, String text , String url, String imagePath){
		Platform platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
		this.context = context;
		if (platform != null && platform.isValid()){
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.setTitle(context.getString(context.getApplicationInfo().labelRes));
			sp.setText(text);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImagePath(imagePath);
			sp.setUrl(url);
			platform.setPlatformActionListener(listener);
			platform.share(sp);
			EventLogger.getInstance(context, AppConfig.getChannel()).reportShareResult("suc_friend");
		}else{
			Toast.makeText(context, R.string.mob_platformNotExist_wechat, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * The view is disabled at once, and ViewEnabler re-enables it one second later; it is posted
	 * in finally so this happens even if starting the chooser throws.
	 */
	public void shareBySystemMenu(final View v, String text, String imagePath){
		v.setEnabled(false);
		try{
			Intent intent = new Intent(Intent.ACTION_SEND);
			if (!TextUtils.isEmpty(imagePath)){
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
				intent.setType("image/*");
			}else{
				intent.setType("text/plain");
			}
			String title = v.getContext().getString(R.string.mob_share_generate);
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.putExtra("sms_body", text);
			v.getContext().startActivity(Intent.createChooser(intent, title));
			EventLogger.getInstance(v.getContext(), AppConfig.getChannel()).logEvent("SystemShareMenu");
		}finally{
			v.postDelayed(new ViewEnabler(this, v), 1000L);
		}
	}

	/**
	 * Handles ShareListener's messages: 1 success, 2 failure, 3 cancel. Every case then dismisses
	 * the dialog and returns true.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				Toast.makeText(context, R.string.mob_share_success, Toast.LENGTH_LONG)
						.show();
				EventBus.getDefault().post(new ShareSuccessEvent());
			}
			break;
			case 2: {
				Toast.makeText(context, R.string.mob_share_fail, Toast.LENGTH_LONG)
						.show();
			}
			break;
			case 3: {
				// QZone cancels show no toast; msg.obj must be the Platform that ShareListener
				// set.
				if(!((Platform)msg.obj).getName().equals(QZone.NAME)) {
					Toast.makeText(context, R.string.mob_share_cancel, Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
		dismissProgress();
		return true;
	}

	protected void showProgress(Context context) {
		// Shows the dialog only when it is absent or hidden, so repeated calls while it is up
		// change nothing.
		if (progressDialog == null || !progressDialog.isShowing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(context.getString(R.string.pd_isLoading));
				progressDialog.setIndeterminate(true);
				// Not cancelable, so only dismissProgress closes it.
				progressDialog.setCancelable(false);
			}
			progressDialog.show();
		}
	}

	protected void dismissProgress() {
		try{
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}catch (Exception e) {
			//忽略关闭对话框时的异常
		}
	}

	/**
	 * 分享到qq空间 未授权时先授权后再分享
	 */
	public void shareToQZone(Context context ,String text, String imagePath, String titleUrl){
		// A missing platform is ignored silently; the dialog is opened for both the share and the
		// authorize path.
		Platform platform = ShareSDK.getPlatform(context, QZone.NAME);
		if (platform != null){
			showProgress(context);
			this.context = context;
			if (platform.isValid()){
				// WechatMoments.ShareParams carries the QZone image share, with the app label as
				// both title and site name.
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				String name = context.getString(context.getApplicationInfo().labelRes);
				sp.setTitle(name);
				sp.setTitleUrl(titleUrl);
				sp.setSite(name);
				sp.setSiteUrl("http://site.example");
				sp.setText(text);
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setImagePath(imagePath);
				platform.setPlatformActionListener(listener);
				platform.share(sp);
			}else{
				// After authorizing, QZoneAuthListener calls this method again to share.
				platform.setPlatformActionListener(new QZoneAuthListener(this, context, text, imagePath, titleUrl));
				platform.authorize();//如果没有授权先授权
			}
		}
	}

}
