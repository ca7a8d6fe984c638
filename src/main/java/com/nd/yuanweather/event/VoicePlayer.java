package com.nd.yuanweather.event;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import b.a_2;
import b.b_2;
import b.g_2;
import b.h_2;
import b.c.f;
import b.h.l;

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
	/**
	 * The three players are created during play and released by stopAll.
	 */
	MediaPlayer forecastPlayer;

	MediaPlayer backgroundMidPlayer;

	MediaPlayer backgroundBeginPlayer;

	Context context;

	h_2 initialSubscription;

	private h_2 loadSubscription;

	h_2 mainSubscription;

	private AudioManager audioManager;

	/**
	 * -1 means the volume was not changed. Any other value is the music volume to put back.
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
		this.voiceStore = WeatherBackgroundManager.getInstance(context).getWeatherInfoSource();
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * A call while busy stops the current play instead of starting a new one, so play acts as a
	 * toggle. On start, the PLAY broadcast and the volume raise happen before the track loads.
	 */
	private void playWeather(final CityWeatherInfo weather, final boolean cached) {
		if (isBusy()) {
			stopAll();
		} else {
			sendPlayBroadcast(context);
			raiseVolume();
			TrackSubscriber subscriber = new TrackSubscriber(this);
			loadSubscription = loadTrack(cached, weather).b(subscriber);
		}
	}

	/**
	 * A music volume below 6 is raised to 6 and the old level kept. For example, 3 becomes 6 and 3
	 * is saved. At 6 or above nothing changes.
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
	 * file. An ErrorCodeException goes to subscriber.a(e).
	 */
	private a_2<WeatherVoiceTrack> loadTrack(final boolean cached, final CityWeatherInfo weatherInfo) {
		a_2<WeatherVoiceTrack> observable = a_2.a(new b_2<WeatherVoiceTrack>() {
			@Override
			public void a(g_2<? super WeatherVoiceTrack> subscriber) {
				WeatherVoiceTrack track;
				try {
					track = cached ? voiceStore.getCachedVoiceTrack(weatherInfo) : voiceStore.getVoiceTrack(weatherInfo);
				} catch (ErrorCodeException e) {
					e.printStackTrace();
					subscriber.a(e);
					return;
				}
				if (!subscriber.a()) {
					subscriber.a(track);
				}
			}
		});

		return observable.a(new f<WeatherVoiceTrack, Boolean>() {
			@Override
			public Boolean a(WeatherVoiceTrack track) {
				return track != null && track.forecastTrack != null && track.forecastTrack.length > 0;
			}
		}).b(l.b());
	}

	/**
	 * Starts the intro file if present and emits its duration in ms. A missing file or a failure
	 * emits 0. This duration times the later steps.
	 */
	a_2<Integer> loadBeginDuration(final WeatherVoiceTrack track) {

		return a_2.a(new b_2<Integer>() {
			@Override
			public void a(g_2<? super Integer> subscriber) {
				int len = 0;
				File file = track.backgroundBegin;
				if (file != null && file.exists()) {
					backgroundBeginPlayer = new MediaPlayer();
					backgroundBeginPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						playFile(backgroundBeginPlayer, file);
						len = backgroundBeginPlayer.getDuration();
					} catch (Exception e) {
						backgroundBeginPlayer.stop();
						backgroundBeginPlayer.release();
						backgroundBeginPlayer = null;
						restoreVolume();
						e.printStackTrace();
					}
				}
				subscriber.a(len);
			}
		}).b(l.b());
	}

	/**
	 * The stream may be closed once setDataSource has taken the descriptor. start runs only after
	 * prepare succeeds.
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
	 * Restores only if the volume is still 6, so a change the user made during play is kept.
	 * Resetting to -1 makes a second call do nothing.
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
	 * Waits half the intro duration, then loops the middle background. For example, a 4000 ms
	 * intro starts it at 2000 ms. Without a middle file it emits backgroundMidPlayer as it stands,
	 * and an interrupted sleep emits null.
	 */
	a_2<MediaPlayer> playMidTrack(final int delay, final WeatherVoiceTrack track) {
		return a_2.a(new b_2<MediaPlayer>() {
			@Override
			public void a(g_2<? super MediaPlayer> subscriber) {
				try {
					if (subscriber.a()) {
						subscriber.a((Throwable) null);
					} else {
						try {
							Thread.sleep(delay / 2);
						} catch (InterruptedException e) {
							subscriber.a((MediaPlayer) null);
							return;
						}

						if (subscriber.a()) {
							subscriber.a((Throwable) null);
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
								subscriber.a(backgroundMidPlayer);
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
					subscriber.a(e);

				}
			}
		});
	}

	/**
	 * Waits three quarters of the intro in integer ms (4000 gives 3000, 1001 gives 750), then
	 * plays forecast file 0. The listener plays the rest.
	 */
	a_2<MediaPlayer> playForecastTrack(final int delay, final WeatherVoiceTrack track) {
		return a_2.a(new b_2<MediaPlayer>() {

			@Override
			public void a(g_2<? super MediaPlayer> subscriber) {
				if (subscriber.a()) {
					subscriber.a((Throwable) null);
				} else {
					try {
						Thread.sleep(delay * 3 / 4);
					} catch (InterruptedException e) {
						subscriber.a((MediaPlayer) null);
						return;
					}

					if (subscriber.a()) {
						subscriber.a((Throwable) null);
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
							forecastPlayer.stop();
							forecastPlayer.release();
							forecastPlayer = null;
							restoreVolume();
							subscriber.a(e1);
						}
					}
				}
			}
		});
	}

	private static void sendPlayBroadcast(Context context) {
		Intent intent = new Intent("com.nd.yuanweather.voice.PLAY");
		// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get the broadcast.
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
		// Players are released but the fields keep them, so later isPlaying calls rely on catching
		// IllegalStateException. Volume restore and the STOP broadcast come last.
		releasePlayer(forecastPlayer);
		releasePlayer(backgroundMidPlayer);
		releasePlayer(backgroundBeginPlayer);
		unsubscribe(loadSubscription);
		unsubscribe(mainSubscription);
		unsubscribe(initialSubscription);
		restoreVolume();
		sendStopBroadcast(context);

	}

	private void unsubscribe(h_2 subscription) {
		if (subscription != null && !subscription.a()) {
			subscription.b();
		}
	}

	/**
	 * stop throws IllegalStateException in some states. It is ignored so release still runs.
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

		// Busy while any player plays or any of the three subscriptions is not done. A null
		// subscription counts as done.
		return isPlaying(forecastPlayer) || isPlaying(backgroundMidPlayer) || isPlaying(backgroundBeginPlayer)
				|| !isDone(this.initialSubscription) || !isDone(this.loadSubscription)
				|| !isDone(this.mainSubscription);
	}

	private boolean isDone(h_2 subscription) {
		return subscription == null || subscription.a();
	}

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
	 * A toast appears only for an ErrorCodeException with a nonzero resource id. Other throwables
	 * and null stay silent.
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
