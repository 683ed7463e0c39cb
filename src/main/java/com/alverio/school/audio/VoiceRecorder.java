/*
 * Records microphone audio to a file as AMR narrowband and reports a rough volume level while
 * recording. startRecording creates or reuses the single MediaRecorder field, stopRecording
 * releases it and sets it back to null, and getVolume reads it only while it exists. configure
 * swaps the path and listener for the next recording.
 */
package com.alverio.school.audio;

import android.media.MediaRecorder;
import android.util.Log;

import com.alverio.school.util.LogUtils;

import java.io.IOException;

/**
 *	录音工具类
 */
public class VoiceRecorder {

	private String filePath = null;
	private MediaRecorder recorder;
	private double amplitude = 0;
	private RecordStateListener listener;
	/**
	 * Reference amplitude for the decibel formula; at 1 the decibel value is simply 20 * log10 of
	 * the raw amplitude.
	 */
	private int reference = 1;

	public VoiceRecorder(String path, RecordStateListener listener) {
		this.filePath = path;
		this.listener = listener;
	}

	public void configure(String path, RecordStateListener listener) {
		this.filePath = path;
		this.listener = listener;
	}

	/***
	 * 获取音量尺 
	 */
	public int getVolume() {
		if (recorder != null) {
			// amplitude=reference*( 10 ^ loginfMic/20),loginfMic是分贝
			int maxAmplitude = recorder.getMaxAmplitude();
			// A zero reading gives 0 dB rather than taking log10(0), which would be negative
			// infinity.
			amplitude = maxAmplitude > 0 ? 20 * Math.log10((double) maxAmplitude / reference) : 0;//分贝值

			Log.d("Recorder", "分贝值：" + amplitude);
		}
		// Maps decibels to a coarse level, truncated toward zero. Example: a max amplitude of 1000
		// gives 60 dB and (60 - 44) / 4 = 4, while 0 dB gives -11. With no recorder, the last
		// computed amplitude is reused.
		return (int)((amplitude-44)/4);
	}

	/**
	 * 开始录音
	 */
	public void startRecording() {

		// A recorder kept from an earlier start is reconfigured rather than replaced.
		if (recorder == null) {
			recorder = new MediaRecorder();
		}

		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncodingBitRate(8000);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.setMaxDuration(60000);
			recorder.prepare();
			recorder.start();

		} catch (IllegalStateException e) {
			// After a failed start the recorder is released and cleared, so a later start builds a
			// new one; only this failure path notifies the listener with false.
			LogUtils.logInfo("Recorder", "call startAmr(File mRecAudioFile) failed!"
					+ "Because record permisson has be forbided!" + e.getMessage());
			recorder.release();
			recorder = null;
			if (listener != null) {
				listener.onResult(false);
			}
		} catch (IOException e) {
			LogUtils.logInfo("Recorder", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 录音停止
	 */
	public void stopRecording() {
		if (recorder == null) {
			return;
		}
		try {
			// stop can throw, for example when almost nothing was recorded, so the failure is
			// logged and the recorder is still reset and released below.
			recorder.stop();
		} catch (RuntimeException e) {
			LogUtils.logInfo("Recorder", "stop failed!" + e.getMessage());
		}
		recorder.reset();
		recorder.release();
		recorder = null;
	}

	public interface RecordStateListener {
		void onResult(boolean result);
	}

}
