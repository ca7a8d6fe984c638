/*
 * Offers a grid entry that opens the camera: attachTo checks storage, logs the choice, creates an
 * upload image file and starts the capture intent with request code 2, then mutes chat and hands
 * the file's uri to the converter. It matches every media type and value.
 */
package com.nd.android.u.ui.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.common.AppSession;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.u.f.media.Converter;
import com.nd.android.u.f.media.MediaItem;
import com.nd.android.chat.util.CacheDirUtils;
import com.nd.android.chat.util.FileUtils;
import com.nd.android.chat.util.ToastUtils;

public class CaptureAction implements MediaItem{
	
	@Override
	public String getName() {
		return AppSession.INSTANCE.context.getString(R.string.list_grid_item_opencapture);
	}

	@Override
	public int getType() {
		return R.drawable.app_capture;
	}
	@Override
	public boolean matches(int mediaType, long mediaValue) {
		return true;
	}
	@Override
	public void attachTo(Activity activity, Fragment fragment,
			Converter converter) {
		// A null activity is taken from the fragment; with neither, nothing happens.
		if (activity == null)
		{
			if ( fragment == null)
				return ;
			activity = fragment.getActivity();
		}
		if (!CacheDirUtils.isExternalStorageMounted())
		{
			ToastUtils.showToastByResId(activity, R.string.chat_no_sdcard_photo);	
			return;
		}
		AppRecordManager.getInstance().put("pm", "s_pho");
		
		// If creating the file throws, the exception is printed and neither the camera nor the
		// converter is called.
		Uri uri = null;
		try
		{
			uri = Uri.fromFile(FileUtils.getImageFile("upload"));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			if (fragment != null)
				fragment.startActivityForResult(intent, 2);
			else
				activity.startActivityForResult(intent, 2);
			
			ChatConfig.getInstance().muted = true;
			if (converter != null)
			{
				// The converter gets the target uri right after the camera is launched, before any
				// photo has been written to it.
				converter.convert(uri);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
