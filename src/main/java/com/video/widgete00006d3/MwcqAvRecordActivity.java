/*
 * Streams live video from the device camera and microphone to a server: preview frames and audio
 * go to a native FFMpeg wrapper that builds an FLV stream, and control messages travel through
 * MwcqNetManger. The start-record button connects and logs in, opens the camera, creates the muxer
 * and starts the preview. Server replies reach parserReceivedData through the socket listener and
 * move the session on: create or join a room, request the compere role, and only the broadcast
 * naming this user as compere starts the muxer, the audio thread, the one-second timer and frame
 * writing. RecordStreamIt writes each frame, stamped with its age since startTime, while
 * mRecordvideo is set. Stopping through the stop button, the leave-word publish reply or onStop
 * clears those flags and closes the network, and a delayed AvDestroyFlvMuxer resets the counters
 * and destroys the muxer. The mode kept in the application core picks labels, sizes, server
 * address and room parameters.
 */
package com.video.widgete00006d3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.camera.MagnifierActivity;
import com.video.database.MwcqDBManage;
import com.video.listener.IMwcqSocketNotifyResult;
import com.video.media.ffmpeg.FFMpeg;
import com.video.media.ffmpeg.MwcqChatMsgData;
import com.video.network.MwcqNetManger;
import com.video.util.MwcqDeviceInfo;
import com.video.util.MwcqGlobalData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.obvelia.sipua.ui.camera.CameraSettings;
import org.obvelia.sipua.ui.camera.VideoCamera;

/**
 * Registers itself as the click listener for every button and as the surface callback; the surface
 * callbacks keep mSurfaceHolder and the capture size current and release the camera.
 */
public class MwcqAvRecordActivity extends MwcqActivity implements View.OnClickListener, SurfaceHolder.Callback
{
	private static final String TAG = "MwcqAvRecordActivity";
	/* Video */
	private RecordStreamIt mStreamItYuv = null;
	/**
	 * True while the back camera is in use; the switch-camera button flips it and opens a camera
	 * of the other facing.
	 */
	private boolean mCameraType = true;
	private Button mBtnSetting = null;
	private Button mBtnLive = null;
	private Button mBtnliveStartRecord = null;
	private Button mBtnStopRecord = null;
	private Button mBtnSettingCamera = null;
	private Button mBtnSnapImage = null;
	private Button mOffLineRecord = null;
	private Button mVideoType =null;
	/**
	 * Set only when the server names this user compere and cleared by every stop path;
	 * saveWriteable runs only while it is true, so earlier frames are dropped.
	 */
	public boolean mRecordvideo = false;
	private SurfaceView mSurfaceView = null;
	private SurfaceHolder mSurfaceHolder = null;
	private Camera mCameraDevice = null;
	/**
	 * Set by startCamera and cleared when the camera is released by surfaceDestroyed, the offline
	 * button or the offline dialog; the camera switch and stopRecord release the camera only while
	 * it is set.
	 */
	private boolean mPreviewRunning = false;
	private FFMpeg ffmpeg = null;

	/**
	 * Allocated on the first written frame of a session with the capture size in 4:2:0 layout, for
	 * example 176*144*3/2 = 38016 bytes.
	 */
	private byte[] yuv420Buf = null;
	public MwcqPcmRecorder mRecorderInstance = null;
	public MwcqNetManger mNetManger = null;
	/**
	 * Capture (preview) size; surfaceChanged, SetCameraInfo and Listener derive it from the chosen
	 * quality.
	 */
	int vsrcHeight = 0;
	int vsrcWidth = 0;
	/**
	 * Encoded size handed to the muxer; while it is 0, start-record falls back to 176x144 for both
	 * sizes.
	 */
	int vdesHeight = 0;
	int vdesWidth = 0;
	/**
	 * Index that Listener maps to a size pair, 0 being the largest.
	 */
	int level;
	SharedPreferences mPreferences;
	private TextView mCurrentResolution;
	private EditText mEditVideoTitle;
	private Button mBtnModifyName;
	private TextView mUploadVideoTime;
	private TextView mUploadVideoStatus;
	private TextView mUploadVideoCurPosition;
	private TextView mvideoResolution;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private Handler mTimeHandler;
	private Thread mPcmRecorderThread;
	/**
	 * Seconds since the compere broadcast, advanced by the timer task and reset to 0 by
	 * AvDestroyFlvMuxer.
	 */
	private int mTimeCount = 0;
	/**
	 * Wall-clock start of the session in ms, taken just before the muxer starts; video timestamps
	 * are measured from it.
	 */
	private long startTime;
	/**
	 * False until the first written frame of a session; guards the one-time allocation of
	 * yuv420Buf.
	 */
	private boolean uploadimage = false;
	/**
	 * Frames handed to saveWriteable in the current session, skipped ones included.
	 */
	private long frameNum = 0;
	/**
	 * Index of the last front-facing camera found in onCreate, or -1 if there is none.
	 */
	private int mFrontCamera = -1;

	/**
	 * Generated default title, set only when the database held no custom name; the watcher
	 * compares edits against it.
	 */
	private String initVideoName = "";
	
	private List<MwcqVideoInfo> mMwcqVideoInfoArray = null;//图片视频分类列表
	private MwcqVideoInfo mSelectMwcqVideoInfo = null;
	
