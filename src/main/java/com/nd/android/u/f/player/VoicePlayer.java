/*
 * Plays one voice message at a time from a chat list. Its progress state lives in package fields
 * that the listener, handler and progress-thread classes read and change. play starts a clip and
 * the progress thread. AudioPlayer's completion callback may chain on to later messages in items,
 * and its error callback stops the current one. setItems must supply a non-empty list before play
 * does anything.
 */
package com.nd.android.u.f.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.common.audio.AudioPlayer;
import com.common.audio.PlaybackErrorListener;
import com.common.audio.PlaybackListener;
import com.nd.android.chat.message.dispatch.AsyncDispatcher;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.util.FileLogger;

import java.io.File;
import java.util.List;

public class VoicePlayer {

	private ProgressThread progressThread = new ProgressThread(this);
	boolean playing = false; //检测播放声音完成的回调是否是正在播放现在条声音
	boolean sending = false;
	ChatMessage current;
	Context context;

	List<ChatMessage> items;//其值为集合，如果是组内声音，则不用管了；如果是私聊，则需要获取多条播放项
	
	private static VoicePlayer instance;

	/**
	 * Created lazily without locking. The thread that first calls this also owns the Looper that
	 * uiHandler uses.
	 */
	public static VoicePlayer getInstance() {
		if (instance == null) {
			instance = new VoicePlayer();
		}
		return instance;
	}

	/**
	 * uiHandler and both listeners are declared last, but their initializers run before this body,
	 * so the listeners registered here are non-null.
	 */
	public VoicePlayer() {

		// 注册播放完成和播放出错的监听
		AudioPlayer.getInstance().addCompletionListener(playerListener);
		AudioPlayer.getInstance().addErrorListener(stopListener);
	}

	public void setItems(List<ChatMessage> items) {
		this.items = items;
	}

	public void play(ChatMessage message, Context context) {
		// The context is stored even when the call returns early below.
		this.context= context;
		if (message == null || context== null) {
			FileLogger.debug("debug", "message==null");
			return;
		}
		
		//对列表进行判非空处理
		if (items == null || items.size()==0) {
			FileLogger.debug("debug", "mDetailList==null && mDetailList.size()==0");
			return;
		}
		
		
		
		if(current != null){ //播放互斥
			stop();
			// Tapping the message that is already playing stops it and clears current, so it acts
			// as a toggle.
			if (current == message) {
				current = null;
				return;
			}
		}
		current = message;
		sending = current.isSent();
		playing = true;
		current.setType(3);
		try {
			// The message body is taken as the audio file path.
			File file= new File(current.getBody());
			AudioPlayer.getInstance().play(file,context);
			startProgress();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	// 更新Item中的语音进度
	private void startProgress() {
		Thread.State state = progressThread.getState();
		// A Thread can be started only once, so a finished one is replaced. A running one keeps
		// looping and picks up the new current on its next pass.
		if(Thread.State.NEW == state){
			progressThread.start();//开启进度线程
		}else if(Thread.State.TERMINATED == state){
			progressThread = new ProgressThread(this);
			progressThread.start();
		}
	}

	public void stop() {
		stopCurrent(true);
	}

	public void reset() {
		stopCurrent(true);
		// Clearing current means a later play of the same message starts it instead of toggling it
		// off.
		current = null;
	}

	public void stopCurrent(boolean stopAudio) {
		if (stopAudio) {
			AudioPlayer.getInstance().stop();
		}
		if (current != null) {
			current.setType(3);
			playing = false;
			AsyncDispatcher.getInstance().notifyChangedWithType(current, 16);
		}
	}

	boolean isPlayable(ChatMessage message) {
		boolean playable = true;
		switch (message.getSenderId())
		{
			// These two sender ids count as playable without any file check.
			case 3:
			case 20480:
				playable = true;
				break;
			default:
				// 其他类型需要本地存在 .amr 语音文件
				File file = null;
				String filename = message.getBody();
				if (!TextUtils.isEmpty(filename) && filename.endsWith(".amr")) {
					file = new File(filename);
				}
				playable = file != null && file.exists();
				break;
		}
		return playable;
	}
	Handler uiHandler = new PlayerHandler(this);
	private PlaybackListener playerListener = new PlaybackCompletedListener(this);
	private PlaybackErrorListener stopListener = new PlaybackFailedListener(this);
	
}
