/*
 * Gathers static helpers for the scene screens: building loading and tip views, adding a launcher
 * shortcut, reading values from the current theme, building image-loader display options,
 * measuring a view, checking fragment lifetime and registering an image in the media store. The
 * theme helpers all go through getContextThemeResId, which falls back to the app theme when
 * reflection fails. The shortcut path uses findLauncherAuthority and hasLauncherShortcut to find
 * and query the launcher's settings provider.
 */
package com.nd.yuanweather.scenelib.state;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.activity.FakePostDlgActivity;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SceneViewUtils {

	/**
	 * Builds a small spinner followed by the text "正在加载...", laid out in a row and centered inside
	 * a container padded by 20 pixels on each side.
	 */
	public static View createLoadingView(Context context) {
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		progress.setIndeterminateDrawable(context.getResources().getDrawable(
				R.drawable.progressbar_icon));
		// The 15-pixel right padding separates the spinner from the text.
		progress.setPadding(0, 0, 15, 0);
		inner.addView(progress, wrapParams);
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setGravity(Gravity.CENTER_VERTICAL);
		inner.addView(text, fillParams);
		inner.setGravity(Gravity.CENTER);

		LinearLayout view = new LinearLayout(context);
		view.addView(inner, wrapParams);
		view.setPadding(20, 20, 20, 20);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/**
	 * The Activity form always shows the divider and never applies the theme background.
	 */
	public static View createTipView(Activity activity, String tip) {
		return createTipView(activity, tip, false, true);
	}

	public static View createTipView(Context context, String tip,
			boolean buttonShown) {
		return createTipView(context, tip, false, buttonShown);
	}

	/**
	 * buttonShown only toggles the divider view; with useTheme, the title's background becomes the
	 * theme's text_color, or transparent when that attribute is unset.
	 */
	public static View createTipView(Context context, String tip,
			boolean useTheme, boolean buttonShown) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_comment_tip, null);
		TextView textView = (TextView) view.findViewById(R.id.text_title);
		textView.setText(tip);
		view.findViewById(R.id.image_divider).setVisibility(
				buttonShown ? View.VISIBLE : View.GONE);
		if (useTheme) {
			int resId = getContextThemeResId(context);
			TypedArray ta = context.getTheme().obtainStyledAttributes(resId,
					new int[] { R.attr.text_color });
			textView.setBackgroundColor(ta.getColor(0, Color.TRANSPARENT));
			// TypedArray must be recycled once read so the framework can reuse it.
			ta.recycle();
		}
		return view;
	}

	/**
	 * On KitKat and later it only shows a toast. Before Honeycomb it first looks up an existing
	 * shortcut by title and shows an "added" toast if one is found. On the versions in between it
	 * skips that lookup and relies on the duplicate=false extra.
	 */
	public static void addLauncherShortcut(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Toast.makeText(context, R.string.scene_shortcut_unsupported,
					Toast.LENGTH_LONG).show();
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
				&& hasLauncherShortcut(context,
						context.getString(R.string.scene_app_name))) {
			Toast.makeText(context, R.string.scene_shortcut_added,
					Toast.LENGTH_LONG).show();
		} else {
			Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra("duplicate", false);

			String title = context.getString(R.string.scene_app_name);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context,
							R.drawable.ic_launcher_icon));

			Intent intent = new Intent(context.getApplicationContext(),
					FakePostDlgActivity.class);
			// quick_start tells the launched activity that it was opened from the shortcut.
			intent.putExtra("quick_start", true);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			context.sendBroadcast(shortcutIntent);
			// The flag is saved as soon as the broadcast is sent; the launcher's outcome is not
			// checked.
			ScenePrefs.getInstance(context).saveBoolean("KEY_HAS_SHORTCUT",
					true);
		}
	}

	/**
	 * Returns true only when the launcher's favorites table holds a row with this exact title; a
	 * missing provider, a query error or a null cursor all give false.
	 */
	public static boolean hasLauncherShortcut(Context context, String title) {
		try {
			ContentResolver cr = context.getContentResolver();
			String authority = findLauncherAuthority(context,
					"com.android.launcher.permission.READ_SETTINGS");
			// Some launchers guard their provider only with the write permission, so that one is
			// tried when no provider uses the read permission.
			if (authority == null) {
				authority = findLauncherAuthority(context,
						"com.android.launcher.permission.WRITE_SETTINGS");
			}
			if (authority == null) {
				return false;
			}

			String query = "title=?";
			String[] selectArgs = new String[] { title };
			String[] projection = new String[] {
					"title", "iconResource" };
			// The launcher's favorites content URI, built from the authority found above.
			Uri CONTENT_URI = Uri.parse("content://" + authority
					+ "/favorites?notify=true");
			Cursor cursor = cr.query(CONTENT_URI, projection, query,
					selectArgs, null);

			try {
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Scans every installed package's providers and returns the authority of the first one whose
	 * read or write permission equals per; returns null when per is null or nothing matches.
	 */
	static String findLauncherAuthority(Context context, String per) {
		if (per == null)
			return null;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packs != null) {
			PackageInfo pi = null;
			for (int i = 0; i < packs.size(); i++) {
				pi = packs.get(i);
				if (null == pi.providers) {
					continue;
				}
				for (ProviderInfo provider : pi.providers) {
					if (per.equals(provider.readPermission)) {
						return provider.authority;
					}
					if (per.equals(provider.writePermission)) {
						return provider.authority;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the end index of the first #text# tag, or 0 when none is found. The text may not
	 * contain '#', '|' or '.', since those three characters are excluded inside the brackets.
	 * Example: "#sunny#hello" gives 7.
	 */
	public static int findEmojiTagEnd(String content) {

		Pattern emojiPattern = Pattern.compile("#([^\\#|.]+)#");
		Matcher matcher = emojiPattern.matcher(content);
		if (matcher.find()) {
			return matcher.end();
		}

		return 0;
	}

	/**
	 * Reads the theme resource id through ContextThemeWrapper's getThemeResId by reflection. If
	 * the method is missing, or the context is not a ContextThemeWrapper (invoke then throws
	 * IllegalArgumentException), it returns the app's default theme instead.
	 */
	public static int getContextThemeResId(Context context) {
		try {
			Class clazz = ContextThemeWrapper.class;
			Method m = clazz.getMethod("getThemeResId");
			m.setAccessible(true);
			return ((Integer) m.invoke(context)).intValue();
		} catch (NoSuchMethodException e1) {
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		}
		return R.style.Theme_Yuanweather;
	}

	/**
	 * Returns the resource the theme gives for image_default, or 0 when the attribute is unset;
	 * the display options below use it as their placeholder.
	 */
	public static int getThemeAttrResId(Context context) {
		int resId = getContextThemeResId(context);
		TypedArray ta = context.getTheme().obtainStyledAttributes(resId,
				new int[] { R.attr.image_default });
		int imageResId = ta.getResourceId(0, 0);
		ta.recycle();
		return imageResId;
	}

	public static DisplayImageOptions createDisplayOptions(Context context) {
		return createDisplayOptionsBuilder(context).build();
	}

	/**
	 * Returns the builder instead of built options so callers can add settings. The themed image
	 * is shown while loading, for an empty URI and on failure; images are cached in memory, EXIF
	 * orientation is honored, and RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	public static DisplayImageOptions.Builder createDisplayOptionsBuilder(
			Context context) {
		int imageResId = getThemeAttrResId(context);
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(imageResId)
				.showImageForEmptyUri(imageResId)
				.showImageOnFail(imageResId)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Caches on disk and in memory and scales to the exact target size. It sets no placeholder
	 * images, so nothing is shown until the image arrives.
	 */
	public static DisplayImageOptions createDefaultDisplayOptions() {
		return new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
	}

	/**
	 * Returns the color the current theme gives for attrId, or 0 (transparent black) when it is
	 * unset.
	 */
	public static int getThemeColor(Context context, int attrId) {
		int resId = getContextThemeResId(context);
		TypedArray ta = context.getTheme().obtainStyledAttributes(resId,
				new int[] { attrId });
		int color = ta.getColor(0, 0);
		ta.recycle();
		return color;
	}

	/**
	 * Returns the resource id the current theme gives for attrId, or 0 when it is unset.
	 */
	public static int getThemeResourceId(Context context, int attrId) {
		int resId = getContextThemeResId(context);
		TypedArray ta = context.getTheme().obtainStyledAttributes(resId,
				new int[] { attrId });
		int resourceId = ta.getResourceId(0, 0);
		ta.recycle();
		return resourceId;
	}

	/**
	 * Resolves attrId the same way as getThemeResourceId and returns 0 when it is unset.
	 */
	public static int getThemeResourceRef(Context context, int attrId) {
		int resId = getContextThemeResId(context);
		TypedArray ta = context.getTheme().obtainStyledAttributes(resId,
				new int[] { attrId });
		int resourceId = ta.getResourceId(0, 0);
		ta.recycle();
		return resourceId;
	}

	/**
	 * Measures view with a width no wider than viewMentor and an unbounded height, then returns
	 * the measured height. getDeclaredMethod finds onMeasure only when the view's own runtime
	 * class declares it; otherwise, or if the call fails, the result is -1.
	 */
	public static int measureViewHeight(View viewMentor, View view) {
		try {
			Method method = view.getClass().getDeclaredMethod("onMeasure",
					Integer.TYPE, Integer.TYPE);
			method.setAccessible(true);
			method.invoke(view, View.MeasureSpec.makeMeasureSpec(viewMentor.getWidth(),
					View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
		} catch (Exception e) {
			return -1;
		}
		return view.getMeasuredHeight();
	}

	/**
	 * Returns true when the fragment is detached, the task was cancelled, or the host activity is
	 * gone or finishing, so callers can check it before touching views when async work ends.
	 */
	public static boolean isFragmentGone(Fragment fragment,
			AsyncTask<?, ?, ?> task) {
		return fragment.isDetached() || task.isCancelled()
				|| fragment.getActivity() == null
				|| fragment.getActivity().isFinishing();
	}

	/**
	 * Inserts a media-store row with the given path and the image/jpeg type; an insert failure is
	 * printed and dropped. The MediaScanClient is then created with the same file whether or not
	 * the insert succeeded.
	 */
	public static void saveImageToGallery(Context context, String filePath) {
		try {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, filePath);
			v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new MediaScanClient(context, new File(filePath));
	}
}
