/*
 * Contract for a view that plays, stops and deletes VoiceInfo items, checks what is playing by
 * item or list position, and controls recording.
 */
package com.nd.yuanweather.alarm;

import com.nd.yuanweather.business.model.VoiceInfo;

public interface VoicePlayerView {
	
	void deleteVoice(VoiceInfo voiceInfo);
	void playVoice(VoiceInfo voiceInfo);
	void stopPlaying();
	boolean isPlayingItem(int position);
	boolean isPlaying(VoiceInfo voiceInfo);
	void startPlaying(VoiceInfo voiceInfo);
	
	boolean isRecording();
	void stopRecording();
	void startRecording();
}