	private int mCurPos = 0;
	private int mGetItemCount = 8;
	private int mTotalCount = 0;
	/**
	 * Recent chat messages shown in mMsgText, capped at two.
	 */
	private List<MwcqChatMsgData> mMwcqChatMsgDataArray = null;
	int uID;
	private int mFriendID;
	private String mFriendName;
	/**
	 * Category id sent when a room is created; set by the category dialog or by createRoom, and
	 * passed to the snapshot screen.
	 */
	int roomType = 0;
	private TextView mMsgText;
	private IMwcqSocketNotifyResult mSocketNotifyResult;
	/**
	 * Wait dialog shown while connecting; it is dismissed on a failed login, on becoming compere,
	 * on stop or on a socket error.
	 */
	private ProgressDialog mProgressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		/* remove the status bar */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.mwcqavrecord);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		ffmpeg = MwcqApplication.getInstance().getFFMpeg();
		mTimeCount = 0;
		mTimer = new Timer();
		// The timer thread cannot touch views, so the timer task posts message 1 here and this
		// handler, on the main thread, redraws the elapsed time and send rate once per second.
		mTimeHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{

				switch (msg.what)
				{
				case 1:

					String timeText = toTime(mTimeCount);
					mUploadVideoTime.setText(timeText);
					String textStatus = null;
					
					{
						// Rates above 1000 bytes/s show in whole kilobytes by integer division, so
						// 2500 shows as 2 k/s and 999 as 999 byte/s.
						if (ffmpeg.getBPS() > 1000)
						{

							textStatus = getResources().getString(R.string.mwcq_uploadvideo_statuc)
									+ String.format("%d k/s",ffmpeg.getBPS() / 1000);
						}
						else
						{
							textStatus = getResources().getString(R.string.mwcq_uploadvideo_statuc)
									+ String.format("%d byte/s", ffmpeg.getBPS());
						}
					}
					mUploadVideoStatus.setText(textStatus);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		mUploadVideoTime = (TextView) findViewById(R.id.textview_time);
		mUploadVideoTime.setVisibility(View.GONE);
		mCurrentResolution = (TextView) findViewById(R.id.setting_Resolution);
		mCurrentResolution.setVisibility(View.GONE);

		mUploadVideoStatus = (TextView) findViewById(R.id.textview_status);
		mUploadVideoStatus.setVisibility(View.INVISIBLE);
		mEditVideoTitle = (EditText) findViewById(R.id.editTextTitle);
		mEditVideoTitle.addTextChangedListener(watcher);

		mUploadVideoCurPosition = (TextView) findViewById(R.id.textview_position);
		mUploadVideoCurPosition.setVisibility(View.GONE);
		
		mvideoResolution = (TextView) findViewById(R.id.video_Resolution);
		mvideoResolution.setVisibility(View.GONE);
		
		// The location line needs a logged-in user profile; otherwise onLoginResult fills it in
		// later.
		if (hasLogin())
		{
			mUploadVideoCurPosition.setText(getResources()
					.getString(R.string.mwcq_uploadvideo_position) + MwcqGlobalData.getUserInfo().getAddress());
		}
		// The capture size is still 0*0 here; in the recorded-video and leave-word modes the
		// switch below overwrites this text.
		mCurrentResolution.setText(getResources().getString(R.string.mwcq_currentresolution) + vsrcWidth + "*"
				+ vsrcHeight);
		mSurfaceView = (SurfaceView) this.findViewById(R.id.surface_camera);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mBtnSettingCamera = (Button) this.findViewById(R.id.camera_id_btn);
		mBtnSettingCamera.setOnClickListener(this);
		// Camera switching is enabled only once start-record opens the camera and is disabled
		// again on stop.
		mBtnSettingCamera.setEnabled(false);

		mBtnSnapImage = (Button) this.findViewById(R.id.live_btn_snapimage);
		mBtnSnapImage.setOnClickListener(this);
		mBtnSnapImage.setEnabled(true);

		mVideoType =(Button) this.findViewById(R.id.video_type);
		mVideoType.setOnClickListener(this);
		mVideoType.setEnabled(true);
		
		mBtnModifyName = (Button) this.findViewById(R.id.camera_btn_modify_name);
		mBtnModifyName.setOnClickListener(this);
		mBtnModifyName.setEnabled(true);
		
		// Keeps the index of the last front-facing camera; enumerating cameras by facing needs API
		// level 9.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{

			int numberOfCameras = Camera.getNumberOfCameras();
			CameraInfo cameraInfo = new CameraInfo();
			for (int i = 0; i < numberOfCameras; i++)
			{
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
				{
					mFrontCamera = i;
				}
			}
		}
		if (mFrontCamera == -1)
		{
			mBtnSettingCamera.setEnabled(false);
		}
		// With a single camera there is nothing to switch to, so the button is hidden.
		if (1 == Camera.getNumberOfCameras())
			mBtnSettingCamera.setVisibility(View.INVISIBLE);
		mBtnSetting = (Button) this.findViewById(R.id.setting_btn);
		mBtnSetting.setOnClickListener(this);

		mBtnLive = (Button) this.findViewById(R.id.live_btn_start);
		mBtnLive.setOnClickListener(this);

		mBtnStopRecord = (Button) this.findViewById(R.id.live_btn_stop);
		mBtnStopRecord.setOnClickListener(this);
		mBtnStopRecord.setVisibility(View.GONE);

		mOffLineRecord = (Button) this.findViewById(R.id.offline_live_start);
		mOffLineRecord.setOnClickListener(this);

		mBtnliveStartRecord = (Button) this.findViewById(R.id.live_btn_start_record);
		mBtnliveStartRecord.setOnClickListener(this);
		mBtnliveStartRecord.setVisibility(View.GONE);

		mBtnSetting.setEnabled(true);
		mBtnLive.setEnabled(true);
		mBtnStopRecord.setEnabled(false);

		switch (MwcqApplication.getInstance().getMwcqCore().GetFromType())
		{

		case EFromRECvideo:

			mBtnLive.setText(R.string.mwcq_str_live_start);
			mBtnStopRecord.setText(R.string.mwcq_str_live_stop);

			
			 // vdesWidth and vdesHeight are still 0 at this point, so this branch shows 176*144.
			 if (vdesHeight!=0 && vdesWidth!=0)
			 {
				 mCurrentResolution.setText(getResources().getString(R.string.mwcq_currentresolution) + vdesWidth + "*"
							+ vdesHeight);
			 }
			 else
			 {
				 mCurrentResolution.setText(getResources().getString(R.string.mwcq_currentresolution) + 176 + "*"
							+ 144);
			 }
			// A stored custom name wins; otherwise the generated name goes into initVideoName
			// before setText, so the watcher, which fires on setText, saves it without marking it
			// as user-chosen.
			if (GetVideoNameFromDB()!=null && GetVideoNameFromDB().length()>0)
			{
				mEditVideoTitle.setText(GetVideoNameFromDB());
			}else
			{
				initVideoName = GetDefaultVideoName();
				mEditVideoTitle.setText(GetDefaultVideoName());
			}
			break;
		case EFromLeaveWord:

			mBtnLive.setText(R.string.mwcq_str_leave_word_start);
			mBtnStopRecord.setText(R.string.mwcq_str_leave_word_stop);
			// initVideoName stays empty in this mode, so the watcher treats this title as a user
			// edit and, if the stored flag is "false", sets it to "true".
			mEditVideoTitle.setText(GetDefaultVideoLeaveWordName());
			
			// Leave-word messages always use 176x144 for both capture and encoding.
			vdesHeight = 144;
			vdesWidth = 176;
			vsrcHeight = 144;
			vsrcWidth = 176;
			
			mCurrentResolution.setText(getResources().getString(R.string.mwcq_currentresolution)
					+ vdesWidth + "*" + vdesHeight);
			mBtnSettingCamera.setText(getResources().getString(R.string.mwcq_back_camera));
			break;
		default:
			break;
		}

		mNetManger = new MwcqNetManger();

		// Socket result 0 carries a server message to parserReceivedData; result 1 reports a
		// network failure, closes the wait dialog and offers offline recording; other codes are
		// ignored.
		mSocketNotifyResult = new IMwcqSocketNotifyResult()
		{

			public void onSocketNotifyResult(int aSocketResult, byte[] aRecievdData)
			{
				if (aSocketResult == 0)
				{
					// 收到数据
					parserReceivedData(aRecievdData);
				}
				else if (1 == aSocketResult)
				{
					// 网络异常
					if( mProgressDialog!=null )
						mProgressDialog.dismiss();
					mProgressDialog = null;
					toOffLinedialog();
				}

			}
		};

		// Fills the category list that the video-type dialog offers.
		GetVideoType();
		mMsgText = (TextView) findViewById(R.id.msg_show_view);
		mMsgText.setVisibility(View.INVISIBLE);

		mNetManger.setSocketNofityListener(mSocketNotifyResult);
		
		// The live button relaunches this activity with record=ok, which lands here and switches
		// to the start-record layout.
		String recordFlag = getIntent().getStringExtra("record");
		if (recordFlag != null && recordFlag.equals("ok"))
		{
			startRecord();
		}
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.v(TAG, "onStart");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.v(TAG, "onResume");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.v(TAG, "onStart");
	}

	/**
	 * Stops an active session like stopRecord, with two differences: the camera stays open
	 * (surfaceDestroyed releases it) and the muxer is destroyed after 600 ms instead of 1000 ms.
	 * Start-record shows again for the return. Any exception is printed and ignored.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		if (mRecordvideo)
		{
			try
			{
				mRecordvideo = false;
				
				mUploadVideoStatus.setText(getResources().getString(R.string.mwcq_uploadvideo_statuc)
						+ String.format("0 byte/s"));
				mTimerTask.cancel();
				mStreamItYuv.setRecording(false);
				mRecorderInstance.setRecording(false);
				
				mNetManger.SetIsSendData(false);

				mNetManger.stop();
				mNetManger.close();
				mBtnLive.setEnabled(true);
				mBtnStopRecord.setEnabled(false);
				mBtnSetting.setEnabled(true);
				mBtnSettingCamera.setEnabled(false);
				mBtnStopRecord.setVisibility(View.GONE);
				mBtnliveStartRecord.setVisibility(View.VISIBLE);
				mTimeHandler.postDelayed(new AvDestroyFlvMuxer(), 600);

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// The core mode is shared across screens, so a leave-word mode is reset to recorded video
		// when this screen is destroyed.
		MwcqApplication.getInstance().getMwcqCore().setFromType(MwcqCore.TCoreType.EFromRECvideo);

	}

	/**
	 * Formats seconds as hh:mm:ss; for example 3725 gives minute 62, hour 1, second 5, then minute
	 * 2, so "01:02:05". Hours are not wrapped, so 360000 seconds give "100:00:00".
	 */
	public String toTime(int time)
	{

		int minute = time / 60;
		int hour = minute / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	
	
	/**
	 * Only forwards to the superclass; both orientation cases are empty and fall through, and any
	 * exception is dropped.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		try
		{
			super.onConfigurationChanged(newConfig);

			int orientation = getResources().getConfiguration().orientation;
			switch (orientation)
			{

			case Configuration.ORIENTATION_PORTRAIT:

				;

			case Configuration.ORIENTATION_LANDSCAPE:

				;

			}

		}
		catch (Exception e)
		{

		}
	}

	

	/**
	 * Dialog handler that maps level 0 (320x240) through 5 (96x64) to an encoded size, publishes
	 * it to MwcqGlobalData, then derives the capture size: widths 320 and 240 capture at their own
	 * size and every smaller width captures at 176x144. For example level 3 gives 128x96 encoded
	 * from a 176x144 capture. An unknown level keeps both previous sizes.
	 */
	private class Listener implements android.content.DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch (level)
			{
			case 0:

				vdesHeight = 240;
				vdesWidth = 320;
				break;
			case 1:

				vdesHeight = 160;
				vdesWidth = 240;
				break;
			case 2:
				vdesHeight = 144;
				vdesWidth = 176;
				break;
			case 3:
				vdesHeight = 96;
				vdesWidth = 128;
				break;
			case 4:
				vdesHeight = 80;
				vdesWidth = 112;
				break;
			case 5:
				vdesHeight = 64;
				vdesWidth = 96;
				break;
			default:
				break;
			}
			MwcqGlobalData.setVideoWidth(vdesWidth);
			MwcqGlobalData.setVideoHeight(vdesHeight);
			switch (vdesWidth)
			{

			case 320:
				vsrcWidth = 320;
				vsrcHeight = 240;
				break;
			case 240:
				vsrcWidth = 240;
				vsrcHeight = 160;
				break;
			case 176:
			case 128:
			case 112:
			case 96:
				vsrcWidth = 176;
				vsrcHeight = 144;
				break;
			default:
				break;
			}

			mCurrentResolution.setText(getResources().getString(R.string.mwcq_currentresolution) + vdesWidth
					+ "*" + vdesHeight);
		}
	}

	@Override
	public void onClick(View v)
	{
		new Builder(this);
		new MwcqAvRecordActivity.Listener();

		if (v == mBtnLive)
		{
			
			// The live button only checks network and login, then relaunches this screen with
			// record=ok; no connection is made yet.
			if (!isNetworkAvailable())
			{
				showMessagebox(0);
			}
			else if (!hasLogin())
			{
				startLogin(1);
			}
			else
			{
				
				Intent itent = new Intent();
				itent.setClass(MwcqAvRecordActivity.this, MwcqAvRecordActivity.class);
				itent.putExtra("record", "ok");
				startActivity(itent);
			}

		}
		else if (v == mBtnStopRecord)
		{
			try
			{
				// In leave-word mode the stop button only asks the server to publish, and
				// recording stops when the publish reply arrives; other modes stop at once and
				// show start-record again.
				switch (MwcqApplication.getInstance().getMwcqCore().GetFromType())
				{
				case EFromLeaveWord:
					leaveWordAffirm();
					break;
				default:
						stopRecord();
						mBtnStopRecord.setVisibility(View.GONE);
						mBtnliveStartRecord.setVisibility(View.VISIBLE);
					break;
				}

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
		else if (v == mBtnSetting)
		{
			Intent itent = new Intent();
			itent.setClass(this, CameraSettings.class);
			startActivity(itent);

		}
		else if (v == mBtnSettingCamera)
		{
			// The current camera is released only while a preview is running; the last camera of
			// the other facing is then opened.
			if (mCameraDevice != null && mPreviewRunning)
			{
				mCameraDevice.stopPreview();
				mCameraDevice.setPreviewCallbackWithBuffer(null);
				mCameraDevice.release();
				mCameraDevice = null;
			}
			if (mCameraType == true)
			{
				mCameraType = false;
				int numberOfCameras = Camera.getNumberOfCameras();
				CameraInfo cameraInfo = new CameraInfo();
				for (int i = 0; i < numberOfCameras; i++)
				{
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
					{
						mCameraDevice = Camera.open(i);
					}
				}

			}
			else
			{
				mCameraType = true;
				int numberOfCameras = Camera.getNumberOfCameras();
				CameraInfo cameraInfo = new CameraInfo();
				for (int i = 0; i < numberOfCameras; i++)
				{
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK)
					{
						mCameraDevice = Camera.open(i);
					}
				}

			}
			// If no camera of that facing exists, mCameraDevice stays null and no preview starts.
			// The restarted preview gets one buffer of width*height*3/2 bytes, the NV21 frame
			// size, and feeds the same mStreamItYuv, so an active session keeps writing frames.
			if (mCameraDevice != null)
			{
				/* Set Camera Parameters */
				final Camera.Parameters parameters = mCameraDevice.getParameters();
				parameters.setPreviewSize(vsrcWidth, vsrcHeight);

				mCameraDevice.setParameters(parameters);
				mCameraDevice.addCallbackBuffer(new byte[vsrcWidth * vsrcHeight * 3 / 2]);
				mCameraDevice.setPreviewCallbackWithBuffer(mStreamItYuv);
				try
				{
					mCameraDevice.setPreviewDisplay(mSurfaceHolder);
				}
				catch (Exception ex)
				{
				}

				mCameraDevice.startPreview();
			}

		}
		else if (v == mOffLineRecord)
		{
			// Releases the camera before handing over to the offline recording screen, which
			// receives the default title and offlineRecord=true.
			if( mCameraDevice!=null )
			{
				mCameraDevice.setPreviewCallbackWithBuffer(null);
				mCameraDevice.stopPreview();
				mPreviewRunning = false;
				mCameraDevice.release();
				mCameraDevice = null;
			}
			
			Intent itent = new Intent();
			String offlineRecord = "true";
			itent.putExtra("videoname",GetDefaultVideoName());
			itent.putExtra("offlineRecord",offlineRecord);
			itent.setClass(this, VideoCamera.class);
			startActivity(itent);

		}
		else if (v == mBtnSnapImage)
		{
			// Passes the category id as a string, plus the stored name and its yes/no flag, to the
			// snapshot screen.
			Intent itent = new Intent();
			itent.putExtra("roomType", Integer.toString(roomType));
			itent.putExtra("imagename",GetVideoNameFromDB());
			itent.putExtra("saveyesorno",GetVideoNameFromDBYesOrNo());
			itent.setClass(this, MagnifierActivity.class);
			startActivity(itent);
		}
		
		else if( v == mBtnliveStartRecord )
		{
			// Start-record order: read the quality setting, connect and log in, open the camera,
			// create the muxer with the encoded and capture sizes, then start the preview. Frames
			// are not written until the compere broadcast sets mRecordvideo.
			mBtnStopRecord.setVisibility(View.VISIBLE);
			mBtnliveStartRecord.setVisibility(View.GONE);
			//directly start online record video
			mBtnSetting.setVisibility(View.GONE);
			mUploadVideoStatus.setVisibility(View.VISIBLE);
			mUploadVideoTime.setVisibility(View.VISIBLE);
			mvideoResolution.setVisibility(View.VISIBLE);
			
			String videoQualityLevel = mPreferences.getString(CameraSettings.KEY_ONLINE_VIDEO_RECORD_QUALITY,"");
			mvideoResolution.setText(videoQualityLevel);
			// With no stored quality the encoded size may still be 0, and the else branch below
			// then uses 176x144 for both sizes.
			if (videoQualityLevel.length() > 0)
			{
				SetCameraInfo();
			}
			mMsgText.setVisibility(View.VISIBLE);
			ffmpeg.setNetWorkObserver(mNetManger);
			mProgressDialog = ProgressDialog.show(this, "", "正在连接服务器,请稍候...");
			mProgressDialog.getWindow().setGravity(Gravity.BOTTOM);
			connectAvServer();

			mNetManger.SetIsSendData(true);

			createSurfaceAndCamera();
			
			if( vdesWidth!=0 && vdesHeight!=0 )
			{
				ffmpeg.nativeAvCreateFlvMuxer(vdesWidth, vdesHeight, vsrcWidth, vsrcHeight, getFilesDir()
						.toString());
				
				{
					startCamera(vsrcWidth, vsrcHeight);
				}
			}
			else
			{
				vsrcHeight = 144;
				vsrcWidth = 176;
				ffmpeg.nativeAvCreateFlvMuxer(176, 144, vsrcWidth, vsrcHeight, getFilesDir().toString());
				
				{
					startCamera(vsrcWidth, vsrcHeight);
				}
			}
			mBtnLive.setEnabled(false);
			mBtnStopRecord.setEnabled(true);
			mBtnSetting.setEnabled(false);
			mBtnSettingCamera.setEnabled(true);
			
		}
		else if( v == mVideoType )
		{
			showSinChosDia();
		}
		
		else if( v == mBtnModifyName )
		{
			// Saves the edited title at once; the watcher also saves on each change.
			SaveVideoNameToDB(mEditVideoTitle.getEditableText().toString());
		}
	}

	/**
	 * Converts semi-planar 4:2:0 (a full Y plane, then interleaved chroma pairs) into planar 4:2:0
	 * by copying Y and splitting the pairs. For 176x144, framesize is 25344 and each chroma loop
	 * copies 6336 bytes, to offsets 31680 and 25344, so both arrays need 38016 bytes. Null arrays
	 * return without work.
	 */
	private static void YUV420SP2YUV420(byte[] yuv420sp, byte[] yuv420, int width, int height)
	{
		if (yuv420sp == null || yuv420 == null)
		{
			return;
		}
		int framesize = width * height;
		int i = 0, j = 0;

		// Copy Y
		for (i = 0; i < framesize; i++)
		{
			yuv420[i] = yuv420sp[i];
		}
		// even interleaved chroma bytes go to the plane at framesize * 5 / 4
		i = 0;
		for (j = 0; j < framesize / 2; j += 2)
		{
			yuv420[framesize * 5 / 4 + i] = yuv420sp[j + framesize];
			i++;
		}
		// odd interleaved chroma bytes go to the plane at framesize
		i = 0;
		for (j = 1; j < framesize / 2; j += 2)
		{
			yuv420[i + framesize] = yuv420sp[j + framesize];
			i++;
		}
	}

	/**
	 * Needs an opened mCameraDevice, which createSurfaceAndCamera supplies. Sets the preview size,
	 * creates the frame callback and queues one buffer sized from the actual preview size and
	 * format: width*height*bits/8, for example 176*144 at 12 bits (NV21) is 38016 bytes. With one
	 * buffer the camera delivers the next frame only after onPreviewFrame hands it back.
	 */
	public void startCamera(int width, int height)
	{
		Camera.Parameters parameters = mCameraDevice.getParameters();
		
		parameters.setPreviewSize(width, height);
		parameters.isZoomSupported();
		parameters.setJpegQuality(100);
		mCameraDevice.setParameters(parameters);

		mStreamItYuv = new RecordStreamIt();
		
		// 用于接收yuv420的内存
		Size previewSize = mCameraDevice.getParameters().getPreviewSize();
		int dataSize = previewSize.height * previewSize.width;
		int bitsPerPixel = ImageFormat.getBitsPerPixel(mCameraDevice.getParameters().getPreviewFormat());
		int bufferSize = (int) (dataSize * (bitsPerPixel / 8.0));
		byte[] previewBuffer = new byte[bufferSize];
		mCameraDevice.addCallbackBuffer(previewBuffer);

		mCameraDevice.setPreviewCallbackWithBuffer(mStreamItYuv);
		mCameraDevice.startPreview();
		mPreviewRunning = true;
	}

	/**
	 * Returns false for a null list instead of throwing; otherwise it needs an exact string match.
	 */
	private static boolean isSupported(String value, List<String> supported)
	{
		return supported == null ? false : supported.indexOf(value) >= 0;
	}

	/**
	 * Uses the same size tables as Listener, but the level order is reversed: 0 = 96x64 up to 5 =
	 * 320x240, the order of the "W*H" values the settings store. An unknown value keeps the previous
	 * sizes.
	 */
	public void SetCameraInfo()
	{
		String videoQualityLevel = mPreferences.getString(CameraSettings.KEY_ONLINE_VIDEO_RECORD_QUALITY, "");
		// The level is the position of the stored value in the settings' entry-value array, so -1
		// when the value is empty or not listed.
		int level = Arrays.asList(getResources().getStringArray(R.array.pref_camera_online_video_record_entryvalues))
				.indexOf(videoQualityLevel);
		switch (level)
		{
		case 0:
			vdesHeight = 64;
			vdesWidth = 96;
			break;
		case 1:
			vdesHeight = 80;
			vdesWidth = 112;
			break;
		case 2:
			vdesHeight = 96;
			vdesWidth = 128;
			break;
		case 3:
			vdesHeight = 144;
			vdesWidth = 176;
			break;
		case 4:
			vdesHeight = 160;
			vdesWidth = 240;
			break;
		case 5:
			vdesHeight = 240;
			vdesWidth = 320;
			break;
		default:
			break;
		}
		MwcqGlobalData.setVideoWidth(vdesWidth);
		MwcqGlobalData.setVideoHeight(vdesHeight);
		// Widths of 176 and below all capture at 176x144, so 96x64 is scaled from a 176x144 frame.
		switch (vdesWidth)
		{

		case 320:
			vsrcWidth = 320;
			vsrcHeight = 240;
			break;
		case 240:
			vsrcWidth = 240;
			vsrcHeight = 160;
			break;
		case 176:
		case 128:
		case 112:
		case 96:
			vsrcWidth = 176;
			vsrcHeight = 144;
			break;
		default:
			break;
		}

		mCurrentResolution.setText(getResources().getString(R.string.mwcq_currentresolution) + vdesWidth + "*"
				+ vdesHeight);

	}

	/**
	 * Ignores the surface arguments and only sets the capture size from the stored quality,
	 * falling back to the settings default. The four smallest qualities all capture at 176x144, an
	 * unlisted value leaves the size unchanged, and the encoded size is not touched.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		String videoQualityLevel = mPreferences.getString(CameraSettings.KEY_ONLINE_VIDEO_RECORD_QUALITY, CameraSettings.DEFAULT_ONLINE_VIDEO_RECORD_QUALITY_VALUE);

		if (videoQualityLevel.equals("96*64"))
		{

			vsrcWidth = 176;
			vsrcHeight = 144;
		}
		else if (videoQualityLevel.equals("112*80"))
		{

			vsrcWidth = 176;
			vsrcHeight = 144;
		}
		else if (videoQualityLevel.equals("128*96"))
		{

			vsrcWidth = 176;
			vsrcHeight = 144;
		}
		else if (videoQualityLevel.equals("176*144"))
		{

			vsrcWidth = 176;
			vsrcHeight = 144;
		}
		else if (videoQualityLevel.equals("240*160"))
		{

			vsrcWidth = 240;
			vsrcHeight = 160;
		}
		else if (videoQualityLevel.equals("320*240"))
		{

			vsrcWidth = 320;
			vsrcHeight = 240;
		}
	}

	/**
	 * Only remembers the holder; the camera is opened later by start-record.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		mSurfaceHolder = holder;
	}

	/**
	 * Opens the default camera in the recorded-video and leave-word modes and attaches it to the
	 * surface; in other modes mCameraDevice must already be open. A running preview is stopped and
	 * the old frame callback removed first, and any exception from attaching the display is
	 * ignored. The preview itself is started by startCamera.
	 */
	public void createSurfaceAndCamera()
	{

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
		{
			switch (MwcqApplication.getInstance().getMwcqCore().GetFromType())
			{
			case EFromLeaveWord:
			case EFromRECvideo:

				mCameraDevice = Camera.open();
				break;
			default:
				break;
			}
		}

		if (mPreviewRunning)
		{
			mCameraDevice.stopPreview();
		}

		mCameraDevice.setPreviewCallbackWithBuffer(null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		Camera.Parameters parameters = mCameraDevice.getParameters();

		List<Integer> supportedPreviewFormats = parameters.getSupportedPreviewFormats();

		int formatnum = supportedPreviewFormats.size();

		int width, height;
		List<Size> sizeList = parameters.getSupportedPreviewSizes();
		if (sizeList.size() > 1)
		{
			Iterator<Size> itor = sizeList.iterator();
			while (itor.hasNext())
			{
				Size cur = itor.next();
				width = cur.width;
				height = cur.height;

			}
		}

		try
		{
			mCameraDevice.setPreviewDisplay(mSurfaceHolder);
		}
		catch (Exception ex)
		{
		}

	}

	/**
	 * Releases the camera when the surface goes away, which also covers onStop, since that leaves
	 * the camera open. The holder is cleared here and set again by surfaceCreated.
	 */
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (mCameraDevice != null)
		{
			mCameraDevice.setPreviewCallbackWithBuffer(null);
			mCameraDevice.stopPreview();
			mPreviewRunning = false;
			mCameraDevice.release();

			mCameraDevice = null;
			mSurfaceHolder = null;
		}
	}

	/**
	 * Encodes one NV21 preview frame as a JPEG at quality 20, cropped to the capture size, and
	 * passes the bytes to the native live-list image message. The YuvImage takes its dimensions
	 * from the camera's current preview size, so the crop rectangle must fit inside it.
	 */
	public void yuv420sp2jpg(byte[] data, Camera camera)
	{
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, camera.getParameters().getPreviewSize().width, camera
				.getParameters().getPreviewSize().height, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int pBmpWidth = camera.getParameters().getPictureSize().width;
		int pBmpHeight = camera.getParameters().getPictureSize().height;
		yuvimage.compressToJpeg(new Rect(0, 0, vsrcWidth, vsrcHeight), 20, baos);
		ffmpeg.nativeAvMwcq_MakeMsgLiveListImage(baos.toByteArray());
	}
	
	/**
	 * Camera frame callback shared by startCamera and the camera switch. All flag changes go
	 * through mutex, and onPreviewFrame holds it for the whole frame, its 10 ms sleep included, so
	 * setRecording waits for the current frame to finish.
	 */
	class RecordStreamIt implements Camera.PreviewCallback
	{
		private volatile boolean isRecording;

		private final Object mutex = new Object();

		public byte[] mYuv420sp = null;

		@SuppressWarnings("deprecation")
		@Override
		public void onPreviewFrame(byte[] data, Camera camera)
		{
			synchronized (mutex)
			{
				try
				{
					if (data != null)
					{
						// A frame is written only when three flags agree: this callback's
						// isRecording (set by the compere broadcast), mPreviewRunning and
						// mRecordvideo. The 10 ms sleep runs for every frame while recording,
						// skipped ones included.
						if (isRecording)
						{
							if (mPreviewRunning)
							{
								if( mRecordvideo )
									saveWriteable(data);
					
							}
							Thread.sleep(10);
						}
					}
				}
				catch (Exception ex)
				{
					// Any failure while writing, including one from the native encoder, turns
					// recording off for this callback until setRecording(true) is called again.
					isRecording = false;
					ex.printStackTrace();
				}
				// After a failure the buffer is still returned, so the single queued buffer keeps
				// frames coming.
				mCameraDevice.addCallbackBuffer(data);
			}
		}

		/**
		 * Switching on also wakes any thread waiting on mutex.
		 */
		public void setRecording(boolean isRecording)
		{
			synchronized (mutex)
			{
				this.isRecording = isRecording;
				if (this.isRecording)
				{
					mutex.notify();
				}
			}
		}

		public boolean isRecording()
		{
			synchronized (mutex)
			{
				return isRecording;
			}
		}

		/**
		 * Counts frames from 0: frames 0 and 1 are dropped, frame 4 also becomes the JPEG preview
		 * image, and every frame from 2 on goes to the encoder with its age in ms since startTime.
		 * For example the fifth frame (frameNum 4) produces both a JPEG and a video frame.
		 * AvDestroyFlvMuxer resets frameNum and uploadimage.
		 */
		public void saveWriteable(byte[] data) throws Exception
		{
			int length = data.length;

			if (!uploadimage)
			{

				uploadimage = true;
				yuv420Buf = new byte[vsrcWidth * vsrcHeight * 3 / 2];

			}

			if (4 == frameNum)
			{
				yuv420sp2jpg(data, mCameraDevice);
			}

			if (frameNum > 1)
			{
				ffmpeg.nativeAvWriteVideoFrame(data, System.currentTimeMillis() - startTime);
				
			}
			frameNum++;
		}
	}

	/**
	 * Runs on the main thread through mTimeHandler after a stop. Clearing mRecorderInstance lets
	 * the next compere broadcast start a new audio recorder and muxer, and zeroing frameNum and
	 * uploadimage makes the next session skip its first two frames and allocate yuv420Buf again.
	 */
	class AvDestroyFlvMuxer implements Runnable
	{

		public void run()
		{

			mTimeCount = 0;
			mRecorderInstance = null;
			mTimerTask = null;
			uploadimage = false;
			frameNum = 0;
			ffmpeg.nativeAvDestroyFlvMuxer();
		}
	}

	/**
	 * Leave-word sessions use the chat room address held by the core; every other mode connects to
	 * a fixed host on port 5570. Net type 1 is passed through unchanged.
	 */
	public void connectAvServer()
	{
		switch (MwcqApplication.getInstance().getMwcqCore().GetFromType())
		{
		case EFromLeaveWord:
			String roomIp = MwcqApplication.getInstance().getMwcqCore().getChatRoomIP();
			int roomPort = MwcqApplication.getInstance().getMwcqCore().getChatRoomPort();
			connect(1, roomPort, roomIp);
			break;

		default:
			connect(1, 5570, "203.0.113.10");
			break;
		}
	}

	/**
	 * Initialises the network manager and sends the login straight after; the login reply comes
	 * back through the socket listener.
	 */
	public void connect(int nettype, int port, String host)
	{

		mNetManger.Initnet(nettype, port, host);
		logInAvServer();

	}

	/**
	 * Builds the native login message in a 1024-byte buffer and needs a logged-in profile. The
	 * user id string is parsed with Integer.valueOf, which throws NumberFormatException if it is
	 * not a number, and kept in uID for later room and compere messages. The location pair is the
	 * cell location followed by ",0".
	 */
	public void logInAvServer()
	{

		/* Build Package Message */
		int dwBufSize = 1024;
		char localIPType = FFMpeg.IPTYPE_PDA;
		// Recorded video and any unlisted mode register as PDA, live video as PC.
		switch (MwcqApplication.getInstance().getMwcqCore().GetFromType())
		{

		case EFromRECvideo:
			localIPType = FFMpeg.IPTYPE_PDA;
			break;
		case EFromLivevideo:
			localIPType = FFMpeg.IPTYPE_PC;
			break;

		}

		boolean sex = false;

		uID = Integer.valueOf(MwcqGlobalData.getUserInfo().getUserId());

		String pNickName = MwcqGlobalData.getUserInfo().getNickName();
		String pLocation = MwcqGlobalData.getUserInfo().getAddress();
		String pLatAndLng = MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + "," + 0;
		byte[] result = ffmpeg.nativeAvMwcqMakeMsgLogin(dwBufSize, localIPType, sex, uID, pNickName, pLocation,
				pLatAndLng);
		mNetManger.SendDatatoServer(result);
	}

	/**
	 * Dispatches one server message by its native header type. This drives the session: login
	 * reply, room creation or join, room-master notice leading to a compere request, and the
	 * compere broadcast that starts recording. Unknown types are ignored.
	 */
	public void parserReceivedData(byte[] data)
	{
		int headtype = ffmpeg.nativeAvMwcqPaserMsgHeader(data);

		switch (headtype)
		{
		case FFMpeg.MSG_LOGIN_REPLY:
		{
			int replyCode = ffmpeg.nativeAvMwcqParserMsgLoginReply(data);
			// 200 is the success code. On success, chat-room and live modes join the existing room
			// and every other mode creates one; any other code closes the wait dialog.
			if (replyCode == FFMpeg.LOGIN_SUCCESS)
			{
				switch (MwcqApplication.getInstance().getMwcqCore().GetFromType())
				{
				case EFromChatRoomCore:
					joinRoom();
					break;
				case EFromLivevideo:
					joinRoom();
					break;
				default:
					// 创建房间。
					createRoom();
					break;
				}
			}
			else if( mProgressDialog!=null )
			{
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			break;
		}
		case FFMpeg.MSG_CREATE_ROOM_REPLY:
		{
			// Any reply other than ROOM_CREATE_FAILED is taken as the new room id and stored in
			// MwcqCore for the join and compere messages.
			int createRoomReply = ffmpeg.nativeAvMwcqParserMsgCreateRoomReply(data);
			if (createRoomReply != FFMpeg.ROOM_CREATE_FAILED)
			{

                MwcqApplication.getInstance().getMwcqCore();
				MwcqCore.setRoomID(createRoomReply);
			}
		}
			break;

		case FFMpeg.MSG_JOIN_ROOM_REPLY:
			ParserMessageJoinRoomReply(data);
			break;
		case FFMpeg.MSG_ROOM_MASTER_NOTICE:
		{
			// A non-zero notice makes this client ask to become compere of the room.
			int replyCode = ffmpeg.nativeAvMwcqParseMsgRoomMasterNotice(data);
			if (replyCode != 0)
			{
				ReqCompere();
			}
		}
			break;
		case FFMpeg.BOARDCAST_CHANGE_COMPERE:
		{
			int replyCode = ffmpeg.nativeAvMwcq_ParseBoardcastMsgChangeCompere(data);
			// Only the broadcast naming this user as compere starts recording; broadcasts for
			// other users are ignored.
			if (replyCode == uID)
			{

				mRecordvideo = true;
				
				// Each tick adds one second and posts message 1, so the handler redraws the time
				// and rate on the main thread.
				mTimerTask = new TimerTask()
				{

					public void run()
					{
						mTimeCount++;
						Message message = new Message();

						message.what = 1;
						mTimeHandler.sendMessage(message);

					}
				};
				
				// The video callback is switched on and the dialog closed only if the camera
				// stream exists; running the task once directly shows 1 second at once.
				if (mStreamItYuv != null)
				{
					mStreamItYuv.setRecording(true);
					mTimerTask.run();
					
					if( mProgressDialog!=null )
						mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// Only AvDestroyFlvMuxer clears mRecorderInstance, so a repeated broadcast within
				// one session does not start a second audio recorder or muxer.
				if (mRecorderInstance == null)
				{

					// startTime is taken just before the muxer starts, so video timestamps in
					// saveWriteable begin near 0. The timer then runs the task 1 ms later and
					// every 1000 ms, and audio is captured on its own thread.
					mRecorderInstance = new MwcqPcmRecorder(ffmpeg);

					 startTime = System.currentTimeMillis();
					 ffmpeg.nativeAvStartFlvMuxer();
					mTimer.schedule(mTimerTask, 1, 1000);
					mPcmRecorderThread = new Thread(mRecorderInstance);
					mPcmRecorderThread.start();
					mRecorderInstance.setRecording(true);
				}
			}
		}
			break;
		case FFMpeg.MSG_CHAT:
		{
			ffmpeg.nativeAvMwcqParseMsgChat(data);
			MwcqChatMsgData msgchat = new MwcqChatMsgData();
			msgchat.setRecverID(ffmpeg.getChatMsgData().getRecverID());
			msgchat.setChatText(ffmpeg.getChatMsgData().getChatText());
			msgchat.setRoomid(ffmpeg.getChatMsgData().getRoomid());
			msgchat.setSenderid(ffmpeg.getChatMsgData().getSenderid());
			msgchat.setTime(ffmpeg.getChatMsgData().getTime());
			if (mMwcqChatMsgDataArray == null)
			{
				mMwcqChatMsgDataArray = new ArrayList<MwcqChatMsgData>();
			}

			// Keeps a window of two messages, so the third arrival drops the oldest. Senders
			// matching mFriendID are prefixed with mFriendName.
			if (mMwcqChatMsgDataArray.size() == 2)
				mMwcqChatMsgDataArray.remove(0);
			mMwcqChatMsgDataArray.add(msgchat);

			String msg = "信息:\r\n";
			for (int i = 0; i < mMwcqChatMsgDataArray.size(); i++)
			{
				if (mMwcqChatMsgDataArray.get(i).getSenderid() == mFriendID)
				{
					msg += mFriendName;
					msg += ":";
				}
				msg += mMwcqChatMsgDataArray.get(i).getChatText();
				msg += "\r\n";
			}
			mMsgText.setText(msg);
		}
			break;
		case FFMpeg.MSG_LEAVE_MSG_PUB_REPLY:

			// The server's publish reply is what ends a leave-word recording.
			leaveWordResponses();
			break;

		default:
			break;
		}
	}

	/**
	 * Sent after a successful login outside the chat-room and live modes. In recorded-video mode
	 * the title is saved and the room type comes from the chosen category, parsed as an int, or is
	 * 53 when none was chosen; other modes take the type id and secret-friend id from the core.
	 * The password is empty.
	 */
	public void createRoom()
	{
		/* Build Package Message */
		int cmbSize = 1024;
		String pRoomTitle = mEditVideoTitle.getEditableText().toString();
		String pRoomPW = "";
		int userId = uID;
		String pTel = "";

		switch (MwcqApplication.getInstance().getMwcqCore().GetFromType())
		{

		case EFromRECvideo:
			SaveVideoNameToDB(pRoomTitle);
			if (mSelectMwcqVideoInfo != null)
			{
				roomType = Integer.parseInt(mSelectMwcqVideoInfo.mVideoid);
			}else
			{
				roomType = 53;
			}
			break;
		default:
			roomType = MwcqApplication.getInstance().getMwcqCore().GetVideoTypeID();
			pTel = MwcqApplication.getInstance().getMwcqCore().getSecretFriendID();
			break;
		}

		byte[] cmddata = ffmpeg.nativeAvMwcqCreateRoom(cmbSize, pRoomTitle, pRoomPW, roomType, userId, pTel);
		mNetManger.SendDatatoServer(cmddata);
	}

	/**
	 * Joins the room id held by MwcqCore with an empty password; ParserMessageJoinRoomReply
	 * handles the reply.
	 */
	public void joinRoom()
	{
		/* Build Package Message */
		String pRoomPW = "";
		int userId = uID;

		byte[] cmddata = ffmpeg.nativeAvMwcqMakeMsgJoinRoom(MwcqApplication.getInstance().getMwcqCore().getRoomID(),
				userId, pRoomPW);

		mNetManger.SendDatatoServer(cmddata);
	}

	/**
	 * Asks the server to make uID compere of the current room; the answer arrives as
	 * BOARDCAST_CHANGE_COMPERE.
	 */
	public void ReqCompere()
	{
		/* Build Package Message */
		byte[] cmddata = ffmpeg.nativeAvMwcqMakeMsgSetCompereReq(MwcqApplication.getInstance().getMwcqCore().getRoomID(), uID);

		mNetManger.SendDatatoServer(cmddata);

	}

	/**
	 * Parses the join reply; every result reaches the default branch, so no state changes here.
	 */
	public void ParserMessageJoinRoomReply(byte[] data)
	{
		int joinRoomReply = ffmpeg.nativeAvMwcq_ParseMsgJoinRoomReply(data);
		switch (joinRoomReply)
		{

		default:
			break;
		}
	}

	/**
	 * Title for a leave-word message: a localized prefix, the secret friend's name, then a
	 * localized suffix.
	 */
	private String GetDefaultVideoLeaveWordName()
	{
		String pre = getResources().getString(R.string.mwcq_to);
		String name = MwcqApplication.getInstance().getMwcqCore().getSecretFriendName();
		String fix = getResources().getString(R.string.mwcq_of_video_leaveword);

		return pre + name + fix  ;
	}

	private String GetDefaultPictureName()
	{

		String name = MwcqApplication.getInstance().getMwcqCore().getSecretFriendName();
		String fix = getResources().getString(R.string.mwcq_of_camrea_picture);

		return name + fix;
	}

	/**
	 * Default title: the global default name followed by a localized suffix.
	 */
	private String GetDefaultVideoName()
	{

		String name = MwcqGlobalData.getDefaultVideoName();
		String fix = getResources().getString(R.string.mwcq_recordvoideo_name);
		return name + fix;
	}
	private String GetVideoNameFromDB()
	{

		return MwcqDBManage.getVideoCustomeName();
	}

	private void SaveVideoNameToDB(String name)
	{

		MwcqDBManage.saveVideoCustomName(name);
	}
	
	/**
	 * The watcher compares this flag with the string "false" and writes "true" once the user picks
	 * a name.
	 */
	private String GetVideoNameFromDBYesOrNo()
	{

		return MwcqDBManage.getVideoCustomeNameYesOrNo();
	}

	private void SaveVideoNameToDBYesOrNo(String name)
	{

		MwcqDBManage.saveVideoCustomNameYesOrNo(name);
	}
	/**
	 * Saves every non-empty title to the database as it is typed. When the stored flag is "false"
	 * and the text differs from initVideoName, the flag becomes "true", so a generated default
	 * name set in onCreate does not count as chosen. Emptying the field saves nothing.
	 */
	private TextWatcher watcher = new TextWatcher()
	{

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

			if (s.length() != 0)
			{
				if ("false".equals(GetVideoNameFromDBYesOrNo()))
				{
					if( !initVideoName.equals(s.toString()) )
					{
						SaveVideoNameToDBYesOrNo("true");
					}
				}
				
				SaveVideoNameToDB(s.toString());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		public void afterTextChanged(Editable s)
		{
			
		}
	};

	/**
	 * Needs the camera started by start-record (mStreamItYuv). Before the compere broadcast there
	 * is no timer task or audio recorder yet, and the wait dialog may still show.
	 */
	public void stopRecord()
	{
			
			// The network is stopped before mRecordvideo is cleared; video and audio capture then
			// stop, sending is disabled and the socket closed.
			mNetManger.stop();
			
			mRecordvideo = false;
			mUploadVideoStatus.setText(getResources().getString(R.string.mwcq_uploadvideo_statuc)
					+ String.format("0 byte/s"));
			if (mTimerTask != null)
				mTimerTask.cancel();
			mStreamItYuv.setRecording(false);
			if (mRecorderInstance != null)
				mRecorderInstance.setRecording(false);
			if( mProgressDialog!=null )
				mProgressDialog.dismiss();
			mProgressDialog = null;

			mNetManger.SetIsSendData(false);
			
			mNetManger.close();
			mBtnLive.setEnabled(true);
			mBtnStopRecord.setEnabled(false);
			mBtnSetting.setEnabled(true);
			mBtnSettingCamera.setEnabled(false);
			
			// Unlike onStop, this path releases the camera when a preview is running.
			if (mCameraDevice != null && mPreviewRunning)
			{
				mCameraDevice.stopPreview();
				mCameraDevice.setPreviewCallbackWithBuffer(null);
				mCameraDevice.release();
				mCameraDevice = null;
			}
			
			
			// The muxer is destroyed 1000 ms later on the main thread, after video and audio
			// writes have been switched off.
			mTimeHandler.postDelayed(new AvDestroyFlvMuxer(), 1000);
		
		
	}

	/**
	 * Does not stop recording itself; the MSG_LEAVE_MSG_PUB_REPLY reply calls leaveWordResponses,
	 * which does.
	 */
	public void leaveWordAffirm()
	{
		byte[] data = ffmpeg.nativeAvMwcq_MakeLeaveMsgPub();

		mNetManger.SendDatatoServer(data);
	}

	public void leaveWordResponses()
	{
		stopRecord();
	}
	
	/**
	 * Sends the current title as a room-info update. Recorded-video mode always sends type 53
	 * rather than the chosen category; other modes use the core's type id and secret-friend id.
	 * The local roomType hides the field of the same name.
	 */
	public void ChangeVideoName()
	{
		int roomType = 0;
		/* Build Package Message */
		String pRoomTitle = mEditVideoTitle.getEditableText().toString();
		String pRoomPW = "";
		roomType = 0;

		int userId = uID;
		String pTel = "";

		switch (MwcqApplication.getInstance().getMwcqCore().GetFromType())
		{

		case EFromRECvideo:
			SaveVideoNameToDB(pRoomTitle);
			
			roomType = 53;
			break;
		default:

			roomType = MwcqApplication.getInstance().getMwcqCore().GetVideoTypeID();
			pTel = MwcqApplication.getInstance().getMwcqCore().getSecretFriendID();
			break;
		}

		byte[] cmddata = ffmpeg.nativeAvMwcqMakeMsgUpdateRoomInfo(pRoomTitle, pRoomPW, roomType, userId, pTel);
		mNetManger.SendDatatoServer(cmddata);
	}
	
	public void SendCommentToDB()
	{

	}

	/**
	 * Recorded-video mode sends the title text as a chat message to the core's room with receiver
	 * 0; best-video mode calls SendCommentToDB, which does nothing; other modes send nothing.
	 */
	public void SendMsgToServer()
	{
		String pRoomTitle = mEditVideoTitle.getEditableText().toString();

		if (mEditVideoTitle.getEditableText() != null)
		{
			switch (MwcqApplication.getInstance().getMwcqCore().GetFromType())
			{
			case EFromBestvideo:

				SendCommentToDB();

				break;
			case EFromRECvideo:
			{
				byte[] cmddata = ffmpeg.nativeAvMwcqMakeMsgChat(pRoomTitle, MwcqApplication.getInstance().getMwcqCore().getRoomID(), 0, uID);
				mNetManger.SendDatatoServer(cmddata);
			}
				break;

			}
		}
	}

	/**
	 * Shown after a socket failure. The positive button releases the camera and opens the offline
	 * recorder with the default title and offlineRecord=true, as the offline button does; the
	 * negative button only closes the dialog.
	 */
	protected void toOffLinedialog()
	{
		Builder builder;
		DialogInterface.OnClickListener listener;

		builder = new Builder(this);
		builder.setMessage("网络中断,是否转为离线直播？");
		builder.setTitle("提示");
		listener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if( mCameraDevice!=null )
				{
					mCameraDevice.setPreviewCallbackWithBuffer(null);
					mCameraDevice.stopPreview();
					mPreviewRunning = false;
					mCameraDevice.release();
					mCameraDevice = null;
				}
				
				Intent itent = new Intent();
				String offlineRecord = "true";
				itent.putExtra("videoname",GetDefaultVideoName());
				itent.putExtra("offlineRecord",offlineRecord);
				itent.setClass(MwcqAvRecordActivity.this, VideoCamera.class);
				startActivity(itent);

			}

		};
		builder.setPositiveButton("是", listener);
		builder.setNegativeButton("否", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Only switches the layout to the start-record state; the start-record button starts the
	 * camera and network.
	 */
	private void startRecord()
	{
		this.mBtnSnapImage.setVisibility(View.INVISIBLE);
		this.mBtnLive.setVisibility(View.INVISIBLE);
		this.mOffLineRecord.setVisibility(View.INVISIBLE);
		mBtnliveStartRecord.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onLoginResult(int aResult)
	{
		super.onLoginResult(aResult);
		switch (aResult)
		{
		// The login reports 0 (RESULT_CANCELED's value) on success, which switches the screen to the
		// start-record state, and -1 (RESULT_OK's value) on failure, when no profile may be loaded.
		case Activity.RESULT_CANCELED:

			mBtnLive.setText(R.string.mwcq_str_live_start);
			mUploadVideoCurPosition.setText(getResources().getString(R.string.mwcq_uploadvideo_position)
					+ MwcqGlobalData.getUserInfo().getAddress());
			startRecord();
			break;

		case Activity.RESULT_OK:
			if (MwcqGlobalData.getUserInfo() != null)
				mUploadVideoCurPosition.setText(getResources().getString(R.string.mwcq_uploadvideo_position)
						+ MwcqGlobalData.getUserInfo().getAddress());
			break;
		}
	}

	/**
	 * Index of the last chosen category, kept across dialog openings so the dialog preselects it;
	 * it starts at the first item.
	 */
	private int yourChose = 0;
	/**
	 * Does nothing if there are no categories. Picking a row only updates yourChose; the confirm
	 * button then stores that category, parses its id as the room type (NumberFormatException on a
	 * non-numeric id) and shows its name on the button.
	 */
	private void showSinChosDia()
	{
		if( mMwcqVideoInfoArray == null || mMwcqVideoInfoArray.size()<=0  )
			return;
		String[] videoTypeNames = new String[mMwcqVideoInfoArray.size()];
		
		for( int i=0;i<mMwcqVideoInfoArray.size();i++ )
		{
			videoTypeNames[i] = mMwcqVideoInfoArray.get(i).mVideoname;
		}
		
		AlertDialog.Builder sinChosDia = new AlertDialog.Builder(this);
		sinChosDia.setTitle("图片视频分类 ");
		sinChosDia.setSingleChoiceItems(videoTypeNames, yourChose, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				yourChose = which;
			}
		});
		sinChosDia.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (yourChose != -1)
				{
					mSelectMwcqVideoInfo = mMwcqVideoInfoArray.get(yourChose);
					roomType = Integer.parseInt(mSelectMwcqVideoInfo.mVideoid);
					mVideoType.setText(mSelectMwcqVideoInfo.GetVideoname());
				}
			}
		});
		
		sinChosDia.create().show();

	}
	
	/**
	 * Builds the category list from MwcqGlobalData, copying only non-null fields, or from five
	 * built-in categories with ids 100 to 104 when that list is empty. Each call appends to the
	 * list without clearing it.
	 */
	public void GetVideoType()
	{
		if( mMwcqVideoInfoArray == null )
		{
			mMwcqVideoInfoArray = new ArrayList<MwcqVideoInfo>();
		}
		
		if (MwcqGlobalData.getVideoTypes().size() != 0)
		{
			for (int i = 0; i < MwcqGlobalData.getVideoTypes().size(); i++)
			{
				MwcqVideoInfo videoinfo = new MwcqVideoInfo();
				
				if( MwcqGlobalData.getVideoTypes().get(i).getVideoTypeId()!=null )
				{
					videoinfo.SetVideoid(MwcqGlobalData.getVideoTypes().get(i).getVideoTypeId());
				}
				if( MwcqGlobalData.getVideoTypes().get(i).getVideoTypeName()!=null )
				{
					videoinfo.SetVideoname(MwcqGlobalData.getVideoTypes().get(i).getVideoTypeName());
				}
				if( MwcqGlobalData.getVideoTypes().get(i).getImage()!=null )
				{
					videoinfo.SetImageid(MwcqGlobalData.getVideoTypes().get(i).getImage());
				}
				mMwcqVideoInfoArray.add(videoinfo);
			}
		}
		else
		{
			MwcqVideoInfo videoinfo = new MwcqVideoInfo();
			videoinfo.SetVideoid("100");
			videoinfo.SetVideoname("流浪儿童");
			mMwcqVideoInfoArray.add(videoinfo);
			
			MwcqVideoInfo videoinfo1 = new MwcqVideoInfo();
			videoinfo1.SetVideoid("101");
			videoinfo1.SetVideoname("群众");
			mMwcqVideoInfoArray.add(videoinfo1);
			
			MwcqVideoInfo videoinfo2 = new MwcqVideoInfo();
			videoinfo2.SetVideoid("102");
			videoinfo2.SetVideoname("失踪儿童");
			mMwcqVideoInfoArray.add(videoinfo2);
			
			MwcqVideoInfo videoinfo3 = new MwcqVideoInfo();
			videoinfo3.SetVideoid("103");
			videoinfo3.SetVideoname("寻家儿童");
			mMwcqVideoInfoArray.add(videoinfo3);
			
			MwcqVideoInfo videoinfo4 = new MwcqVideoInfo();
			videoinfo4.SetVideoid("104");
			videoinfo4.SetVideoname("人贩子");
			mMwcqVideoInfoArray.add(videoinfo4);
		}
		
	}
}
