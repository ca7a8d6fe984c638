package ims.service;

import android.os.Handler;
import android.os.Message;

import ims.IMSdkEntry;
import ims.MessageSender;
import ims.utils.ConnectionManager;

/**
 * Service commands: 498 requests the group list, 499 schedules keep-alive alarms, 500 cancels
 * them, and 501 restarts the send thread with an enter request.
 */
class ReceiveMessageServiceBase$1 extends Handler {
	
	final ReceiveMessageServiceBase service;
	
	ReceiveMessageServiceBase$1(ReceiveMessageServiceBase service) {
		super();
		this.service = service;
	}
	

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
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
