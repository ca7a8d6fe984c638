/*
 * Plays the reminder ring picked in the Setting.RemindRing preference once and then stops itself.
 * onStart turns the preference into a data source, prepares and starts a MediaPlayer, and relies
 * on the completion listener to release the player and stop the service. If any step fails, the
 * player is released and the service stopped at the end of onStart.
 */
package com.nd.yuanweather.activity.calendar;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.nd.yuanweather.R;

import java.io.IOException;

public class TodoNoticeService extends Service {
	@Override 
	public IBinder onBind(Intent arg0){
		return null;
	}

	@Override 
	public void onCreate(){
		super.onCreate(); 
	} 

	@Override 
	public void onDestroy() { 
		super.onDestroy();
	} 

	@Override 
	public void onStart(Intent intent, int startid){ 
		MediaPlayer mediaPlayer = new MediaPlayer(); 
		boolean started = false;
		try { 
			mediaPlayer.stop(); 
			mediaPlayer.reset();

			String defaultRemindRing = PrefsHelper.getStringPreference(TodoNoticeService.this, "Setting.RemindRing");
			// The four ring titles map to ring1.mp3 through ring4.mp3 in the app's files
			// directory; any other value is parsed as a URI unchanged.
			if (defaultRemindRing.equals(this.getString(R.string.setting_remind_ring1_title))){
				defaultRemindRing = getFilesDir().getAbsolutePath() + "/" + "ring1.mp3";
			}else if (defaultRemindRing.equals(this.getString(R.string.setting_remind_ring2_title))){
				defaultRemindRing = getFilesDir().getAbsolutePath() + "/" + "ring2.mp3";
			}else if (defaultRemindRing.equals(this.getString(R.string.setting_remind_ring3_title))){
				defaultRemindRing = getFilesDir().getAbsolutePath() + "/" + "ring3.mp3";
			}else if (defaultRemindRing.equals(this.getString(R.string.setting_remind_ring4_title))){
				defaultRemindRing = getFilesDir().getAbsolutePath() + "/" + "ring4.mp3";
			}
			
			mediaPlayer.setDataSource(TodoNoticeService.this, Uri.parse(defaultRemindRing));

			// Prepares synchronously so that start can follow right away; any failure here reaches
			// the catch blocks and playback never starts.
			mediaPlayer.prepare(); 

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					stopSelf();
				}
			});

			mediaPlayer.start(); 
			started = true;

		} catch (IllegalArgumentException e) { 
           e.printStackTrace();
		} catch (SecurityException e) { 
			e.printStackTrace();
		}catch (IllegalStateException e) { 
			e.printStackTrace();
		} catch (IOException e) { 
			e.printStackTrace();
		} 

		// If playback did not start, the player is released here; otherwise the completion
		// listener releases it and stops the service.
		if (!started) {
			mediaPlayer.release();
			this.stopSelf();
		}
	} 
}
