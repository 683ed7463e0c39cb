/*
 * Starts and stops voice recording through a reused VoiceRecorder after a short microphone probe.
 * While recording, it polls the recorder's volume every 50 ms to swap the level image in an
 * ImageView. The Handler passed in runs that polling, and elapsedMillis counts the time in 50 ms
 * steps from each start.
 */
package com.alverio.school.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.alverio.school.R;
import com.alverio.school.audio.VoiceRecorder;

public class VoiceRecordHelper {
	private ImageView volumeView;
	private Handler handler;
	/**
	 * Gates only the image updates; setRecording(false) freezes the image while the polling keeps
	 * running.
	 */
	private boolean recording;
	public VoiceRecorder recorder = null;

	private int elapsedMillis = 0;

	private Runnable ticker;

	public VoiceRecordHelper(Handler handler, ImageView mVolumeView) {
		this.handler = handler;
		this.volumeView = mVolumeView;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	/**
	 * Nothing starts if the probe fails. An existing recorder is reconfigured for the new file
	 * instead of being rebuilt.
	 */
	public void startRecording(String voiceFilePath, VoiceRecorder.RecordStateListener listener) {
		elapsedMillis = 0;
		if (checkRecordPermission(listener)) {
			if (recorder == null) {
				recorder = new VoiceRecorder(voiceFilePath, listener);
			} else {
				recorder.configure(voiceFilePath, listener);
			}
			recorder.startRecording();

			this.recording = true;

			ticker = new VolumeUpdater();
			handler.postDelayed(ticker, 50);
		}
	}

	public void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stopRecording();
				// Removing the ticker ends the loop that VolumeUpdater keeps posting again.
				handler.removeCallbacks(ticker);
				this.recording = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens an AudioRecord at 8000 Hz, mono, 16-bit and starts it; if the microphone can't be
	 * used, startRecording throws IllegalStateException, reported to the listener as false. On
	 * success the listener hears true before the real recorder starts.
	 */
	public boolean checkRecordPermission(VoiceRecorder.RecordStateListener listener) {
		
	    boolean isPass = false;
	    int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	    AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
	    try {
	    	record.startRecording();
	        if (listener !=null) {
	        	listener.onResult(true);
			}
	        
	        record.stop();
	        record.release();
	        
	        isPass = true;
	    } catch (IllegalStateException e) {
	        Log.e("<---->", "record permisson has be forbided!");
	        record.release();
	        if (listener !=null) {
	        	listener.onResult(false);
			}
	        
	        e.printStackTrace();
	    }

	    return isPass;
	}

	/**
	 * Posts itself again on every run, so it keeps running until stopRecording() removes it.
	 */
	private class VolumeUpdater implements Runnable {
		@Override
		public void run() {
			int db = recorder.getVolume();
			updateVolumeImage(db);
			handler.postDelayed(this, 50);
			elapsedMillis += 50;
		}
	}

	/**
	 * Levels 0 to 10 map to images v1 to v11; any other value leaves the image unchanged.
	 */
	private void updateVolumeImage(int db) {
		if (this.recording) {
			switch (db) {
			case 0:
				volumeView.setImageResource(R.drawable.v1);
				break;
			case 1:
				volumeView.setImageResource(R.drawable.v2);
				break;
			case 2:
				volumeView.setImageResource(R.drawable.v3);
				break;
			case 3:
				volumeView.setImageResource(R.drawable.v4);
				break;
			case 4:
				volumeView.setImageResource(R.drawable.v5);
				break;
			case 5:
				volumeView.setImageResource(R.drawable.v6);
				break;
			case 6:
				volumeView.setImageResource(R.drawable.v7);
				break;
			case 7:
				volumeView.setImageResource(R.drawable.v8);
				break;
			case 8:
				volumeView.setImageResource(R.drawable.v9);
				break;
			case 9:
				volumeView.setImageResource(R.drawable.v10);
				break;
			case 10:
				volumeView.setImageResource(R.drawable.v11);
				break;
			default:
				break;
			}
		}

	}
}
