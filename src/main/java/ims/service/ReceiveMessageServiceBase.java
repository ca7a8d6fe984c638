/*
 * Android service that owns the message send thread, a handler for internal command codes and a
 * broadcast receiver for screen-on, connectivity and time changes. onCreate starts the send thread
 * and registers the receiver. The handler can later start a new send thread with an enter request.
 * onDestroy restarts the service unless a stop was requested. The send thread and its task are
 * static, so they are shared across service instances.
 */
package ims.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import ims.IMSdkEntry;
import ims.MessageSender;
import ims.SessionState;
import ims.manager.ConnectionStateManager;
import ims.utils.ConnectionManager;
import ims.utils.ImLogger;
import android.os.Message;

public class ReceiveMessageServiceBase extends Service {
    /**
     * Read by the heartbeat and lose-line tasks to detect a terminated send thread.
     */
    public static Thread sendThread;
    
    public static MessageSendClient sendThreadTask;
    
    
    private boolean serviceStarted = false;

    protected boolean stopRequested = false;
    
    /**
     * Handler's no-argument constructor binds to the Looper of the thread that constructs the
     * service.
     */
    Handler handler = new CommandHandler(this);
   

    /**
     * 启动发送的线程
     */
    public void startSendThread(boolean first) {
    	ImLogger.verbose("IM", "onCreate createMessageSendThread");
        // The send task is created once and reused; each call wraps it in a new Thread.
        if (sendThreadTask == null) {
        	sendThreadTask = new MessageSendClient(handler);
        	
        }
        sendThread = null;
        sendThread = new Thread(sendThreadTask);
        sendThread.start();
        // Only callers passing true send an enter request; the 501 command does.
        if(first)
        {
        	MessageSender.getInstance().sendEnterRequest();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // serviceStarted is false on a fresh instance, so the first onCreate starts the thread
        // without sending an enter request.
        startSendThread(serviceStarted);
        
        serviceStarted = true;
        stopRequested = false;
        
        registerScreenReceiver();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        ImLogger.verbose("IM", "onStart myservice");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        ImLogger.verbose("IM", "onDestroy myservice");
        
        unregisterScreenReceiver();
        
        // A stop that was not requested cancels the keepalive alarm, and restarts the service when
        // the supplier still needs it.
        if (!stopRequested) {
            // IM服务程序中断后先取消定时唤醒逻辑
            ConnectionManager.cancelKeepAlive();
            if (IMSdkEntry.INSTANCE.sdkDataSupplier.isNeedStartService()) {
                Context c = IMSdkEntry.INSTANCE.context;
                c.startService(new Intent(c, ReceiveMessageService.class));
                stopRequested = false;
            }
        }
        super.onDestroy();
    }

    
    private ConnectivityReceiver screenReceiver;
    
    /**
     * 注册屏幕点亮、网络变化、系统时间变化监听
     */
    public void registerScreenReceiver() {
        // The receiver instance is reused across registrations.
        if (screenReceiver == null) {
            screenReceiver = new ConnectivityReceiver(this);
        }

        IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // Priority 1000 places this receiver early for ordered broadcasts matching the filter.
        intentFilter.setPriority(1000);
        // 注册广播接收者
        registerReceiver(screenReceiver, intentFilter);
    }

    public void unregisterScreenReceiver() {
        // Skipped when registration never created the receiver.
        if (screenReceiver != null)
            unregisterReceiver(screenReceiver);
    }

    
    private final IBinder binder = new ServiceBinder(this);
    
    @Override
    public IBinder onBind(Intent arg0) {
		return binder;
	}
    
    static void onScreenOn(ReceiveMessageServiceBase service) {
    	service.checkNetworkAndReconnect();
    }

    private void checkNetworkAndReconnect( ) {
    	// Offline and allowed to reconnect: send an enter request. Online: log out and advance the
    	// session status.
    	if(!ConnectionStateManager.getInstance().isOnline() && ConnectionManager.canReconnectOnLogin()) {
            //当变为联网的时候，
            ImLogger.verbose("IM", "The network is available,send reconnect command");
            MessageSender.getInstance().sendEnterRequest();
       } else if(ConnectionStateManager.getInstance().isOnline() ) {

            int startStatus = SessionState.getInstance().getStatus();
            MessageSender.getInstance().sendLogout();
            // Example: status 3 before logout becomes 4 after it.
            SessionState.getInstance().setStatus(startStatus+1);
        }
    }
    

	static class CommandHandler extends Handler {
	
		final ReceiveMessageServiceBase service;
	
		CommandHandler(ReceiveMessageServiceBase service) {
			super();
			this.service = service;
		}
	

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// 498 requests the group list, 499 schedules the keepalive alarm to ServiceReceiver,
			// 500 cancels it, and 501 starts a new send thread with an enter request; other codes
			// are ignored.
			switch(msg.what)
			{
				case 498:
					MessageSender.getInstance().sendGroupListRequest();
					break;
				case 499:
					ConnectionManager.scheduleKeepAlive(IMSdkEntry.INSTANCE.context, ServiceReceiver.class,
	                        "com.nd.android.u.oap.91nd.action.ACTION_KEEPALIVE");
					break;
				case 500:
					ConnectionManager.cancelKeepAlive();
					break;
				case 501:
					this.service.startSendThread(true);
				   break;
			}
		}

	}
}
