/*
 * Plays one audio file at a time through a MediaPlayer held by the singleton instance, and
 * notifies registered listeners when playback completes or fails. play turns the file into a Uri.
 * startPlayer releases any previous player, reporting that to the error listeners. It then creates
 * a new player and, when sensorEnabled is set, registers the proximity listener that switches the
 * audio mode during playback. stopPlayback tears the player down and unregisters the sensor.
 * setMode changes the mode directly and turns the sensor switching off for any mode other than 0.
 */
package com.common.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.common.AppSession;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * 语音播放
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/**
	 * Built when the class loads; the constructor reads AppSession.INSTANCE.context, so that
	 * context must be set before AudioPlayer is first used.
	 */
	private static AudioPlayer instance = new AudioPlayer();
	private MediaPlayer player;
	private Uri dataUri;
	private Vector<PlaybackListener> completionListeners = new Vector<PlaybackListener>();
	private Vector<PlaybackErrorListener> errorListeners = new Vector<PlaybackErrorListener>();
	private SensorManager sensorManager;
	/**
	 * audioManager, proximitySensor, mode and sensorEnabled are package-private because
	 * ProximityListener reads and writes them directly.
	 */
	AudioManager audioManager;
	Sensor proximitySensor;
	int mode = AudioManager.MODE_NORMAL;
	boolean sensorEnabled = true;
	/**
	 * When true, the next onCompletion clears it and skips one round of completion callbacks.
	 */
	private boolean skipNextCompletion = false;
	private String currentPath;
	AudioModeListener modeListener;
	
	private SensorEventListener sensorListener = new ProximityListener(this);

	private AudioPlayer() {
		Context ctx = AppSession.INSTANCE.context;
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	public static AudioPlayer getInstance() {
		return instance;
	}
	
	/**
	 * A null file and a missing file both throw IllegalArgumentException; only the message
	 * differs.
	 */
	public void play(File audioData, Context ctx){
		if (audioData != null && audioData.exists()) {
			dataUri = Uri.fromFile(audioData);
			startPlayer(ctx);
		} else {
			if ((audioData != null) && (!audioData.exists())) {
				throw new IllegalArgumentException("file not exists:" + audioData.getAbsolutePath());
			}
			throw new IllegalArgumentException("file not exists: paramFile null");
		}
		
	}

	private void startPlayer(Context ctx)
	{
		final Context context = ctx;
		final Uri uri = dataUri;
		// Starting playback while a file is playing interrupts it, and the interruption reaches
		// the error listeners, not the completion listeners.
		if (this.player != null) {
			this.player.release();
			Iterator<PlaybackErrorListener> iter = this.errorListeners.iterator();
			while(iter.hasNext()){
				((PlaybackErrorListener)iter.next()).onPlaybackError();
			}
		}
		player = null;

		player = MediaPlayer.create(context, uri);

		// MediaPlayer.create returns null when the media cannot be opened; stop then unregisters
		// the sensor and fires the error listeners.
		if (player == null)
		{
			stop();
			return;
		}
		if (sensorEnabled) {
			sensorManager.registerListener(sensorListener, proximitySensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		player.setAudioStreamType(3);
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		player.start();

	}

	public void onCompletion(MediaPlayer ply)
	{
		// The finished player is released without error callbacks before the completion listeners
		// run.
		stopPlayback(false);
		if (skipNextCompletion) {
			skipNextCompletion = false;
		} else {
			// 正常结束时通知监听器
			Iterator<PlaybackListener> iter = this.completionListeners.iterator();
			while(iter.hasNext())
			{
				((PlaybackListener)iter.next()).onPlaybackCompleted();
			}
		}
	}

	/**
	 * With no player it still unregisters the sensor and, when asked, fires the error listeners.
	 */
	public void stopPlayback(boolean triggleErrorCallback) {
		if (player != null) {
			player.stop();
			player.reset();
			player.release();
			player = null;
			currentPath = "";
		}
		sensorManager.unregisterListener(sensorListener);

		if (triggleErrorCallback) {
			Iterator<PlaybackErrorListener> iter = this.errorListeners
					.iterator();
			while (iter.hasNext()) {
				((PlaybackErrorListener) iter.next()).onPlaybackError();
			}
		}
	}

	public void stop() {
		stopPlayback(true);
	}
	
	public boolean onError(MediaPlayer mp, int whatError, int extra) {
		// stop releases the player first; returning false tells MediaPlayer the error was not
		// handled.
		stop();
		Iterator<PlaybackErrorListener> iter = this.errorListeners.iterator();
		while(iter.hasNext())
		{
			((PlaybackErrorListener)iter.next()).onPlaybackError();
		}
		return false;
	}

	public void addCompletionListener(PlaybackListener listener)
	{
		// Listeners are never deduplicated, so adding the same one twice makes it fire twice.
		this.completionListeners.add(listener);
	}

	public void addErrorListener(PlaybackErrorListener listener)
	{
		this.errorListeners.add(listener);
	}
	
	/**
	 * Uses a throwaway MediaPlayer and prepares it synchronously; returns the duration in
	 * milliseconds, or -1 for an empty path or when an IOException or IllegalStateException
	 * occurs.
	 */
	public static int getDuration(String path){
		int m=-1;
		if (!TextUtils.isEmpty(path)) {
			try {
				MediaPlayer mp = new MediaPlayer();
				mp.reset();
				mp.setDataSource(path);
				mp.prepare();
				m = mp.getDuration();
				mp.stop();
			} catch (IOException e) {
			}catch (IllegalStateException e1) {
			}
		}
		
		return m;
	}
	
	public void setModeListener(AudioModeListener modeListener) {
		this.modeListener = modeListener;
	}

	public void clearModeListener() {
		modeListener = null;
	}

	public void setMode(int mode) {
		this.mode = mode;
		audioManager.setMode(mode);
		// Only mode 0 keeps proximity switching on. The listener is told even when the mode is
		// unchanged, unlike ProximityListener, which reports only real changes.
		sensorEnabled = mode == 0;
		if (modeListener != null) {
			modeListener.onModeChanged(this.mode);
		}
	}

	
}
