/*
 * Shows and hides a loading overlay on the host activity, which must be a BaseActivity; each call
 * does nothing once the fragment is detached or the activity is finishing.
 */
package com.nd.yuanweather.fragment;

import com.actionbarsherlock.app.SherlockFragment;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.LoadingListener;

public class BaseFragment extends SherlockFragment {
	
	public void addDialog(LoadingListener dialog){
		BaseActivity activity = (BaseActivity)getActivity();
		if(activity!=null && !activity.isFinishing()){
			activity.attachOverlay(dialog);
		}
	}
	
	public void removeDialog(LoadingListener dialog){
		BaseActivity activity = (BaseActivity)getActivity();
		if(activity!=null && !activity.isFinishing()){
			activity.detachOverlay(dialog);
		}
	}
}
