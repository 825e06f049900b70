/*
 * Hosts the camera preview and turns a button press into a saved, recorded and sent picture. The
 * focus button clears the focused flag and starts autofocus with a callback object that is given
 * this activity. StartTakepictures then takes one picture only if focused has been set back to
 * true and the preview still runs. The JPEG callback saves the file, files a caption record and
 * starts a send task, then restarts the preview whether saving worked or not. Intent extras choose
 * the picture name and its room type.
 */
package com.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.video.inoutbox.MwcqInOutBoxData;
import com.video.inoutbox.MwcqInOutBoxDataManager;
import com.video.inoutbox.MwcqInOutBoxTxtData;
import com.video.util.MwcqGlobalData;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.R;

import org.obvelia.sipua.ui.camera.ImageManager;
import org.obvelia.sipua.ui.camera.MwcqSendBigJPEGTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera preview with zoom: the focus button focuses and takes a picture, which is saved as a
 * JPEG, put in the outbox and uploaded to the image server.
 */
public class MagnifierActivity extends Activity {
	private static final String TAG = "MagnifierActivity";
	private CameraPreview mPreview;
	private ZoomButtonsController zoomControll;
	private AutoFocusCallBackImpl autoFocusCallBack;
	/**
	 * Cleared before each autofocus and again before each capture, so one focus result yields at
	 * most one picture.
	 */
	private boolean focused = false;
	private String roomType;
	private String imageName;
	/**
	 * Compared with "true" in savePicture. Any other value, including a missing extra, makes
	 * savePicture use the default name.
	 */
	private String saveYesOrNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		roomType = intent.getStringExtra("roomType");
		imageName = intent.getStringExtra("imagename");
		saveYesOrNo = intent.getStringExtra("saveyesorno");
		setContentView(R.layout.preview);
		mPreview = new CameraPreview(this);
		((ViewGroup) findViewById(R.id.preview)).addView(mPreview);
		autoFocusCallBack = new AutoFocusCallBackImpl(this);
		zoomControll = new ZoomButtonsController(mPreview);
		zoomControll.setOnZoomListener(new OnZoomClickLstener(this));
		zoomControll.setZoomOutEnabled(false);
		mPreview.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				zoomControll.setVisible(true);
				// Returning false leaves the touch unconsumed, so touching the preview only shows
				// the zoom buttons.
				return false;
			}
		});
		findViewById(R.id.focus).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Autofocus is requested only on a running preview. previewRunning is false
				// whenever the camera has been released, so getCamera is not null here.
				if (mPreview.isPreviewRunning()) {
					setFocused(false);
					mPreview.getCamera().autoFocus(autoFocusCallBack);
				}
			}
		});
		findViewById(R.id.freeze).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mPreview.getCamera() == null) {
					return;
				}
				// Toggles the preview: a running one is stopped to hold the current frame, and a
				// stopped one restarts.
				if (mPreview.isPreviewRunning()) {
					mPreview.freeze();
				} else {
					mPreview.startPreview();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Hides the zoom buttons while paused. The camera itself is released by the preview when
		// its surface is destroyed.
		zoomControll.setVisible(false);
		super.onPause();
	}

	public Preview getPreview() {
		return mPreview;
	}

	public ZoomButtonsController getZoomControll() {
		return zoomControll;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	/** Takes one picture once focused; the preview restarts when the JPEG has been saved. */
	public void StartTakepictures() {
		if (focused && mPreview.isPreviewRunning()) {
			// Clearing the flag first means a second call made before the JPEG callback runs takes
			// no second picture.
			focused = false;
			mPreview.getCamera().takePicture(null, null, jpegCallback);
		}
	}

	public String getProperties() {
		Camera camera = mPreview.getCamera();
		// Returns null when no camera is open, and otherwise the camera's flattened parameter
		// string.
		return camera == null ? null : camera.getParameters().flatten();
	}

	public static void showCameraOnErrorMessage(final MagnifierActivity activity, String message) {
		new AlertDialog.Builder(activity).setTitle("Camera error").setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Pressing OK finishes the activity, since the camera cannot be used.
						activity.finish();
					}
				}).show();
	}

	private PictureCallback jpegCallback = new PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				savePicture(data);
			} catch (Exception e) {
				Log.e(TAG, "save picture", e);
				Toast.makeText(MagnifierActivity.this, "图片保存失败!", Toast.LENGTH_LONG).show();
			}
			// Runs in every case, because taking a picture leaves the camera preview stopped while
			// previewRunning stays true.
			mPreview.startPreview();
		}
	};

	/**
	 * Writes "<name>_<time>.jpg" and its "_s.jpg" thumbnail into the camera bucket, records the
	 * caption under the JPEG's file name, and sends the picture like an outbox "pic" item.
	 */
	private void savePicture(byte[] data) throws Exception {
		// A name the user did not change is the default video name: pictures get their own.
		String name = "true".equals(saveYesOrNo) ? imageName
				: MwcqGlobalData.getDefaultVideoName() + getString(R.string.mwcq_of_camrea_picture);
		// One timestamp feeds both the readable date stored in the records and the compact form in
		// the file name, so both describe the same second.
		Date now = new Date();
		String date = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.SIMPLIFIED_CHINESE).format(now);
		File dir = new File(ImageManager.CAMERA_IMAGE_BUCKET_NAME);
		dir.mkdirs();
		// Example: the name "room" gives "room_<yyyyMMddHHmmss>.jpg" inside the camera bucket
		// directory.
		File file = new File(dir, name + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at one eighth of the width and height, so a 1600 by 1200 JPEG yields a 200 by
		// 150 thumbnail.
		options.inSampleSize = 8;
		Bitmap thumb = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// A JPEG that fails to decode is still kept on disk; only its thumbnail is skipped.
		if (thumb != null) {
			String path = file.getPath();
			// Cuts the four characters of ".jpg", so "x_t.jpg" becomes "x_t_s.jpg" beside the full
			// picture.
			out = new FileOutputStream(path.substring(0, path.length() - 4) + "_s.jpg");
			thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		}

		String ip = MwcqGlobalData.getUploadImageIp();
		// The caption record is keyed by the bare file name and carries the title, the room type
		// and the cell location with ",0" appended.
		MwcqInOutBoxTxtData txt = new MwcqInOutBoxTxtData();
		txt.setFilename(file.getName());
		txt.setServerIP(ip);
		txt.setDate(date);
		txt.setTitle(name);
		txt.setType(roomType);
		txt.setLocation(MwcqApplication.getInstance().GetDeviceCellLocation() + ",0");
		txt.setRoomId("0");
		MwcqInOutBoxDataManager.insertTxtData(txt);

		MwcqInOutBoxData item = new MwcqInOutBoxData();
		// Masks the millisecond time down to a non-negative int to use as the item id.
		item.setId((int) (now.getTime() & 0x7fffffff));
		item.setTitle(file.getName());
		// The item stores the full path as filename and the directory as path. The type "4" and
		// sendflag "1" are passed through as they stand.
		item.setFilename(file.getPath());
		item.setPath(dir.getPath());
		item.setType("4");
		item.setDate(date);
		item.setSendflag("1");
		item.setServerIP(ip);
		item.setPort(String.valueOf(MwcqGlobalData.getUploadImagePort()));
		MwcqSendBigJPEGTask task = new MwcqSendBigJPEGTask();
		task.setData(this, item, false);
		task.execute();
	}
}
