/*
 * Plays a spoken forecast over layered background music. playWeather either stops a running
 * playback or starts a new one: it broadcasts a play intent, raises the music volume to at least
 * 6, and loads the track on an IO thread. TrackSubscriber then plays the opening background and,
 * after delays derived from its length, starts the looping middle background and the forecast
 * files. The three MediaPlayer fields and three Subscription fields are shared with the listener
 * classes, and stopAll releases all of them, restores the volume and broadcasts stop.
 */
package com.nd.yuanweather.event;

import rx.Observable.OnSubscribe;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;


import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.error.ErrorCodeException;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.model.WeatherVoiceTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 
 * 播放器类
 *
 */
public class VoicePlayer {
	MediaPlayer forecastPlayer;

	MediaPlayer backgroundMidPlayer;

	MediaPlayer backgroundBeginPlayer;

	Context context;

	/**
	 * Assigned by TrackSubscriber; covers loading and playing the opening background.
	 */
	Subscription initialSubscription;

	private Subscription loadSubscription;

	/**
	 * Assigned by TrackSubscriber; covers the zipped middle and forecast playback.
	 */
	Subscription mainSubscription;

	private AudioManager audioManager;

	/**
	 * -1 means raiseVolume left the volume unchanged, so restoreVolume has nothing to undo.
	 */
	private int savedVolume = -1;

