/*
 * Each launch makes one recording. surfaceCreated opens the camera and starts the preview, and the
 * shutter button toggles between startVideoRecording and stopVideoRecording. Stopping either sends
 * the file or deletes it, then finishes the activity. The extras read in onCreate choose the
 * quality preference, the file name prefix and the outbox receiver. mCameraDevice and
 * mSurfaceHolder must both be set before a recording can start, and mMediaRecorder exists only
 * between a start and its release.
 */
package org.obvelia.sipua.ui.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.video.inoutbox.MwcqInOutBoxData;
import com.video.inoutbox.MwcqInOutBoxSendVideoListener;
import com.video.inoutbox.MwcqInOutBoxSendVideoTask;
import com.video.util.MwcqGlobalData;
import com.video.widgete00006d3.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a video with camera and microphone, an offline recording (extras videoname,
 * offlineRecord) or a video leave-word to a friend (extras mobile, name), then puts it in the
 * outbox and sends it to the video upload server.
 */
public class VideoCamera extends Activity implements SurfaceHolder.Callback {
	private static final String TAG = "VideoCamera";
	private SurfaceHolder mSurfaceHolder;
	private Camera mCameraDevice;
	private MediaRecorder mMediaRecorder;
	private TextView mRecordingTime;
	/**
	 * Set only after start() succeeds, so after a failed start the shutter can be pressed again.
	 */
	private boolean mRecording = false;
	private long mRecordingStartTime;
	private String mVideoFilename;
	private String mVideoName;
	private String mOfflineRecord;
	private String mMobile;
	private String mName;
	/**
	 * Created on the UI thread during field setup, so mUpdateTime runs there and can update the
	 * view.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mVideoName = getIntent().getStringExtra("videoname");
		mOfflineRecord = getIntent().getStringExtra("offlineRecord");
		mMobile = getIntent().getStringExtra("mobile");
		mName = getIntent().getStringExtra("name");
		setContentView(R.layout.video_camera);
		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		preview.getHolder().addCallback(this);
		mRecordingTime = (TextView) findViewById(R.id.recording_time);
		findViewById(R.id.shutter_buttonOrientation).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mRecording) {
					stopVideoRecording();
				} else {
					startVideoRecording();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Stopping also sends the clip and finishes. It must come before closeCamera, because
		// releaseMediaRecorder calls lock() on mCameraDevice.
		if (mRecording) {
			stopVideoRecording();
		}
		closeCamera();
		super.onPause();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		try {
			mCameraDevice = Camera.open();
			mCameraDevice.setPreviewDisplay(holder);
			mCameraDevice.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "open camera", e);
			// Releases a camera that opened but failed to preview; mCameraDevice is then null, so
			// the shutter does nothing.
			closeCamera();
			Toast.makeText(this, "无法打开摄像头!", Toast.LENGTH_LONG).show();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceHolder = holder;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the holder null, startVideoRecording returns at once.
		mSurfaceHolder = null;
	}

	private void closeCamera() {
		// The null check lets onPause and the failed-open path both call this.
		if (mCameraDevice != null) {
			mCameraDevice.stopPreview();
			mCameraDevice.release();
			mCameraDevice = null;
		}
	}

	private void startVideoRecording() {
		if (mCameraDevice == null || mSurfaceHolder == null) {
			return;
		}
		// Quality "W*H" from CameraSettings: offline recording or video leave-word.
		String quality = "true".equals(mOfflineRecord)
				? PreferenceManager.getDefaultSharedPreferences(this).getString(CameraSettings.KEY_OFFLINE_VIDEO_RECORD_QUALITY, CameraSettings.DEFAULT_OFFLINE_VIDEO_RECORD_QUALITY_VALUE)
				: PreferenceManager.getDefaultSharedPreferences(this).getString(CameraSettings.KEY_VIDEO_LEAVEWORD_QUALITY, CameraSettings.DEFAULT_VIDEO_LEAVEWORD_QUALITY_VALUE);
		// A value such as "640*480" splits into "640" and "480", which are later passed as the
		// video size.
		String[] size = quality.split("\\*");
		File dir = new File(ImageManager.CAMERA_IMAGE_BUCKET_NAME);
		dir.mkdirs();
		// The default name is the same for every recording: the time keeps files apart.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		// With videoname "ward" the file name is "ward_", then the 14-digit time, then ".mp4";
		// without it, just the time and ".mp4".
		mVideoFilename = new File(dir, (mVideoName == null ? "" : mVideoName + "_") + time + ".mp4").getPath();

		mMediaRecorder = new MediaRecorder();
		// Comes before setCamera; releaseMediaRecorder calls lock() to take the camera back for
		// the preview.
		VideoCameraNew.unlock(mCameraDevice);
		mMediaRecorder.setCamera(mCameraDevice);
		// MediaRecorder needs this order: sources first, then the output format, then frame rate,
		// size and encoders, then the output file and preview, and only then prepare and start.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoFrameRate(CameraSettings.DEFAULT_VIDEO_FRAME_RATE);
		mMediaRecorder.setVideoSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setOutputFile(mVideoFilename);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			Log.e(TAG, "start recording", e);
			// Resets the recorder and locks the camera again; mRecording stays false and no timer
			// is started.
			releaseMediaRecorder();
			Toast.makeText(this, "无法开始录像!", Toast.LENGTH_LONG).show();
			return;
		}
		mRecording = true;
		// This one start time feeds the on-screen timer, DATE_TAKEN and the outbox date.
		mRecordingStartTime = System.currentTimeMillis();
		mHandler.post(mUpdateTime);
	}

	private void stopVideoRecording() {
		// The flag and the timer are cleared before stop(), so the display freezes at the last
		// second shown.
		mRecording = false;
		mHandler.removeCallbacks(mUpdateTime);
		boolean ok = true;
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// stop() fails when no data was recorded; the file is then useless
			Log.e(TAG, "stop recording", e);
			ok = false;
		}
		releaseMediaRecorder();
		if (ok) {
			sendVideo();
		} else {
			new File(mVideoFilename).delete();
		}
		// Always ends the activity, whether the clip was sent or deleted, so each launch records
		// once.
		finish();
	}

	private void releaseMediaRecorder() {
		mMediaRecorder.reset();
		mMediaRecorder.release();
		mMediaRecorder = null;
		// Takes the camera back from the recorder so the preview can use it again.
		mCameraDevice.lock();
	}

	private Runnable mUpdateTime = new Runnable() {
		public void run() {
			// 125000 ms elapsed gives 125 s and shows "02:05"; the runnable reposts itself every
			// second until removeCallbacks.
			long seconds = (System.currentTimeMillis() - mRecordingStartTime) / 1000;
			mRecordingTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Registers the video in MediaStore (the send task takes its thumbnail from there), then hands
	 * it to the outbox and its first send: type "3" for an offline recording, "2" for a leave-word.
	 */
	private void sendVideo() {
		File file = new File(mVideoFilename);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.TITLE, file.getName());
		values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.Media.DATE_TAKEN, mRecordingStartTime);
		values.put(MediaStore.Video.Media.SIZE, file.length());
		values.put(MediaStore.Video.Media.DATA, mVideoFilename);
		try {
			getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			// A failed insert is only logged; the send below still runs.
			Log.e(TAG, "register video", e);
		}

		MwcqInOutBoxData data = new MwcqInOutBoxData();
		// Keeps the low 31 bits of the clock, so the id is a non-negative int.
		data.setId((int) (System.currentTimeMillis() & 0x7fffffff));
		data.setFilename(mVideoFilename);
		data.setPath(file.getParent());
		data.setDate(new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.SIMPLIFIED_CHINESE).format(new Date(mRecordingStartTime)));
		data.setSendflag("1");
		if ("true".equals(mOfflineRecord)) {
			data.setType("3");
			data.setReceivename(mVideoName);
		} else {
			data.setType("2");
			data.setReceiveid(mMobile);
			data.setReceivename(mName);
		}
		// The upload server's address and port are read from global settings at send time.
		data.setServerIP(MwcqGlobalData.getUploadVideoIp());
		data.setPort(String.valueOf(MwcqGlobalData.getUploadVideoPort()));
		MwcqInOutBoxSendVideoTask task = new MwcqInOutBoxSendVideoTask();
		task.setData(data, listener, this, false);
		task.execute();
	}

	/**
	 * These callbacks can arrive after finish(), so the toasts use the application context rather
	 * than this activity.
	 */
	private MwcqInOutBoxSendVideoListener listener = new MwcqInOutBoxSendVideoListener() {
		public void beginSend() {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.msgbox_voide_send_sending), Toast.LENGTH_LONG).show();
		}

		public void SendProgress(int aPross) {
		}

		public void endSend(String aFileName) {
			Toast.makeText(getApplicationContext(), aFileName + getResources().getString(R.string.msgbox_voide_send_ok), Toast.LENGTH_LONG).show();
		}

		public void SendError(String aFileName) {
			Toast.makeText(getApplicationContext(), aFileName + getResources().getString(R.string.msgbox_voide_send_fail), Toast.LENGTH_LONG).show();
		}
	};
}
