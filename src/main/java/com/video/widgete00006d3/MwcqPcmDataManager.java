package com.video.widgete00006d3;

import android.os.Environment;

import com.video.media.ffmpeg.FFMpeg;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MwcqPcmDataManager implements Runnable {
	private rawData rawData;
	private final Object mutex = new Object();
	private volatile boolean isRecording;
	private FFMpeg ffmpeg;
	byte[] pcmByteBuf = new byte[20480];
	int pcmByteBufLength = 0;
	byte[] sendByteBuf = new byte[2048];
	private File pcmFile = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/videochat.pcm");
	private List<rawData> list;

	public MwcqPcmDataManager(FFMpeg ffmpeg) {
		list = Collections.synchronizedList(new LinkedList<rawData>());
		this.ffmpeg = ffmpeg;
	}

	public void init() {
	}

	@Override
	public void run() {
		while (isRecording()) {
			if (list.size() > 0) {
				rawData = list.remove(0);

				if (pcmByteBufLength <= pcmByteBuf.length) {
					System.arraycopy(rawData.pcm, 0, pcmByteBuf,
							pcmByteBufLength, rawData.pcm.length);
					pcmByteBufLength += rawData.pcm.length;
				}
				if (rawData.pcm != null) {
					synchronized (this) {
						// Hand the buffered PCM to the encoder in 2048-byte frames.
						while (pcmByteBufLength >= 2048) {
							System.arraycopy(pcmByteBuf, 0, sendByteBuf, 0,
									2048);
							pcmByteBufLength -= 2048;
							System.arraycopy(pcmByteBuf, 2048, pcmByteBuf, 0,
									pcmByteBufLength);

							ffmpeg.nativeAvWriteaudioFrame(sendByteBuf);
						}
					}
				}
			} else {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		stop();
	}

	public void putData(byte[] buf, int size) {
		rawData data = new rawData();
		data.init(size);
		data.size = size;
		System.arraycopy(buf, 0, data.pcm, 0, size);
		if (list.size() <= 20) {
			list.add(data);
		}
	}

	public void stop() {
		list.clear();
	}

	class rawData {
		int size;

		byte[] pcm;

		public void init(int asize) {
			size = asize;
			pcm = new byte[asize];
		}
	}

	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			if (this.isRecording) {
				mutex.notify();
			}
		}
	}

	public boolean isRecording() {
		synchronized (mutex) {
			return isRecording;
		}
	}
}
