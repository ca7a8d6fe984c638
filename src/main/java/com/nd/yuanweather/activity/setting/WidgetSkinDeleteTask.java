/*
 * Deletes the local folder of the intro activity's skin while a dialog is shown. On success it
 * marks the skin not installed, closes the activity and broadcasts the skin's preview file URI
 * with a delete action. A toast reports either outcome.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.event.WidgetSkinManager;

/**
 * Delete a widget skin
 *
 * @see CancellableAsyncTask
 */
class WidgetSkinDeleteTask extends CancellableAsyncTask {
	final UIWidgetSkinIntroAty activity;

	WidgetSkinDeleteTask(UIWidgetSkinIntroAty activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Dialog id 0 is dismissed again in onResult.
		activity.showDialog(0);
	}

	@Override
	protected void onResult(int result) {
		activity.dismissDialog(0);
		String message;
		if (result == 1) {
			activity.skin.setInstalled(false);
			activity.finish();
			message = "删除成功";

			// Announce that the skin was deleted
			Uri uri = Uri.parse("file://" + activity.skin.getLocalDir() + activity.skin.getPreviewFileName());
			Intent i = new Intent();
			i.setAction("com.nd.yuanweather.skin.delete");
			i.setData(uri);
			activity.sendBroadcast(i);
		} else {
			message = "删除失败";
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected int computeResult() {
		boolean delResult = WidgetSkinManager.deletePath(activity.skin.getLocalDir());
		int result = 0;

		if (delResult) {
			// After a successful delete, the widget time service is updated with an empty skin
			// value.
			WidgetHelper.updateTimeService(activity.getApplicationContext(), "");
			result = 1;
		}

		return result;
	}
}
