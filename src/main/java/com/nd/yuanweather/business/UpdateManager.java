/*
 * Checks for and installs app updates, and posts a one-time notice about new publish messages.
 * `checkForUpdate` is the entry point. It first tries to install an `update.apk` already in the
 * download folder, and stops there if that APK is newer or not yet installed. Otherwise it either
 * runs only the forced-update check, when the last full check was under 12 hours ago, or asks the
 * server for upgrade info and then shows the update flow and publish notification. Timestamps, the
 * last publish id and the version the user declined all live in `ConfigHelper`, so the pacing
 * carries over between launches.
 */
package com.nd.yuanweather.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralrazo.CommData.UpgradeInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.AppUtils;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.RawResourceUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.appwidget.helper.WidgetActions;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.util.NotificationHelper;

import java.io.File;

public final class UpdateManager {
	private static volatile UpdateManager instance = null;

	/**
	 * Double-checked lazy singleton guarded by the class lock; the volatile field makes the
	 * constructed instance visible to other threads. The context argument is ignored after the
	 * first call.
	 */
	public static UpdateManager getInstance(Context context) {
		if (null == instance) {
			synchronized (UpdateManager.class) {
				if (null == instance) {
					instance = new UpdateManager(context);
				}
			}
		}

		return instance;
	};

	private UpdateManager(Context context) {
	}

