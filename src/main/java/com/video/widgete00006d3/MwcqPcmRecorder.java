/*
 * run() goes through three phases. It waits on mutex for the flag. Then it opens a 16-bit mono
 * AudioRecord with a buffer of at least 4096 bytes and starts the manager's own thread. Then it
 * reads blocks and passes them on until the flag drops, after which it stops and releases the
 * recorder and stops the manager. setRecording is the only way to move run() from one phase to the
 * next.
 */
package com.video.widgete00006d3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.video.media.ffmpeg.FFMpeg;

/**
 * Records the microphone (16-bit mono PCM, 8000 Hz) while recording is set; MwcqPcmDataManager
 * hands it to the muxer in 2048-byte blocks. The thread waits until setRecording(true) and ends
 * after setRecording(false).
 */
public class MwcqPcmRecorder implements Runnable {
	private static final int SAMPLE_RATE = 8000;
	private final Object mutex = new Object();
	private volatile boolean isRecording;
	private MwcqPcmDataManager pcmDataManager;

	public MwcqPcmRecorder(FFMpeg ffmpeg) {
		pcmDataManager = new MwcqPcmDataManager(ffmpeg);
	}

	@Override
	public void run() {
		// The flag is tested before each wait, so a setRecording(true) that comes before this
		// thread reaches the wait is not missed. An interrupt while waiting ends run() without
		// touching the microphone.
		synchronized (mutex) {
			while (!isRecording) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		pcmDataManager.setRecording(true);
		new Thread(pcmDataManager).start();
		// 2048 bytes hold 1024 16-bit samples, which is 128 ms of audio at 8000 Hz.
		byte[] buf = new byte[2048];
		recorder.startRecording();
		while (isRecording) {
			int len = recorder.read(buf, 0, buf.length);
			if (len > 0) {
				pcmDataManager.putData(buf, len);
			}
		}
		recorder.stop();
		recorder.release();
		pcmDataManager.setRecording(false);
	}

	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			if (this.isRecording) {
				mutex.notify();
			}
		}
	}
}
