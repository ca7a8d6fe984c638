/*
 * Runs on the Timer thread and only sends message 16 to the animator's Handler, so animator must
 * be assigned before it is scheduled.
 */
package com.nd.android.u.chat.image;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask
{
	ProgressAnimator animator;
	
	@Override
	public void run()
	{
		Message msg = animator.handler.obtainMessage(16);
		msg.sendToTarget();
	}
}
