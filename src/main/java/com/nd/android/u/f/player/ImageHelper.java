/*
 * Two static image helpers. pickImage opens a gallery picker from an Activity or support Fragment
 * with request code 3. fitViewSize resizes a view's layout params to an image's scaled dimensions.
 * For file or resource input it reads only the image bounds and never decodes pixels.
 */
package com.nd.android.u.f.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.image.util.BitmapUtil;
import com.nd.android.u.chat.R;
import com.nd.android.chat.util.CacheDirUtils;
import com.nd.android.chat.util.ToastUtils;

public class ImageHelper {

	public static void pickImage(Object activityOrFragment) {
		// The storage check runs before the null check, so a missing SD card shows a toast even
		// when no target is given.
		if (!CacheDirUtils.isExternalStorageMounted()) {
			ToastUtils.showGlobalToastByResId(R.string.chat_no_sdcard_image);
			return;
		}
		if (activityOrFragment == null)
			return;
		Intent intent = null;
		try {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} catch (Exception e) {
			// Used when the pick intent cannot be built: a generic content chooser limited to
			// image MIME types.
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		try {
			// A target that is neither an Activity nor a support Fragment launches nothing. The
			// result comes back to that component's onActivityResult with request code 3.
			if (activityOrFragment instanceof Activity) {
				((Activity) activityOrFragment).startActivityForResult(intent, 3);
			} else if (activityOrFragment instanceof Fragment){
				((Fragment) activityOrFragment).startActivityForResult(intent, 3);
			}
		}catch (ActivityNotFoundException e) {
			ToastUtils.showGlobalToastByResId(R.string.chat_no_album);
		}
	}
	
	public static void fitViewSize(View viewBackground , Object object) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (object instanceof String) {
			BitmapFactory.decodeFile((String)object, options);
		}else if (object instanceof Integer) {
			BitmapFactory.decodeResource(viewBackground.getResources(), (Integer)object, options);
		}else if (object instanceof Bitmap) {
			options.outWidth= ((Bitmap)object).getWidth();
			options.outHeight=  ((Bitmap)object).getHeight();
		}
		ViewGroup.LayoutParams mLayoutParams = viewBackground.getLayoutParams();
		if(mLayoutParams == null){
			mLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// originWidth ends up as the longer side and originHeight as the shorter, whatever the
		// orientation; a 300x800 image gives 800 and 300.
		int originWidth = options.outHeight;
		int originHeight = options.outWidth;
		if (options.outHeight < options.outWidth) {
			originWidth = options.outWidth;
			originHeight = options.outHeight;
		} 
		float dstScale = BitmapUtil.computeScale(options, originWidth, originHeight);
		int newWidth = (int)(options.outWidth / dstScale);
		int newHeight = (int)(options.outHeight / dstScale);
		mLayoutParams.width= newWidth;
		mLayoutParams.height= newHeight;
		viewBackground.setLayoutParams(mLayoutParams);
	}
	
	
}
