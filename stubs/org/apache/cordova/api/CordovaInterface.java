// Stand-in for the Cordova (2.x) host interface that an activity hosting a CordovaWebView implements.
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface CordovaInterface {
	void startActivityForResult(IPlugin command, Intent intent, int requestCode);

	void setActivityResultCallback(IPlugin plugin);

	Activity getActivity();

	Context getContext();

	void cancelLoadUrl();

	Object onMessage(String id, Object data);
}
