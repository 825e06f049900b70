/*
 * Runs a two-party live video session over a room server. onCreate reads the call details from the
 * launching intent and resolves the server address if needed. It then connects through
 * MwcqNetManger and sends a login message built by the native FFMpeg wrapper. Server replies
 * arrive through the socket listener in parserReceivedData, which drives the order: login, then
 * create or join a room, then open the camera preview and FLV muxer, then start recording with the
 * PCM recorder and a one-second timer. Preview frames reach RecordStreamIt, and remote audio
 * packets are batched into an AAC player. A one-minute timeout, a leave-word reply, onStop or
 * onDestroy end the session.
 */
package com.video.widgete00006d3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.database.MwcqDBManage;
import com.video.listener.IMwcqSocketNotifyResult;
import com.video.media.ffmpeg.FFMpeg;
import com.video.media.ffmpeg.MwcqChatMsgData;
import com.video.media.p2pchat.AACPlayer;
import com.video.media.p2pchat.AVPacketList;
import com.video.media.p2pchat.AVPacketListInstance;
import com.video.media.p2pchat.ArrayAACPlayer;
import com.video.media.p2pchat.ArrayBufferReader;
import com.video.media.p2pchat.ArrayDecoder;
import com.video.media.p2pchat.History;
import com.video.media.p2pchat.PlayerCallback;
import com.video.network.MwcqNetManger;
import com.video.util.MwcqDeviceInfo;
import com.video.util.MwcqGlobalData;
import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqLoginConfig;
import com.video.util.MwcqMD5;
import com.video.widgete00006d3.MwcqCore.TCoreType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.obvelia.sipua.ui.camera.VideoCamera;

/**
 * the compere video chat to audience in the chat room
 */
