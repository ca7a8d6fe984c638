/*
 * Subscribes widgets by syncing the current account's people through the fortune service,
 * reporting progress as handler messages while it runs. computeResult turns the sync outcome into
 * 0 or -1. onResult then either cancels the callback and shows a failure toast, or completes it,
 * broadcasts the widget host change, posts SubscribeFinishedEvent and shows a success toast.
 */
package com.nd.yuanweather.business;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.yuanweather.R;
import com.nd.yuanweather.appwidget.helper.WidgetHelper;
import com.nd.yuanweather.business.data.SyncProgressListener;
import com.nd.yuanweather.event.SubscribeFinishedEvent;
import com.nd.yuanweather.event.SyncCallback;
import com.nd.yuanweather.event.SyncTask;

class WidgetBindTask extends SyncTask implements SyncProgressListener {

	/**
	 * May be null; every use checks it first.
	 */
	private SyncCallback listener;
	
	public WidgetBindTask(final AccountManager a, Context c, SyncCallback callback){
		super(c);
		this.owner=a;
		listener=callback;
	}
	
	@Override
	protected int computeResult() {
		boolean ret=this.trySubscribe(this);
		return ret?0:-1;
	}

	@Override
	protected void onResult(int result) {
		super.onResult(result);
		if(result!=0) {
			if(this.listener!=null) this.listener.onCancel();
			Toast.makeText(this.context, R.string.Widget_Subscribe_Fail, Toast.LENGTH_SHORT).show();
		}
		else{			
			if(this.listener!=null) this.listener.onComplete();
			WidgetHelper.broadcastHostChanged(context);

			de.greenrobot.event.EventBus.getDefault().post(new SubscribeFinishedEvent());
			Toast.makeText(this.context, R.string.Widget_Subscribe_Finished, Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * A text message is sent only when message is non-empty, but the numeric progress is always
	 * sent.
	 */
	@Override
	public void onProgress(int current, int total, String message) {
		// message 2 carries text, message 1 carries the progress values
		if(!TextUtils.isEmpty(message)) this.messageHandler.sendMessage(this.messageHandler.obtainMessage(2, message));
		this.messageHandler.sendMessage(this.messageHandler.obtainMessage(1, current, total));
	}
	
	final AccountManager owner;
	
	/**
	 * Any exception during the sync counts as failure, so computeResult returns -1.
	 */
	private boolean trySubscribe(SyncProgressListener progress){
		boolean ret=false;
		
		try {
			int r=WeatherBackgroundManager.getInstance(this.context).getFortuneService().syncPeople(this.context, owner.getCurrentUid(), progress);
			// 1 and -3 both count as subscribed
			ret=(r==1 || r==-3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
}