	/**
	 * 检测并安装新版
	 */
	public void checkForUpdate(final Activity activity) {
		try {
			ConfigHelper configHelper = ConfigHelper
					.getInstance(activity);

			// A true result means a newer or not-installed APK was found and handled (dialog,
			// direct install, or skipped because the user declined that version). The server check
			// is then skipped for this call.
			if (tryInstallDownloadedApk(activity)) {
				return;
			}

			final long updateCheckDate = configHelper.getLong(
					"updateCheckDate", 0);
			long currentTime = System.currentTimeMillis();
			// Hours are found by integer division, so fractions are dropped. For example, 5 hours
			// ago gives 18,000,000 / 3,600,000 = 5 < 12, which takes the forced-update-only path.
			// At 12.9 hours the result is 12, so a full server check runs. A stored value of 0
			// always forces the full check.
			if (updateCheckDate > 0
					&& Math.abs(currentTime - updateCheckDate) / 3600000 < 12) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UpdateHelper.checkForceUpdate(activity);
					}
				});
			} else {
				final UpgradeInfo upgradeInfo = new UpgradeInfo();
				// `applyServerUpdate` runs on the calling thread and fills `upgradeInfo`. Only the
				// dialog and notification work is posted to the UI thread, and only when it
				// returns true.
				if (UpdateHelper.applyServerUpdate(activity, upgradeInfo)) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								UpdateHelper.checkUpdate(activity,
										upgradeInfo, false, true);
								showPublishNotification(activity,
										upgradeInfo.pulishId,
										upgradeInfo.pulishInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 显示有版更新的通知
	 */
	@SuppressWarnings("deprecation")
	final void showPublishNotification(Context context, int newPublishId,
			String pulishInfo) {
		// A non-positive id or empty text means there is nothing to announce.
		if (newPublishId <= 0 || TextUtils.isEmpty(pulishInfo)) {
			return;
		}

		ConfigHelper configHelper = ConfigHelper
				.getInstance(context);
		// Comparing with the stored `last_publish_id` means each publish id is shown at most once.
		// The id is saved only after the notification has been posted.
		if (newPublishId != configHelper.getInt(
				"last_publish_id", 0)) {
			String appName = context.getString(R.string.app_name);
			Notification notification = NotificationHelper
					.buildSimpleNotification(context, R.drawable.icon, appName
							+ "通知");
			notification.contentView = new RemoteViews(context.getPackageName(),
					R.layout.notification_publish);
			notification.contentView.setTextViewText(R.id.txt_content,
					pulishInfo);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// 封装你的intent
			PackageManager packageManager = context.getPackageManager();
			Intent launchIntent = packageManager
					.getLaunchIntentForPackage(context.getApplicationInfo().packageName);
			launchIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					0, launchIntent, 0);

			// 设置通知的事件消息
			notification.contentIntent = contentIntent;

			NotificationManager nManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// 先取消同一ID的旧通知，再发送新通知
			nManager.cancel(AppConfig.getAppId());
			nManager.notify(AppConfig.getAppId(), notification);

			configHelper.putInt("last_publish_id", newPublishId);
			configHelper.commit();
		}
	}

	/**
	 * 尝试安装下载好的新版Apk
	 */
	private boolean tryInstallDownloadedApk(final Activity activity) {
		boolean isInstalled = false;
		try {
			// Only a file named `update.apk` in the soft-download directory is considered.
			File file = new File(FileHelper.getSoftDownDir(activity),
					"update.apk");
			if (file.exists()) {
				ConfigHelper configHelper = ConfigHelper.getInstance(activity);
				long lastInstall = configHelper.getLong("last_install", 0);
				// The gap must exceed 12 whole hours; after integer division that means at least
				// 13 hours. For example, 12h59m gives 12 and is skipped. With no stored
				// `last_install` (0), the first run always proceeds.
				if (Math.abs(System.currentTimeMillis() - lastInstall)
						/ (1000 * 60 * 60) > 12) {
					isInstalled = handleDownloadedApk(activity, file);
					// An APK that is neither newer nor uninstalled is deleted so it is not
					// re-examined.
					if (!isInstalled) {
						file.delete();
					}
					// The attempt time is stored whether or not anything was installed. This
					// throttles the next try to the 13-hour rule above.
					configHelper.putLong("last_install",
							System.currentTimeMillis());
					configHelper.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isInstalled;
	}

	/**
	 * 处理已下载好的新版Apk
	 */
	private boolean handleDownloadedApk(final Activity activity,
			final File file) {
		PackageInfo packageInfo = RawResourceUtil.getPackageInfo(activity,
				file.getAbsolutePath());
		boolean needUpgrade = false;
		// If the APK has this app's package, it counts as an upgrade only when its `versionCode`
		// is higher. For another package, it counts when that package is not installed.
		if (packageInfo.packageName.equals(activity.getPackageName())) {
			needUpgrade = packageInfo.versionCode > AppUtils
					.getVersionCode(activity);
		} else {
			needUpgrade = !CommonUtils.isPackageInstalled(activity,
					packageInfo.packageName);
		}

		if (needUpgrade) {
			SharedPreferences pref = WidgetActions.getWidgetPrefs(activity,
					"updatecheckset");
			ConfigHelper configHelper = ConfigHelper.getInstance(activity);
			int cancelVersion = configHelper.getInt("last_cancel_version", 0);
			// If the user pressed cancel for exactly this `versionCode`, no prompt or install
			// happens. `needUpgrade` still returns true, so the file is kept and the server check
			// is still skipped.
			if (cancelVersion != packageInfo.versionCode) {
				final boolean forceUpdate = pref.getInt("force_update", 0) == 1;
				// Prompt text is looked up in the widget preferences under the package name.
				// Without text, the APK is installed straight away with no dialog.
				final String tips = pref.getString(packageInfo.packageName,
						null);
				final int versionCode = packageInfo.versionCode;
				if (!TextUtils.isEmpty(tips)) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							showInstallDialog(activity, file, forceUpdate,
									tips, versionCode);
						}
					});

				} else {
					RawResourceUtil.installApk(activity, file);
				}
			}
			// Marks a check as done so that `checkForUpdate` applies its 12-hour short path on
			// later calls.
			configHelper.putLong("updateCheckDate", System.currentTimeMillis());
		}

		return needUpgrade;
	}

	/**
	 * 显示安装对话框
	 */
	final void showInstallDialog(final Context context, final File file,
			boolean forceUpdate, String tips, final int versionCode) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		UpdateHelper.setMessageView(context, dlg, tips);
		// Back or outside taps cannot dismiss the dialog, so the user must press one of its
		// buttons.
		dlg.setCancelable(false);
		dlg.setTitle(R.string.update_alter_title);
		dlg.setNeutralButton(R.string.btn_install,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						RawResourceUtil.installApk(context, file);
					}
				});

		// With `forceUpdate` there is no cancel button, so install is the only choice.
		if (!forceUpdate) {
			dlg.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ConfigHelper configHelper = ConfigHelper.getInstance(context);
							// Recording the declined `versionCode` makes `handleDownloadedApk`
							// stop prompting until a different version is downloaded.
							configHelper.putInt("last_cancel_version",
									versionCode);
							configHelper.commit();
						}
					});
		}

		dlg.create().show();
	}
}