public class MwcqDentistP2PActivity extends Activity implements View.OnClickListener,
SurfaceHolder.Callback, PlayerCallback
{
	/**
	 * TAG
	 */
	final static String TAG = "MwcqAvRecordActivity";

	/**
	 * MWCQP2P
	 */
    private final String MWCQP2P = "MwcqP2PServerDomain";
    
    /**
     * m_streamitYuv
     */
   private RecordStreamIt mStreamItYuv = null;
   
   /**
    * true:rear
    * false:front
    */
   private boolean mCameraType = true;

	/**
	 * m_btnSetting
	 */
   private Button mBtnSetting = null;

	/**
	 * m_bIsRecordvideo
	 */
   public boolean mRecordvideo = false;

	/**
	 * m__recvideo_surface
	 */
   private SurfaceView mSurfaceView = null;

	/**
	 * m_recvideo_surfaceholder
	 */
   private SurfaceHolder mSurfaceHolder = null;

	/**
	 * m_Camera
	 */
   private Camera mCameraDevice = null;

	/**
	 * m_bPreviewRunning
	 */
   private boolean mPreviewRunning = false;

	/**
	 * ffmpeg
	 */
	private FFMpeg ffmpeg = null;
	
    /**
     * AVPacketlist
     */
    private AVPacketList avpacketlist = AVPacketListInstance.getInstance().getAVPacketList();
    
	/**
	 * yuv420sp
	 */
	private byte[] yuv420Buf = null;
	
	/**
	 * pcm recorder
	 */
	public MwcqPcmRecorder mRecorderInstance = null;

	/**
	 * NetManger
	 */
	public MwcqNetManger mNetManger = null;

	/**
	 * Resolution Size
	 */
	int vsrcHeight = 0;
	/**
	 * Two size pairs: vsrc* is the camera capture size and vdes* is the muxer output size. vsrc is
	 * derived from vdes: width 320 gives 320x240, 240 gives 240x160, and 96, 112, 128 or 176 give
	 * 176x144. Both stay 0 until a resolution is known.
	 */
	int vsrcWidth = 0;
	int vdesHeight = 0;
	int vdesWidth = 0;

	/**
	 * record start time
	 */
	private double startTime;

	/**
	 * h264
	 */
	private boolean uploadimage = false;
	/**
	 * frameNum counts frames that reach saveWriteable. Frames 0 and 1 are skipped, frame 4 also
	 * produces a JPEG, and every frame from 2 on goes to the muxer. uploadimage marks that
	 * yuv420Buf was already allocated for the current muxer session; AvDestroyFlvMuxer clears it.
	 */
	private long frameNum = 0;

	/**
	 * TimerTask
	 */
	private Timer mTimer;
	/**
	 * A new mTimerTask is created whenever recording starts and is scheduled on mTimer every 1000
	 * ms. Each run increments mTimeCount and sends what=1 to mTimeHandler, which updates the
	 * elapsed-time and bitrate labels.
	 */
	private TimerTask mTimerTask;

	/**
	 * mTimeHandler
	 */
	private Handler mTimeHandler;
		
	/**
	 * uiHandler
	 */
	private Handler uiHandler;
	/**
	 * mTimeCount
	 */
	private int mTimeCount;

	/**
	 * mUploadVideoTime
	 */
	private TextView mUploadVideoTime;

	/**
	 * mUploadVideoStatus
	 */
	private TextView mUploadVideoStatus;
	
	/**
	 * compere name
	 */
	private String mFriendName;
	
	/**
	 * mFriendID
	 */
	private int mFriendID;
	
	/**
	 * mRoomID
	 */
	private int mRoomID;
	
	/**
	 * mRoomPow
	 */
	private String mRoomPow;

	/**
	 * current resolution
	 */
	private TextView mCurrentResolution;
	
	/**
	 * m_btnSetting
	 */
	private Button mBtnSettingCamera = null;
	
	/**
	 * index of the front facing camera
	 */
	private int mFrontCamera = -1;
	
	/**
	 * NetWorkStatue
	 */
	private IMwcqSocketNotifyResult mSocketNotifyResult;
	
	/**
	 * pcmRecorderThread
	 */
	private Thread mPcmRecorderThread;
	
	String sms_pNickName;
	String sms_pLocation;
	String sms_pLatAndLng;
	int sms_uID;
	
	/**
	 * mMsgRoomid
	 */
	private String mMsgRoomid;
	/**
	 * Extras from the launching intent. A null mMsgRoomid means this side creates the room;
	 * otherwise it joins that room with mMsgPassword, using the given IP and port.
	 */
	private String mMsgPassword;
	private String mMsgGift_id;
	private String mMsgChatRoomIP;
	private String mMsgChatRoomPort;
	
	/**
	 * Set on the first MSG_AV_STREAM packet, so the AAC player and its reader are created only
	 * once.
	 */
	private boolean startPlayer = false;
	
	/**
	 * ShowView Msg
	 */
	private List<MwcqChatMsgData> mMwcqChatMsgDataArray = null;
	
	private TextView mMsgText;
	
	/**
	 * MsgChatRoom
	 */
	private int mChatRoomPort;
	/**
	 * Taken from the intent extras when joining, or filled by GetP2PServerIP when creating.
	 * connectAvServer reads them, so they must be set before it runs.
	 */
	private String mChatRoomIP;
	
	private AutoCompleteTextView urlView;
	private EditText txtBufAudio;
	private EditText txtBufDecode;
	private Button btnFFmpeg;
	private Button btnStop;
	/**
	 * dfeatures is the decoder capability bitmask from ArrayDecoder.getFeatures; enableButtons
	 * tests it for DECODER_FFMPEG. playerStarted is written only inside runnables posted to
	 * uiHandler.
	 */
	private int dfeatures;
	private ProgressBar progress;
	private boolean playerStarted;
	private AACPlayer aacPlayer;
	private History history;
	
	/**
	 * sms login param
	 */
	int uID;

	/**
	 * uID is filled in logInAvServer and used as this user's id in the create, join and
	 * compere-request messages and in the compere-change check. level selects a size in Listener.
	 */
	int level;

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 
		// The window flags keep the screen on and run full screen for the whole call; they are set
		// before setContentView inflates the layout.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.mwcq_dentistp2p);

		MwcqLoginConfig cfg = new MwcqLoginConfig();
		cfg.getUserInfo();

		ffmpeg = MwcqApplication.getInstance().getFFMpeg();
		mTimeCount = 0;
		mTimer = new Timer();

		// Created on the main thread, so the timer thread can update views through it. For
		// example, with a bitrate of 2500 the label reads "2 k/s", because the division is
		// integral. With 800 it reads "800 byte/s".
		mTimeHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:

						String videoTimeStr = getResources().getString(R.string.mwcq_uploadvideo_time);
						videoTimeStr += toTime(mTimeCount);
						mUploadVideoTime.setText(videoTimeStr);
						
						String resStr;
						if (ffmpeg.getBPS() > 1000)
						{
							resStr = getResources().getString(R.string.mwcq_uploadvideo_statuc)
									+ String.format("%d k/s", ffmpeg.getBPS() / 1000);
						}
						else
						{
							resStr = getResources().getString(R.string.mwcq_uploadvideo_statuc)
									+ String.format("%d byte/s", ffmpeg.getBPS());
						}
						mUploadVideoStatus.setText(resStr);
					break;
				}

				super.handleMessage(msg);
			}
		};

		
		mUploadVideoTime = (TextView) findViewById(R.id.textview_time);
		mUploadVideoTime.setVisibility(View.INVISIBLE);

		mCurrentResolution = (TextView) findViewById(R.id.setting_Resolution);
		mCurrentResolution.setVisibility(View.INVISIBLE);

		mUploadVideoStatus = (TextView) findViewById(R.id.textview_status);
		mUploadVideoStatus.setVisibility(View.INVISIBLE);

		mBtnSetting = (Button) findViewById(R.id.setting_btn);
		mBtnSetting.setOnClickListener(this);
		mBtnSetting.setVisibility(View.INVISIBLE);
		mBtnSetting.setEnabled(true);

		// The vsrc fields are still 0 here, so the label reads 0*0 until the from-type switch
		// below replaces it.
		mCurrentResolution.setText(getResources().getString(R.string.mwcq_currentresolution) + vsrcWidth + "*"
				+ vsrcHeight);

		mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				
		mMsgText = (TextView) findViewById(R.id.msg_show_view);
		
        /* find front facing camera */
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
	        // The loop keeps the index of the last front-facing camera. mFrontCamera stays -1 when
	        // there is none or on systems older than Gingerbread.
	        int numberOfCameras = Camera.getNumberOfCameras();
	        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	        for (int i = 0; i < numberOfCameras; i++) {
	         Camera.getCameraInfo(i, cameraInfo);
	         if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	        	 mFrontCamera = i;
	         }
	        }
        }
        
		mBtnSetting = (Button) findViewById(R.id.setting_btn);
		mBtnSetting.setOnClickListener(this);
		mBtnSetting.setVisibility(View.INVISIBLE);
		mBtnSetting.setEnabled(true);
		
        mBtnSettingCamera = (Button) findViewById(R.id.setting_switch);
        mBtnSettingCamera.setOnClickListener(this);
        mBtnSettingCamera.setVisibility(View.VISIBLE);
        mBtnSettingCamera.setEnabled(true);

		urlView = (AutoCompleteTextView) findViewById(R.id.view_main_edit_url);
		urlView.setVisibility(View.INVISIBLE);
		btnFFmpeg = (Button) findViewById(R.id.view_main_button_ffmpeg);
		btnFFmpeg.setVisibility(View.INVISIBLE);
		btnStop = (Button) findViewById(R.id.view_main_button_stop);
		btnStop.setVisibility(View.INVISIBLE);
		txtBufAudio = (EditText) findViewById(R.id.view_main_text_bufaudio);
		txtBufAudio.setVisibility(View.INVISIBLE);
		txtBufDecode = (EditText) findViewById(R.id.view_main_text_bufdecode);
		txtBufDecode.setVisibility(View.INVISIBLE);
		progress = (ProgressBar) findViewById(R.id.view_main_progress);
		
		// Defaults that start passes to ArrayAACPlayer through getInt as its audio and decode
		// buffer sizes. They must stay numeric, or parseInt throws.
		txtBufAudio.setText(String.valueOf(1500));
		txtBufDecode.setText(String.valueOf(700));
		
		btnFFmpeg.setOnClickListener(this);
		btnStop.setOnClickListener(this);
			
		dfeatures = ArrayDecoder.getFeatures();
		enableButtons();
		
		uiHandler = new Handler();
		
		// The resolution is set up only for EFromRECvideo. For example, a stored width of 128
		// keeps a 128-wide output but captures at 176x144. A width outside the mapping leaves vsrc
		// at 0. With no stored size, the label shows 176*144, which matches the fallback in
		// OpenCameraPreview.
		TCoreType coreType = MwcqApplication.getInstance().getMwcqCore().GetFromType();
		switch (coreType)
		{
			case EFromRECvideo:
				vdesHeight = MwcqGlobalData.getVideoHeight();
				vdesWidth = MwcqGlobalData.getVideoWidth();
				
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
					case 96:
					case 112:
					case 128:
					case 176:
						vsrcWidth = 176;
						vsrcHeight = 144;
					break;
				}

				if (vdesHeight != 0 && vdesWidth != 0)
				{
					mCurrentResolution.setText(getResources().getString(R.string.mwcq_currentresolution) + vdesWidth + "*"
							+ vdesHeight);
				}
				
				else
				{
					mCurrentResolution.setText(getResources().getString(R.string.mwcq_currentresolution) + "176*144");
				}

			break;
		}
		
		mNetManger = new MwcqNetManger();
		
		// Only result 0 is parsed. Any other socket result is dropped without notice.
		mSocketNotifyResult = new IMwcqSocketNotifyResult()
		{
			@Override
			public void onSocketNotifyResult( int aSocketResult,byte[] aRecievdData )
			{
				if( aSocketResult == 0 )
				{
					parserReceivedData(aRecievdData);
				}
			}

		};

		mNetManger.setSocketNofityListener(mSocketNotifyResult);

		Intent intent = getIntent();
		mFriendName = intent.getStringExtra("username");
		String userid = intent.getStringExtra("userid");
		// parseInt throws when the "userid" extra is missing or not numeric, so every launching
		// intent must supply it.
		mFriendID = Integer.parseInt(userid);

		mMsgRoomid = intent.getStringExtra("Roomid");
		mMsgPassword = intent.getStringExtra("Password");
		mMsgGift_id = intent.getStringExtra("Gift_id");
		mMsgChatRoomIP = intent.getStringExtra("ChatRoomIP");
		mMsgChatRoomPort = intent.getStringExtra("ChatRoomPort");
		
		// When there is no room id, this side is the creator and looks up the server address from
		// configuration. When joining, Integer.valueOf throws if "ChatRoomPort" is missing.
		if (mMsgRoomid == null)
		{
			/* get chatroom ip*/
			GetP2PServerIP();
		}
		
		else
		{
			mChatRoomIP = mMsgChatRoomIP;
			mChatRoomPort = Integer.valueOf(mMsgChatRoomPort);
		}
		
		// The observer is attached before connectAvServer so the muxer can report to the network
		// manager. The send flag is turned on only after the login message is queued.
		ffmpeg.setNetWorkObserver(mNetManger);
		
		/* connect ChatRoom */
		connectAvServer();
		
		/* set socket sending data flag */
		mNetManger.SetIsSendData(true);

	}
 
	@Override
	protected void onPause() {
		super.onPause();
	}
 
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onStart");
	}
 
	@Override
	protected void onResume() {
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
	 * onStop
	 */
	@Override
	protected void onStop()
	{
        super.onStop();
        // Teardown runs only while recording. It stops the network, clears every recording flag,
        // and cancels the timer task. Muxer destruction is posted 600 ms later through
        // AvDestroyFlvMuxer. Any exception, for example from a recorder that was never created, is
        // printed so that onStop still completes.
        if (mRecordvideo)
        {
			try
			{
				/* stop network */
				mNetManger.stop();
				
				mRecordvideo = false;
				
				mUploadVideoStatus.setText(getResources().getString(R.string.mwcq_uploadvideo_statuc)
						+ String.format("0 byte/s"));
				mTimerTask.cancel();
				mStreamItYuv.setRecording(false);
				mRecorderInstance.setRecording(false);
				mNetManger.SetIsSendData(false);
				mNetManger.close();
				
				mBtnSetting.setEnabled(true);
				
				/* delay stop flv.muxer */
				mTimeHandler.postDelayed(new AvDestroyFlvMuxer(), 600);
				
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
        }
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		/* leaving ends the call: its room connection, and its timers (the minute's one would show its dialog on a closed screen) */
		mNetManger.stop();
		mNetManger.close();
		mTimeOutTimer.cancel();
		mTimer.cancel();

		// Restores the shared core's from-type to EFromRECvideo, the value that onCreate and
		// createSurfaceAndCamera test for.
		TCoreType coreType =  MwcqCore.TCoreType.EFromRECvideo;
		MwcqApplication.getInstance().getMwcqCore().setFromType(coreType);
	}

	/**
	 * toTime
	 * @param aTime
	 * @return
	 */
	public String  toTime(int aTime) {
        // For example, 3725 seconds gives 01:02:05. Hours do not wrap, so 360000 seconds gives
        // 100:00:00.
        int hour = aTime / 60 / 60;
        int minute = aTime / 60 % 60;
        int second = aTime % 60;
        return String.format("%02d:%02d:%02d",hour,minute,second);
    }
	
	/**
	 * onConfigurationChanged
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		try
		{
			super.onConfigurationChanged(newConfig);
			Configuration cf = this.getResources().getConfiguration();
			if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{

			}
			else
			{
				int ot = getResources().getConfiguration().orientation;
				if (ot != Configuration.ORIENTATION_LANDSCAPE)
				{
				}
			}
		} 
		catch (Exception ex)
		{

		}   
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v)
	{
	    // Only the camera-switch button is handled; clicks on the other registered buttons fall
	    // through with no effect. mCameraType true means the rear camera is in use. The current
	    // camera is released only while the preview is running. The label then names the camera
	    // the user can switch back to.
	    if (v == mBtnSettingCamera)
	    {
	    	if (mCameraType)
	    	{
				int numberOfCameras = Camera.getNumberOfCameras();

				// With a single camera, switching to the front is not possible, so the state and
				// label stay unchanged.
				if(numberOfCameras > 1)
				{
					mBtnSettingCamera.setText(getResources().getString(R.string.mwcq_back_camera));

					if (mCameraDevice != null && mPreviewRunning)
					{
					    mCameraDevice.stopPreview();
					    mCameraDevice.setPreviewCallbackWithBuffer(null);
					    mCameraDevice.release();
					    mCameraDevice = null;
					}

					 Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
					 for (int i = 0; i < numberOfCameras; i++)
					 {
					  Camera.getCameraInfo(i, cameraInfo);
					  if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
					  {
						  mCameraDevice = Camera.open(i);  		  
						  mCameraType = false;
					  }
					 }
				}
	    	}

	    	else
	    	{
			    if (null != mCameraDevice && mPreviewRunning)
			    {
				    mCameraDevice.stopPreview();
				    mCameraDevice.setPreviewCallbackWithBuffer(null);
				    mCameraDevice.release();
				    mCameraDevice = null;
			    }

			    mBtnSettingCamera.setText(getResources().getString(R.string.mwcq_front_camera));
			    mCameraType = true;

			    int numberOfCameras = Camera.getNumberOfCameras();
			    
			    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			    
			    for (int i = 0; i < numberOfCameras; i++)
			    {
			     Camera.getCameraInfo(i, cameraInfo);
			     if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
			     {
			      mCameraDevice = Camera.open(i);
			     }
			    }
	    	}

			// The reopened camera gets the preview size that OpenCameraPreview gave the muxer. It
			// also gets one NV21 buffer of width*height*3/2 bytes, for example 176*144*3/2 =
			// 38016. The existing mStreamItYuv is reattached, so the recording state carries over
			// to the new camera.
			if ( null != mCameraDevice )
			{
				Camera.Parameters paraDevice = mCameraDevice.getParameters();
				/* 设置相机预览画面宽高: the size OpenCameraPreview gave the muxer */
				int width = (vdesWidth != 0 && vdesHeight != 0) ? vsrcWidth : 176;
				int height = (vdesWidth != 0 && vdesHeight != 0) ? vsrcHeight : 144;
				paraDevice.setPreviewSize(width, height);

				mCameraDevice.setParameters(paraDevice);
				mCameraDevice.addCallbackBuffer(new byte[width * height * 3 / 2]);
				mCameraDevice.setPreviewCallbackWithBuffer(mStreamItYuv);	
                try
                {
                	mCameraDevice.setPreviewDisplay(mSurfaceHolder);
                }
                catch(Exception ex)
                {
                }

				mCameraDevice.startPreview();
			}
	    }
	}
	
	/**
	 * YUV420SP2YUV420
	 * @param yuv420sp
	 * @param yuv420
	 * @param width
	 * @param height
	 */
	private static void YUV420SP2YUV420(byte[] yuv420sp, byte[] yuv420, int width, int height)
	{
		// Converts an interleaved NV21 frame to planar I420. The Y plane is copied as is. Even
		// chroma bytes go to the plane at framesize*5/4, and odd bytes go to the plane at
		// framesize. For example, at 4x2 (framesize 8), source bytes 8 and 10 land at 10 and 11,
		// and bytes 9 and 11 land at 8 and 9. The output must hold framesize*3/2 bytes. A null
		// array returns silently.
		if (null == yuv420sp || null == yuv420)
		{
			return;
		}
		
		int framesize = width * height;
		int i = 0, j = 0;
		for (i = 0; i < framesize; i++)
		{
			yuv420[i] = yuv420sp[i];
		}
		
		i = 0;
		for (j = 0; j < framesize / 2; j += 2) 
		{
			yuv420[i + framesize * 5 / 4] = yuv420sp[j + framesize];
			i++;
		}
		
		i = 0;
		for (j = 1; j < framesize / 2; j += 2) 
		{
			yuv420[i + framesize] = yuv420sp[j + framesize];
			i++;
		}
	}
	
	/**
	 * 设置预览尺寸并开始预览
	 */
	public void startCamera(int width, int height)
	{
		// mCameraDevice must already be open, which createSurfaceAndCamera arranges. The buffer is
		// sized from the format's bits per pixel: 12 for NV21 gives 1.5 bytes, so 176x144 needs
		// 38016 bytes. Each call creates a new RecordStreamIt whose recording flag starts false.
		// Only one callback buffer exists, so onPreviewFrame must return it for frames to keep
		// arriving.
		Camera.Parameters paraDevice = mCameraDevice.getParameters();
		/* 设置相机预览画面宽高 */
		paraDevice.setPreviewSize(width, height);

		mCameraDevice.setParameters(paraDevice);
		mStreamItYuv = new RecordStreamIt();

		Camera.Size size = mCameraDevice.getParameters().getPreviewSize();

		double bytesPerPixel = ImageFormat.getBitsPerPixel(mCameraDevice.getParameters().getPreviewFormat()) / 8.0;

		long dataBufferSize = (long) ((size.height * size.width) * bytesPerPixel);

		mCameraDevice.addCallbackBuffer(new byte[(int)dataBufferSize]);

		mCameraDevice.setPreviewCallbackWithBuffer(mStreamItYuv);
		mCameraDevice.startPreview();
		mPreviewRunning = true;
	}

	/**
	 * surfaceChanged
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	/**
	 * surfaceCreated
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		/* the screen is back: reopen the camera that surfaceDestroyed released (the switch reopens the other one) */
		if (null != mStreamItYuv && null == mCameraDevice)
		{
			// Flipping mCameraType first makes the toggle in onClick land on the camera that was
			// in use. For example, rear in use (true) becomes false, so the else branch reopens
			// the back camera and sets the flag to true again.
			mCameraType = !mCameraType;
			onClick(mBtnSettingCamera);
			mPreviewRunning = true;
		}
	}
	
	/**
	 * CreateSurfaceAndCamera
	 */
	public void createSurfaceAndCamera() {
		
		// The default camera is opened only for the EFromRECvideo from-type on systems newer than
		// Donut. The callback is cleared before the surface is attached, and a failure to attach
		// is swallowed.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
		{
			TCoreType coreType = MwcqApplication.getInstance().getMwcqCore().GetFromType();
			switch(coreType)
			{
				case EFromRECvideo:
					mCameraDevice = android.hardware.Camera.open();
			    break;
			}
		}

		if (mPreviewRunning)
			mCameraDevice.stopPreview();

		mCameraDevice.setPreviewCallbackWithBuffer(null);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		Camera.Parameters paraDevice = mCameraDevice.getParameters();

		paraDevice.getSupportedPreviewSizes();

        try {

			mCameraDevice.setPreviewDisplay(mSurfaceHolder);

        } catch (Exception exception) {
        	
        }
	}
	
	/**
	 * surfaceDestroyed
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera but keeps mStreamItYuv. Clearing mCameraDevice is what lets
		// surfaceCreated detect that it must reopen a camera.
		if (null != mCameraDevice)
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
	 * compress an NV21 preview frame to JPEG and hand it to the live list image message
	 * @param data
	 * @param camera
	 */
	public void yuv420sp2jpg(byte[] data,Camera camera)
	{
		// The crop rectangle uses the capture size, which matches the preview size set in
		// startCamera, so the whole frame is compressed at quality 20. It is called once per
		// session, at frame 4, from saveWriteable.
		YuvImage yuvimage = new YuvImage(
	            data,
	            ImageFormat.NV21,
	            camera.getParameters().getPreviewSize().width,
	            camera.getParameters().getPreviewSize().height,
	            null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		int width = camera.getParameters().getPictureSize().width;
		int height = camera.getParameters().getPictureSize().height;
		yuvimage.compressToJpeg(new Rect(0, 0, vsrcWidth, vsrcHeight), 20, baos);
		ffmpeg.nativeAvMwcq_MakeMsgLiveListImage(baos.toByteArray());
	}
	
	@Override
    public void playerStarted() {
        // The player calls these from its own threads. Each one posts to uiHandler because views
        // may be touched only on the main thread.
        uiHandler.post(new Runnable() {
            public void run() {
                txtBufAudio.setEnabled(false);
                txtBufDecode.setEnabled(false);
                btnFFmpeg.setEnabled(false);
                btnStop.setEnabled(true);
                progress.setProgress(0);
                progress.setVisibility(View.VISIBLE);
                playerStarted = true;
            }
        });
    }

    @Override
    public void playerPCMFeedBuffer(final boolean isPlaying, final int audioBufferSizeMs, final int audioBufferCapacityMs) {
        uiHandler.post(new Runnable() {
            public void run() {
                // The multiplication comes before the division to keep integer precision. For
                // example, 750 of 1500 ms with a bar max of 100 gives 50.
                progress.setProgress(audioBufferSizeMs * progress.getMax() / audioBufferCapacityMs);
            }
        });
    }

    @Override
    public void playerStopped(int perf) {
        uiHandler.post(new Runnable() {
            public void run() {
            	enableButtons();
                
                btnStop.setEnabled(false);
                txtBufAudio.setEnabled(true);
                txtBufDecode.setEnabled(true);
                progress.setVisibility(View.INVISIBLE);
                playerStarted = false;
            }
        });
    }

    @Override
    public void playerException(final Throwable t) {
        uiHandler.post(new Runnable() {
            public void run() {
                new AlertDialog.Builder(MwcqDentistP2PActivity.this)
                .setTitle(R.string.text_exception)
                .setMessage(t.toString())
                .setNeutralButton(R.string.button_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
                // When a player was running, the UI is returned to its stopped state through the
                // same posted playerStopped path.
                if (playerStarted)
                    playerStopped(0);
            }
        });
    }
	
    private void start(int decoder) {
        // Any previous player is stopped first, so at most one ArrayAACPlayer exists. The URL
        // comes from the hidden urlView.
        stop();
        
        aacPlayer = new ArrayAACPlayer(ArrayDecoder.create(decoder), this, getInt(txtBufAudio), getInt(txtBufDecode));
        aacPlayer.playAsync(getUrl());
    }
    
    private void stop() {
        if (aacPlayer!=null) {
            aacPlayer.stop();
            aacPlayer = null;
        }
    }
    
    private String getUrl() {
        return urlView.getText().toString();
    }
    
    private void enableButtons() {
        if ((dfeatures & ArrayDecoder.DECODER_FFMPEG) != 0)
        	btnFFmpeg.setEnabled(true);
    }
    
    private int getInt(EditText et) {
        return Integer.parseInt(et.getText().toString());
    }

	/**
	 * connectAvServer
	 */
	public void connectAvServer()
	{
		connect(1, mChatRoomPort, mChatRoomIP);
	}
	
	/**
	 * connect
	 * @param aNetType
	 * @param aPort
	 * @param aIPadress
	 */
	public void connect( int aNetType, int aPort, String aIPadress )
	{
		mNetManger.Initnet( aNetType, aPort, aIPadress );
		logInAvServer();
	}
	
	/**
	 * logInAvServer
	 */
    public void logInAvServer()
    {
        // The client type defaults to PDA and becomes PC only for EFromLivevideo. Identity comes
        // from the logged-in user when one exists; otherwise it comes from the sms extras, and
        // parseInt throws if "uid_sms" is missing.
        int dwBufSize = 1024;
        char  clientType = FFMpeg.IPTYPE_PDA;
        
        TCoreType coreType = MwcqApplication.getInstance().getMwcqCore().GetFromType();
        
		switch (coreType)
		{
			case EFromRECvideo:
			
				clientType = FFMpeg.IPTYPE_PDA;
			    
			break;
			
			case EFromLivevideo:
			
				clientType = FFMpeg.IPTYPE_PC;
			    
			break;
		}
        
        boolean sex = false;
        
        String pNickName = "";
        String pLocation ="";
        String pLatAndLng ="0,0";

        if (MwcqGlobalData.getUserInfo() == null) {

			Intent intent = getIntent();
            uID = Integer.parseInt(intent.getStringExtra("uid_sms"));
            pNickName = intent.getStringExtra("nickname_sms");
            pLocation = intent.getStringExtra("address_sms");
            pLatAndLng = intent.getStringExtra("location_sms");

        }else {
            uID  = Integer.valueOf(MwcqGlobalData.getUserInfo().getUserId());
            pNickName = MwcqGlobalData.getUserInfo().getNickName();
            pLocation = MwcqGlobalData.getUserInfo().getAddress();
            pLatAndLng = MwcqDeviceInfo.GetInstance().getDeviceCellLocation()+",0";
        }

        
                
        byte[] result = ffmpeg.nativeAvMwcqMakeMsgLogin(dwBufSize, clientType, sex, uID, pNickName, pLocation, pLatAndLng);

        mNetManger.SendDatatoServer(result);
    }
    
    /**
     * parserReceivedData
     * @param data
     */
    public void parserReceivedData(byte[] data)
    {
    	// Central dispatcher for server messages, keyed on the header type the native parser
    	// returns. Unlisted types are ignored.
    	int headtype = ffmpeg.nativeAvMwcqPaserMsgHeader(data);

    	switch (headtype) {
    	
	    	/* login reply */
	    	case FFMpeg.MSG_LOGIN_REPLY:
	    		
	    		int loginReply = ffmpeg.nativeAvMwcqParserMsgLoginReply(data);
				// After a successful login, the room step depends on how the activity was
				// launched: create when no room id was passed, join otherwise.
				if (loginReply == FFMpeg.LOGIN_SUCCESS)
				{
					if (null == mMsgRoomid)
					{
						createRoom();
					}
					
					else
					{
						joinRoom();
					}
				}

	    	break;
	    	/* create room reply */
	    	case FFMpeg.MSG_CREATE_ROOM_REPLY:
	    	
	    		int createRoomReply = ffmpeg.nativeAvMwcqParserMsgCreateRoomReply(data);
	            // Any value other than ROOM_CREATE_FAILED is the new room id. The creator records
	            // it with password "1", which matches createRoom, and posts the invitation before
	            // the preview opens. The one-minute timeout starts for both paths.
	            if (createRoomReply != FFMpeg.ROOM_CREATE_FAILED) {

					if (null == mMsgRoomid)
					{
						mRoomID = createRoomReply;
						mRoomPow = "1";
					
						SendInviteVideotoDB();
					}
					
					OpenCameraPreview();
					
					/*1分钟后*/
					mTimeOutTimer.schedule(mTimeOutTask, 1 * 60 * 1000);
				}
										
	    	break;
	    	/* join room reply */
	    	case FFMpeg.MSG_JOIN_ROOM_REPLY:
	    	
	    		ParserMessageJoinRoomReply(data);
	    		
	    	break;
	    	/* process ChatMessage */
	    	case FFMpeg.MSG_CHAT:
	    	
	    		ffmpeg.nativeAvMwcqParseMsgChat(data);
	    		 
				MwcqChatMsgData msgchat =  new MwcqChatMsgData();
				msgchat.setRecverID(ffmpeg.getChatMsgData().getRecverID());
				msgchat.setChatText(ffmpeg.getChatMsgData().getChatText());
				msgchat.setRoomid(ffmpeg.getChatMsgData().getRoomid());
				msgchat.setSenderid(ffmpeg.getChatMsgData().getSenderid());
				msgchat.setTime(ffmpeg.getChatMsgData().getTime());
				
				if (null == mMwcqChatMsgDataArray)
				{
					mMwcqChatMsgDataArray = new ArrayList<MwcqChatMsgData>();
				}
				
				// Only the last two messages are shown. For example, after A, B and C arrive, the
				// list holds B and C. Messages from mFriendID get the friend's name as a prefix;
				// others are shown bare.
				if (mMwcqChatMsgDataArray.size() == 2)
				{
					mMwcqChatMsgDataArray.remove(0);
				}
					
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
			
	    	break;
	    	
			/* remote audio stream */
			case FFMpeg.MSG_AV_STREAM:
				if (startPlayer == false) {
			        start(ArrayDecoder.DECODER_FFMPEG);
			        reader=aacPlayer.getReader();
			        startPlayer = true;
				}
							
				byte[] avdata = ffmpeg.nativeAvMwcqParseAVStream(data);
				
				int len = avdata.length;
				// Remote audio is handed to the reader in batches of three packets. If the next
				// packet would overflow aacBuffer, the pending bytes are flushed first. A packet
				// longer than the whole buffer replaces it with a larger one. For example, with
				// 6000 bytes pending and a 400-byte packet, the 6000 bytes go out alone and the
				// new packet starts a fresh batch.
				if (total + len > aacBuffer.length) {
					if (total > 0) {
						reader.putAacStream(aacBuffer, total);
						total = 0;
						frameNums = 0;
					}
					if (len > aacBuffer.length) {
						aacBuffer = new byte[len];
					}
				}
				System.arraycopy(avdata, 0, aacBuffer, total, len);
				total += len;
				frameNums ++;
			

				if (frameNums == 3) {
					reader.putAacStream(aacBuffer, total);	
					total = 0;
					frameNums = 0;
				}
			break;
			
	    	/* leave word responses */
	    	case FFMpeg.MSG_LEAVE_MSG_PUB_REPLY:
	    		
	    		leaveWordResponses();
	    		
	    	break;
	    	
	    	/* room master notice */
	    	case FFMpeg.MSG_ROOM_MASTER_NOTICE:
	    		
	    		ffmpeg.nativeAvMwcqParseMsgRoomMasterNotice(data);
	    		
	    	break;
	    	
	    	/* broadcast change compere */
	    	case FFMpeg.BOARDCAST_CHANGE_COMPERE:
	    		
	    		// Marks the one-minute timeout as handled, so its dialog is not shown once a
	    		// compere change is broadcast.
	    		mTimeOutCancel = true;

	    		
	    		int replyCode = ffmpeg.nativeAvMwcq_ParseBoardcastMsgChangeCompere(data);
	    		
	    		// Recording starts only when the new compere is this user. The task is run once
	    		// immediately so the labels show 00:00:01 at once, then it is scheduled every
	    		// second. The null check on mRecorderInstance keeps a second broadcast from
	    		// starting a second recorder or muxer.
	    		if (replyCode == uID){
	    		     
	    			mRecordvideo = true;

	                mTimerTask = new TimerTask()
	    			{
	    				@Override
	    				public void run()
	    				{
	    					mTimeCount++;
	    	                Message message = new Message();
	    	                message.what = 1;
	    	                mTimeHandler.sendMessage(message);
	    	              
	    				}
	    			};

	           	     
		    		if (mStreamItYuv != null)
					{
						mStreamItYuv.setRecording(true);
						 mTimerTask.run();
					}

				if (mRecorderInstance == null)
				{

						mRecorderInstance = new MwcqPcmRecorder(ffmpeg);

						startTime = System.currentTimeMillis();

						ffmpeg.nativeAvStartFlvMuxer();


						mTimer.schedule(mTimerTask,1,1000);

						mUploadVideoStatus.setVisibility(View.VISIBLE);
						mUploadVideoTime.setVisibility(View.VISIBLE);

						mPcmRecorderThread = new Thread(mRecorderInstance);

						mPcmRecorderThread.start();
						
						mRecorderInstance.setRecording(true);
					}
	    		}

	    		try
	    		{
	    			aacFile = new RandomAccessFile(filename,"r");
	    		}
	    		catch (Exception e)
	    		{
					Log.e(TAG, e.toString());
				}
	    		
	    		
	    	break;
    	
    	}
    }
    
    /**
     * createRoom
     */
    public void createRoom()
    {
        // The room is created with password "1" and type 0 for the current user; the reply carries
        // the room id.
        int cmbSize = 1024;
        String pRoomTitle = "";
        String pRoomPW = "1";
    	int roomType = 0;
        int userId = uID;
        String pTel ="";
        byte[] cmddata  = ffmpeg.nativeAvMwcqCreateRoom( cmbSize, pRoomTitle, pRoomPW, roomType, userId, pTel );

        mNetManger.SendDatatoServer(cmddata);
    }
    
    /**
     * joinRoom
     */
    public void joinRoom()
    {
		// A missing password is sent as an empty string. Integer.valueOf throws if the room id is
		// not numeric.
		String pRoomPW = "";
		int userId = uID;
		if (null != mMsgPassword)
		{
			pRoomPW = mMsgPassword;
		}
			
		int roomid = Integer.valueOf(mMsgRoomid);

		byte[] cmddata = ffmpeg.nativeAvMwcqMakeMsgJoinRoom(roomid, userId, pRoomPW);
		mNetManger.SendDatatoServer(cmddata);
    }
    
    public void ReqCompere()
    {
    	// Uses the room id held by MwcqCore, not mRoomID.
    	byte[] cmddata = ffmpeg.nativeAvMwcqMakeMsgSetCompereReq(MwcqCore.getRoomID(), uID);
		mNetManger.SendDatatoServer(cmddata);
    }
    
	public void ParserMessageJoinRoomReply(byte[] data)
	{
		// Only ROOM_JOIN_SUCCESSED is handled. OpenCameraPreview runs first because startCamera
		// creates mStreamItYuv; the recording flag can then be set on it. The remaining steps
		// mirror the compere-change start.
		int joinRoomReply = ffmpeg.nativeAvMwcq_ParseMsgJoinRoomReply(data);
		switch (joinRoomReply){
		  case FFMpeg.ROOM_JOIN_SUCCESSED:
	
			OpenCameraPreview(); 

			/* star muxer */
				mRecordvideo = true;

			mTimerTask = new TimerTask()
				{
					@Override
					public void run()
					{
						mTimeCount++;
	                    Message message = new Message();
	                    message.what = 1;
	                    mTimeHandler.sendMessage(message);
	                  
					}
				};
	           	     
				 if ( mStreamItYuv != null )
				    {
					 	 mStreamItYuv.setRecording(true);
					     mTimerTask.run();
				    }

				 if (mRecorderInstance == null)
				{

						mRecorderInstance = new MwcqPcmRecorder(ffmpeg);

						startTime = System.currentTimeMillis();

						ffmpeg.nativeAvStartFlvMuxer(); 
				
						mTimer.schedule(mTimerTask,1,1000);

						mUploadVideoStatus.setVisibility(View.VISIBLE);
						mUploadVideoTime.setVisibility(View.VISIBLE);

						mPcmRecorderThread = new Thread(mRecorderInstance);

						mPcmRecorderThread.start();
						
						mRecorderInstance.setRecording(true);
				}	
				
			      try
			       {
			        aacFile = new RandomAccessFile(filename,"r");
			       }
			       catch (Exception e)
			       {
						Log.e(TAG, e.toString());
			       }
	           	
		  break;
		  }
		}
	
	/**
	 * GetDefaultVideoLeaveWordName
	 * @return
	 */
	private String GetDefaultVideoLeaveWordName()
	{
		// The name is built as prefix + secret friend name + suffix, with both affixes taken from
		// string resources.
		String pre = getResources().getString(R.string.mwcq_to);
		String name = MwcqApplication.getInstance().getMwcqCore().getSecretFriendName();
		String fix = getResources().getString(R.string.mwcq_of_video_leaveword);
		return pre + name + fix;
	}

	/**
	 * GetDefaultVideoName
	 * @return
	 */
	private String GetDefaultVideoName()
	{
		String name = MwcqGlobalData.getDefaultVideoName();
		String fix = this.getResources().getString(R.string.mwcq_recordvoideo_name);
		return name + fix;
	}

	/**
	 * GetVideoNameFromDB
	 * @return
	 */
	private String GetVideoNameFromDB()
	{
		return MwcqDBManage.getVideoCustomeName();
	}

	private void SaveVideoNameToDB(String name)
	{
		MwcqDBManage.saveVideoCustomName(name);
	}
    
	/**
	 * stopRecord
	 */
	public void stopRecord()
	{
		// mTimerTask, mStreamItYuv and mRecorderInstance must all exist, so this may be called
		// only after recording has started. The network is stopped after the send flag is cleared,
		// and the muxer is destroyed 1000 ms later.
		mRecordvideo = false;
		mUploadVideoStatus.setText(getResources().getString(R.string.mwcq_uploadvideo_statuc)
				+ String.format("0 byte/s"));
		mTimerTask.cancel();
		mStreamItYuv.setRecording(false);
		mRecorderInstance.setRecording(false);
		mNetManger.SetIsSendData(false);
		 /* stop network */
		mNetManger.stop();
		mNetManger.close();
		mBtnSetting.setEnabled(true);
		
		/* delay stop flv.muxer */
		mTimeHandler.postDelayed(new AvDestroyFlvMuxer(), 1000);	
	}
	
	public void leaveWordAffirm()
	{
		// Sends the leave-message publish request. Its MSG_LEAVE_MSG_PUB_REPLY reply reaches
		// leaveWordResponses, which stops recording.
		byte[] data = ffmpeg.nativeAvMwcq_MakeLeaveMsgPub();
		mNetManger.SendDatatoServer(data);
	}
	
	/**
	 * leaveWordResponses
	 */
	public void leaveWordResponses()
	{
		stopRecord();
	}

	/**
	 * GetP2PServerIP
	 */
	public void GetP2PServerIP()
	{
		String P2PUrl = MwcqGlobalData.GetUrlByModelName(MWCQP2P);
		
		try
		{
			int pos = P2PUrl.lastIndexOf(":");
			String port = P2PUrl.substring(pos + 1);
			
			String realHttp = P2PUrl.substring(0, pos);
			if (realHttp.startsWith("http://"))
			{
				realHttp = realHttp.substring("http://".length());
			}
	
			InetAddress idr = java.net.InetAddress.getByName(realHttp);
	
			mChatRoomIP = idr.getHostAddress();
			mChatRoomPort = Integer.parseInt(port);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void SendMsgToServer()
	{
		String msg = null;
		// Builds a chat message for mRoomID from uID with a null text and 0 as the third argument,
		// and sends it.
		byte[] data = ffmpeg.nativeAvMwcqMakeMsgChat(msg, mRoomID,0,uID);
		mNetManger.SendDatatoServer(data);
	}
	
	public void SendInviteVideotoDB(){

		MwcqGlobalData.GetUrlByModelName(MWCQP2P);
		try
		{
			  // Only the text from the first "<c>" onward is signed and posted. The signature is
			  // the MD5 of the fixed prefix followed by that text. Reading the response code makes
			  // the request complete. A missing "<c>" or any network error is caught and printed.
			  String fixUrl ="SIGNING_SALT_PLACEHOLDER";
		      MwcqHttpRequestXMLData xml = new MwcqHttpRequestXMLData();
		      String xmlData = xml.GetInviteVideoXmlData(mFriendID, mRoomID, mRoomPow, 0, mChatRoomIP, mChatRoomPort);
		      int startpos = xmlData.indexOf("<c>");
	          int xmlLen = xmlData.length();
	          String realxmldata = xmlData.substring(startpos,xmlLen);
		      
		      /* signature is the md5 of salt + xml */
		      String urlData = fixUrl + realxmldata;
		      
		      String urlStr = MwcqMD5.toMd5(urlData.getBytes());
		      
	          URL realUrl = new URL("http://www.videoservice.example/interface.php?sig=" + urlStr);
	          HttpURLConnection conn = (HttpURLConnection)realUrl.openConnection();
	          conn.setDoOutput(true);
	          conn.setRequestMethod("POST");
	          OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
	          out.write(realxmldata);
	          out.close();
	         
	          conn.getResponseCode();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void saveWriteable(byte[] data) throws Exception
	{
	}
	
	/**
	 * TimeOutdialog
	 */
	protected void TimeOutdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.text_timeout_to_video_leaveword);
		builder.setTitle(R.string.text_timeout_prompt);
		// Agreeing releases the camera before VideoCamera starts, passes the friend id as
		// "mobile", and finishes this activity. Refusing leaves the session running.
		builder.setPositiveButton(R.string.text_timeout_agree, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				if ( null != mCameraDevice )
				{
				    mCameraDevice.setPreviewCallbackWithBuffer(null);
					mCameraDevice.stopPreview();
					mPreviewRunning = false; 
					mCameraDevice.release();
					mCameraDevice = null;
				}
				
			 /* to VideoCamera */
			 Intent itent = new Intent();
			 itent.putExtra("mobile", String.valueOf(mFriendID));
			 itent.putExtra("name","好友");
			 itent.setClass(MwcqDentistP2PActivity.this, VideoCamera.class); 
			 startActivity(itent);
			 finish();
				
			}
		});

		builder.setNegativeButton(R.string.text_timeout_refuse, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show(); 

	}

	/**
	 * These are field initializers, so they exist before onCreate, and onDestroy can cancel them
	 * even when no room was created. The handler is built on the main thread, which lets it show
	 * the dialog.
	 */
	private  Timer mTimeOutTimer = new Timer(); 
	private boolean mTimeOutCancel = false;
	
	Handler mTimeOutHandler = new Handler(){
	public void handleMessage(android.os.Message msg) {
		switch(msg.what){
			case 1:
				// The timer is cancelled before the dialog is shown, so the timeout fires at most
				// once. When a compere change has set mTimeOutCancel, the message is ignored.
				if (mTimeOutCancel != true){
					/*显示超时对话框*/
					mTimeOutTimer.cancel();
					TimeOutdialog();
					break;
				}					
			}
			super.handleMessage(msg);
		}
	};
	
   TimerTask mTimeOutTask = new TimerTask(){
   public void run() {
	   /*延迟执行*/
	   Message message = new Message();
	   message. what = 1;
	   mTimeOutHandler.sendMessage(message);
   	}
   };

	/**
	 * OpenCameraPreview
	 */
	public void OpenCameraPreview(){

		/* 预览 */
		createSurfaceAndCamera();
		/* 设置flv.muxer参数 */
		if(vdesWidth != 0 && vdesHeight != 0 )
			{
			   // The muxer takes the output size and then the capture size, and writes under the
			   // app's files directory. The camera then starts at the capture size, so frames
			   // match the muxer input. Without a stored size, both sizes are 176x144.
			   ffmpeg.nativeAvCreateFlvMuxer(vdesWidth, vdesHeight, vsrcWidth, vsrcHeight,
					getFilesDir().toString()); 
				startCamera(vsrcWidth, vsrcHeight);
			}
			        
			else
			       {
				    ffmpeg.nativeAvCreateFlvMuxer(176, 144, 176, 144,
						getFilesDir().toString());
				    startCamera(176, 144);
			        }
	}
	
    
    /**
     * preview callback that passes recorded frames to the flv muxer
     * */
    class RecordStreamIt implements Camera.PreviewCallback {
        /**
         * isRecording is volatile, so the camera callback sees changes made from the parser
         * without holding mutex.
         */
        private volatile boolean isRecording;
        private final Object mutex = new Object();

        
        public byte[] mYuv420sp = null;
        
        /**
         * Called for each preview frame
         * */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        	try {
                // A frame is forwarded only when recording is on, the preview is running and
                // mRecordvideo is set. The 10 ms sleep runs on the camera callback thread after
                // each recorded frame. Any exception turns recording off for this callback.
                if (null != data && isRecording) {
                    if (mPreviewRunning) {
                    	if (mRecordvideo){
                    		/**
                        	 * pass the frame to the muxer
                        	 * */
                            saveWriteable(data);
                    	}
                    }
                    Thread.sleep(10);
                }
            } catch (Exception ex) {
                isRecording = false;
                ex.printStackTrace();
            }

            // The frame buffer is always given back, since startCamera and onClick add only one;
            // without it, preview callbacks would stop.
            mCameraDevice.addCallbackBuffer(data);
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

        /**
         * Runs under mutex so the counter and buffers are not raced by setRecording. For example,
         * frame 4 both produces the JPEG and is written. Timestamps are milliseconds since
         * startTime.
         */
        public void saveWriteable(byte[] data) throws Exception{
        	synchronized (mutex) {
        		int length = data.length;

  
        		if (uploadimage == false)
        		{
        			uploadimage = true;	
        			yuv420Buf = new byte[vsrcWidth * vsrcHeight * 3/2];

        		}
           
        		if (4 == frameNum)
        		{   		     
        		    yuv420sp2jpg(data, mCameraDevice);       		       
        		}
        		
        		if (frameNum > 1 )
        		{
        			ffmpeg.nativeAvWriteVideoFrame(data,System.currentTimeMillis()-startTime);			
        		}
        		
        	  frameNum++;   
	   		}
        }       
    }
    
    /**
     * Posted to the main handler after recording stops. Clearing mRecorderInstance lets the next
     * start path create a new recorder, muxer and timer task.
     */
    class AvDestroyFlvMuxer implements Runnable
	{
		public void run()
		{
			mTimeCount = 0;
			mRecorderInstance = null;
			mTimerTask = null;
    		/* h264 */
		    uploadimage = false;
		    ffmpeg.nativeAvDestroyFlvMuxer();
		}
	}
	
    private class Listener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			/* User has clicked the Switch Resolution button */
						
			switch (level) {
				// For example, level 3 gives a 128x96 output, which the switch below maps to a
				// 176x144 capture. The choice is stored in MwcqGlobalData and takes effect at the
				// next OpenCameraPreview.
				case 0:  vdesHeight = 240; vdesWidth = 320 ; break;
				case 1:  vdesHeight = 160; vdesWidth = 240 ; break;
				case 2:  vdesHeight = 144; vdesWidth = 176 ; break;
				case 3:  vdesHeight = 96 ; vdesWidth = 128 ; break;
				case 4:  vdesHeight = 80 ; vdesWidth = 112 ; break;
				case 5:  vdesHeight = 64 ; vdesWidth = 96  ; break;
			}

			MwcqGlobalData.setVideoWidth(vdesWidth);
			MwcqGlobalData.setVideoHeight(vdesHeight);
			
			switch (vdesWidth) {

				case 320:
					vsrcWidth =  320 ;
					vsrcHeight = 240 ;
				break;
				case 240:
					vsrcWidth = 240 ;
					vsrcHeight = 160 ;
				break;
				case 176:
					vsrcWidth = 176 ;
					vsrcHeight = 144 ; 
				break;
				case 128:
					vsrcWidth = 176 ;
					vsrcHeight = 144 ; 
				break;
				case 112:
					vsrcWidth = 176 ; 
					vsrcHeight = 144 ; 
				break;
				case 96:
					vsrcWidth = 176 ; 
					vsrcHeight = 144 ; 
				break;
			}
			
		    mCurrentResolution.setText(getResources().getString(R.string.mwcq_currentresolution) + vdesWidth + "*" + vdesHeight);
			
		}
	}
    
    String filename = "/mnt/sdcard/test.aac";	//读取文件的路径名称
    /**
     * aacFile is opened read-only on the path above each time recording begins; a failure to open
     * is only logged.
     */
    RandomAccessFile aacFile;
    File uploadFile = new File(filename);
    byte[] bufferaac = new byte[1024];
    int len = -1;
    
    private ArrayBufferReader reader;
    
    /**
     * aacBuffer starts at 6144 bytes and grows only when a single packet is larger. total counts
     * the pending bytes and frameNums counts the pending packets. reader is taken from the player
     * when the first stream packet arrives.
     */
    private byte[] aacBuffer = new byte[6144];
    private int frameNums = 0;
    private int total = 0;
}
