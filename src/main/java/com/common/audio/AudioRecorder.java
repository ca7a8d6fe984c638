/*
 * Records microphone audio as raw AMR-NB into outputPath and reports through RecordCallback. start
 * prepares a MediaRecorder, sets recordState to 1 and launches an AmplitudeMonitorThread. That
 * thread, checkElapsed and stopRecording post numeric codes to a RecordHandler, which turns them
 * into callback calls on the thread that created this recorder. outputPath must be set before
 * start. Any code other than 0 or 2 leads RecordHandler to delete the output file.
 */
package com.common.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;

/**
 * 语音录制并返回文件
 */
public class AudioRecorder {
	MediaRecorder recorder;
	String outputPath;
	RecordCallback callback;
	/**
	 * 当前的状态
	 */
	int recordState = -1;
	/**
	 * 轮询間隔時間
	 */
	long pollInterval = 100;
	/**
	 * 最大時間.默認兩分鐘
	 */
	long maxDuration = 2 * 60 * 1000;
	/**
	 * 最短錄製時間
	 */
	private long minDuration = 1 * 1000;

	public AudioRecorder(RecordCallback callback) {
		this.callback = callback;
	}

	private AmplitudeMonitorThread amplitudeThread;

	/**
	 * 设置最大录制时间，单位 s
	 */
	public void setMaxDuration(long maxDuration) {
		// Seconds become milliseconds: setMaxDuration(60) stores 60000.
		this.maxDuration = maxDuration * 1000;
	}

	/**
	 * Set when the monitor thread starts; every elapsed-time check measures from it.
	 */
	long startTime;
	boolean busy = false;
	Handler handler = new RecordHandler(this);


	public boolean start() {
		boolean result = false;

		if (busy)
			return result;
		busy = true;

		// 發生連擊事件時延遲防止
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				busy = false;
			}
		}, 1000);

		try {
			if (recordState == 1 && amplitudeThread != null && amplitudeThread.getState() != Thread.State.TERMINATED) {
				// 正在錄製
				Message msg = handler.obtainMessage();
				msg.what = -7;
				handler.sendMessage(msg);
			} else if (TextUtils.isEmpty(outputPath)) {
				// 輸出路徑為空
				Message msg = handler.obtainMessage();
				msg.what = -5;
				handler.sendMessage(msg);
			} else {
				recordState = 1;
				// stopRecording nulls the recorder, so each take normally gets a freshly
				// configured MediaRecorder.
				if (null == recorder) {
					recorder = new MediaRecorder();
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				}
				if (!new File(outputPath).exists()) {
					new File(outputPath).createNewFile();
				}
				recorder.setOutputFile(outputPath);
				recorder.prepare();
				recorder.start();
				if (amplitudeThread != null) {
					try {
						// Waits for any earlier monitor thread to finish, so the check below sees
						// it TERMINATED and starts a new one.
						amplitudeThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (null == amplitudeThread
						|| amplitudeThread.getState() != Thread.State.RUNNABLE) {
					if (callback != null){
						callback.onRecordStart();
					}
					startTime = System.currentTimeMillis();
					amplitudeThread = new AmplitudeMonitorThread(this);
					amplitudeThread.start();
				}
				result = true;
			}
		} catch (Exception e) {
			// File creation, prepare or start failing posts -3 with the exception message,
			// releases the recorder, and returns false.
			e.printStackTrace();
			// 啟動錄製失敗
			Message msg = handler.obtainMessage();
			msg.what = -3;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
			stopRecording();

		}

		return result;
	}

	public void checkElapsed() {
		// On success stopRecording returns 0, so code 0 is posted with the elapsed milliseconds as
		// a Long; RecordHandler casts it for onRecordFinished.
		if (recordState == 1) {
			recordState = stopRecording();
		}
		if (recordState == 0) {
			Message msg = handler.obtainMessage();
			msg.obj = System.currentTimeMillis() - startTime;
			msg.what = recordState;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Returns 0 for a take of at least minDuration, -1 for a shorter one, and -2 when stop throws
	 * IllegalStateException. Other RuntimeExceptions post -2 but still fall through to the
	 * duration check.
	 */
	public int stopRecording() {
		int rt = -1;

		try {
			if (null != recorder) {
				recorder.stop();
				recorder.reset();
				recorder.release();
				recorder = null;
			}
		} catch (IllegalStateException e) {
			Message msg = handler.obtainMessage();
			msg.what = -2;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
			return -2;
		} catch (RuntimeException e) {
			Message msg = handler.obtainMessage();
			msg.what = -2;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		} finally {
			if (null != recorder) {
				recorder.release();
				recorder = null;
			}
		}

		// Only a RUNNABLE monitor is interrupted; one that is sleeping ends when it finds the
		// recorder null.
		if (amplitudeThread != null && amplitudeThread.isAlive()
				&& amplitudeThread.getState() == Thread.State.RUNNABLE) {
			amplitudeThread.interrupt();
			amplitudeThread = null;
		}

		long elapsed = System.currentTimeMillis() - startTime;
		// A stop 800 ms after the start posts -1 and returns -1; a stop at 1500 ms returns 0.
		if (elapsed < minDuration) {
			// 錄製時間太短
			Message msg = handler.obtainMessage();
			msg.what = -1;
			handler.sendMessage(msg);
		} else {
			rt = 0;
		}
		return rt;
	}

	/**
	 * Called by RecordHandler for every code except 0 and 2; a failure is reported as -6 directly
	 * to the callback, not through the handler.
	 */
	final void deleteOutputFile() {
		try {
			File ofile = new File(this.outputPath);
			if (ofile.exists()) {
				ofile.delete();
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onRecordMessage(-6,
						e.getMessage());
			}
		}
	}

	public void setOutputPath(String path) {
		this.outputPath = path;
	}

}
