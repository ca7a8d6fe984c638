/*
 * Moves a CircleProgress forward by one unit for each message 16 that ProgressTimerTask posts from
 * a Timer thread. The Handler runs these steps on the thread that built the animator. stop()
 * resets the view's max to savedMax, sets both progress values to 0 and cancels the task.
 */
package com.nd.android.u.chat.image;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

class ProgressAnimator
{
	public Handler handler;
	final CircleProgress progressView;
	
	public float animatedProgress;
	
	long lastTick; 
	
	public boolean running;
	
	public Timer timer;
	public ProgressTimerTask timerTask;
	
	public int savedMax;
	
	public int speed;
	
	public ProgressAnimator(CircleProgress progressView)
	{
		this.progressView = progressView;
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 16:
				{
					// Messages still queued after stop() are dropped here.
					if (!running) return;
					
					animatedProgress += 1f;;
					progressView.setProgress((int)animatedProgress);
					
					long now = System.currentTimeMillis();
					lastTick = now;
					
					// Example: with max 100 the hundredth tick reaches 100 and stops the
					// animation.
					if (animatedProgress >= progressView.max)
					{
						stop();
					}
				}
				default:
					break;
				}
			}
		};
		
		running = false;
		timer = new Timer();
		
		savedMax = 0;
		speed = 50;
		
		animatedProgress = 0f;
	}

public synchronized void stop()
{
	if (!running)
		return;
	
	running = false;
	
	progressView.max = savedMax;
	
	progressView.setProgress(0);
	progressView.setSecondaryProgress(0);
	
	if (timerTask != null)
	{
		timerTask.cancel();
		timerTask = null;
	}
}
}