	AlarmQuery voiceStore;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public VoicePlayer(Context context) {
		this.context = context;
		this.voiceStore = WeatherBackgroundManager.getInstance(context).getAlarmQuery();
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Acts as a toggle: calling it while busy stops the playback instead of restarting it.
	 */
	private void playWeather(final CityWeatherInfo weather, final boolean cached) {
		if (isBusy()) {
			stopAll();
		} else {
			sendPlayBroadcast(context);
			raiseVolume();
			TrackSubscriber subscriber = new TrackSubscriber(this);
			loadSubscription = loadTrack(cached, weather).subscribe(subscriber);
		}
	}

	/**
	 * Example: a volume of 3 is raised to 6 and 3 is saved; a volume of 8 stays as it is and
	 * nothing is saved.
	 */
	private void raiseVolume() {
		if (audioManager != null) {
			int sourceVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (sourceVolume < 6) {
				savedVolume = sourceVolume;
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			} else {
				this.savedVolume = -1;
			}
		}
	}

	/**
	 * Reads the cached or fresh track and passes it on only when it has at least one forecast
	 * file. An ErrorCodeException goes to subscriber.onError(e).
	 */
	private Observable<WeatherVoiceTrack> loadTrack(final boolean cached, final CityWeatherInfo weatherInfo) {
		Observable<WeatherVoiceTrack> observable = Observable.create(new OnSubscribe<WeatherVoiceTrack>() {
			@Override
			public void call(Subscriber<? super WeatherVoiceTrack> subscriber) {
				WeatherVoiceTrack track;
				try {
					track = cached ? voiceStore.getWeatherVoiceTrack(weatherInfo) : voiceStore.getVoiceTrack(weatherInfo);
				} catch (ErrorCodeException e) {
					e.printStackTrace();
					subscriber.onError(e);
					return;
				}
				// An empty track completes without emitting and undoes the volume raise here,
				// since TrackSubscriber.onCompleted does not call stopAll.
				if (track == null || track.forecastTrack == null || track.forecastTrack.length == 0) {
					restoreVolume();
					subscriber.onCompleted();
					return;
				}
				if (!subscriber.isUnsubscribed()) {
					subscriber.onNext(track);
				}
			}
		});

		return observable.filter(new Func1<WeatherVoiceTrack, Boolean>() {
			@Override
			public Boolean call(WeatherVoiceTrack track) {
				return track != null && track.forecastTrack != null && track.forecastTrack.length > 0;
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Starts the opening background and emits its duration in milliseconds, or 0 when the file is
	 * absent or fails to play. It emits one value and does not call onCompleted.
	 */
	Observable<Integer> loadBeginDuration(final WeatherVoiceTrack track) {

		return Observable.create(new OnSubscribe<Integer>() {
			@Override
			public void call(Subscriber<? super Integer> subscriber) {
				int len = 0;
				File file = track.backgroundBegin;
				if (file != null && file.exists()) {
					backgroundBeginPlayer = new MediaPlayer();
					backgroundBeginPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						playFile(backgroundBeginPlayer, file);
						len = backgroundBeginPlayer.getDuration();
					} catch (Exception e) {
						releasePlayer(backgroundBeginPlayer);
						backgroundBeginPlayer = null;
						restoreVolume();
						e.printStackTrace();
					}
				}
				subscriber.onNext(len);
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Prepares synchronously before starting. The stream is closed in the finally block even when
	 * prepare throws, and that exception still reaches the caller.
	 */
	static void playFile(MediaPlayer player, File file) throws IOException {
		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(file);
			player.setDataSource(fileInputStream.getFD());
			player.prepare();
		} finally {
			if (fileInputStream != null) {
				fileInputStream.close();
			}
		}
		player.start();
	}

	/**
	 * Resets only when the volume is still exactly 6, so a level changed during playback is kept.
	 * Example: saved 3 and current 6 sets it back to 3, while current 9 stays at 9. savedVolume is
	 * cleared in both cases.
	 */
	final void restoreVolume() {
		if (savedVolume != -1) {
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume == 6 && currentVolume != savedVolume) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
			savedVolume = -1;
		}
	}

	/**
	 * Waits half the opening length, so a 4000 ms opening starts the middle background at 2000 ms.
	 * The middle file loops under BackgroundEndListener; without a middle file it emits at once,
	 * with the player field possibly null.
	 */
	Observable<MediaPlayer> playMidTrack(final int delay, final WeatherVoiceTrack track) {
		return Observable.create(new OnSubscribe<MediaPlayer>() {
			@Override
			public void call(Subscriber<? super MediaPlayer> subscriber) {
				try {
					if (subscriber.isUnsubscribed()) {
						subscriber.onError((Throwable) null);
					} else {
						try {
							Thread.sleep(delay / 2);
						} catch (InterruptedException e) {
							// An interrupted wait emits null instead of starting the background.
							subscriber.onNext((MediaPlayer) null);
							return;
						}

						if (subscriber.isUnsubscribed()) {
							subscriber.onError((Throwable) null);
						} else {
							final File bgFile = track.backgroundMid;
							if (bgFile != null && bgFile.exists()) {
								backgroundMidPlayer = new MediaPlayer();
								backgroundMidPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								backgroundMidPlayer.setLooping(true);
								backgroundMidPlayer.setOnCompletionListener(new BackgroundEndListener(VoicePlayer.this,
										track, subscriber));
								playFile(backgroundMidPlayer, bgFile);
							} else {
								subscriber.onNext(backgroundMidPlayer);
							}
						}
					}
				} catch (Exception e) {
					if (backgroundMidPlayer != null) {
						backgroundMidPlayer.stop();
						backgroundMidPlayer.release();
						backgroundMidPlayer = null;
					}
					e.printStackTrace();
					subscriber.onError(e);

				}
			}
		});
	}

	/**
	 * Waits three quarters of the opening length, so a 4000 ms opening starts the forecast at 3000
	 * ms, after the middle background. Only forecastTrack[0] starts here;
	 * ForecastCompletionListener plays the rest.
	 */
	Observable<MediaPlayer> playForecastTrack(final int delay, final WeatherVoiceTrack track) {
		return Observable.create(new OnSubscribe<MediaPlayer>() {

			@Override
			public void call(Subscriber<? super MediaPlayer> subscriber) {
				if (subscriber.isUnsubscribed()) {
					subscriber.onError((Throwable) null);
				} else {
					try {
						Thread.sleep(delay * 3 / 4);
					} catch (InterruptedException e) {
						subscriber.onNext((MediaPlayer) null);
						return;
					}

					if (subscriber.isUnsubscribed()) {
						subscriber.onError((Throwable) null);
					} else {
						Log.e("TEST", "forecast");

						forecastPlayer = new MediaPlayer();

						forecastPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						forecastPlayer.setOnCompletionListener(new ForecastCompletionListener(VoicePlayer.this, track,
								subscriber));
						try {
							File file = track.forecastTrack[0];
							playFile(forecastPlayer, file);
						} catch (Exception e1) {
							e1.printStackTrace();
							releasePlayer(forecastPlayer);
							forecastPlayer = null;
							restoreVolume();
							subscriber.onError(e1);
						}
					}
				}
			}
		});
	}

	private static void sendPlayBroadcast(Context context) {
		Intent intent = new Intent("com.nd.yuanweather.voice.PLAY");
		// Lets receivers in apps that are in the stopped state also get the broadcast.
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}

	private static void sendStopBroadcast(Context context) {
		Intent intent = new Intent("com.nd.yuanweather.voice.STOP");
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}

	/**
	 * 停止所有
	 */
	public void stopAll() {
		releasePlayer(forecastPlayer);
		releasePlayer(backgroundMidPlayer);
		releasePlayer(backgroundBeginPlayer);
		unsubscribe(loadSubscription);
		unsubscribe(mainSubscription);
		unsubscribe(initialSubscription);
		restoreVolume();
		sendStopBroadcast(context);

	}

	private void unsubscribe(Subscription subscription) {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	/**
	 * stop throws IllegalStateException in states where stopping is not allowed; it is ignored so
	 * that release still runs.
	 */
	private void releasePlayer(MediaPlayer player) {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
			}
			player.release();
		}
	}

	/**
	 * 是否正在播放
	 */
	public boolean isBusy() {

		// Busy while any player is playing or any of the three subscriptions is still subscribed.
		return isPlaying(forecastPlayer) || isPlaying(backgroundMidPlayer) || isPlaying(backgroundBeginPlayer)
				|| !isDone(this.initialSubscription) || !isDone(this.loadSubscription)
				|| !isDone(this.mainSubscription);
	}

	private boolean isDone(Subscription subscription) {
		return subscription == null || subscription.isUnsubscribed();
	}

	/**
	 * isPlaying may throw in an invalid state, and that case counts as not playing.
	 */
	private boolean isPlaying(MediaPlayer player) {
		if (player != null) {
			try {
				return player.isPlaying();
			} catch (IllegalStateException e) {
			}
		}
		return false;
	}

	/**
	 * 播放当前城市天气
	 * 
	 * @param weather
	 *            城市天气
	 */
	public void playWeather(CityWeatherInfo weather) {
		playWeather(weather, false);
	}

	/**
	 * 播放当前城市天气(使用缓存)
	 * 
	 * @param weather
	 *            城市天气
	 */
	public void playWeatherCached(CityWeatherInfo weather) {
		playWeather(weather, true);
	}

	/**
	 * Only an ErrorCodeException with a nonzero resource id shows a toast; other errors, and null,
	 * show nothing.
	 */
	static void showError(Context context, Throwable throwable) {
		if (throwable != null && throwable instanceof ErrorCodeException) {
			ErrorCodeException ex = (ErrorCodeException) throwable;
			int resId = ex.getErrorResId();
			if (resId != 0) {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
