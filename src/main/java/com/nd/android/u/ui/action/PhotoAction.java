/*
 * Offers a grid entry that logs the choice and opens the image picker; it matches every media type
 * and value.
 */
package com.nd.android.u.ui.action;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.common.AppSession;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.u.chat.R;
import com.nd.android.u.f.media.Converter;
import com.nd.android.u.f.media.MediaItem;
import com.nd.android.u.f.player.ImageHelper;

public class PhotoAction  implements MediaItem{

	@Override
	public String getName() {
		return AppSession.INSTANCE.context.getString(R.string.list_grid_item_photo);
	}

	@Override
	public int getType() {
		return R.drawable.app_photo;
	}
	@Override
	public boolean matches(int mediaType, long mediaValue) {
		return true;
	}
	@Override
	public void attachTo(Activity activity, Fragment fragment,
			Converter converter) {
		if (activity == null && fragment == null)
		{
			return;
		}
		AppRecordManager.getInstance().put("pm", "s_pic");
		// The fragment is used whenever one is given and the activity only when it is null; with
		// both null nothing is logged or opened.
		if (fragment != null)
			ImageHelper.pickImage(fragment);
		else
			ImageHelper.pickImage(activity);
	}
}
