/*
 * Application singleton that holds shared services and runs device login. startLogin runs
 * userLogin on a worker thread; userLogin posts a signed XML request and, on HTTP 200, inflates
 * and parses the reply and sets the user info status. postLoginResult then hands 0 or -1 on the
 * main thread to the one-shot listener, or else to the current activity if it is a listener.
 * Otherwise the result stays pending until setCurrentActivity is called.
 */
package com.video.widgete00006d3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.video.listener.IMwcqLoginListener;
import com.video.media.ffmpeg.FFMpeg;
import com.video.media.ffmpeg.MwcqFFMpegEncoder;
import com.video.util.MwcqDeviceInfo;
import com.video.util.MwcqHttpRequestXMLData;
import com.video.util.MwcqMD5;
import com.video.util.MwcqReadXmlByPullService;
import com.video.util.MwcqZLibUtils;

import java.io.ByteArrayInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class MwcqApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static MwcqApplication mInstance = null;
	private MwcqCore mMwcqCore = new MwcqCore();
	private MwcqAppInfo mMwcqAppInfo = new MwcqAppInfo();
	private IMwcqLoginListener mLoginListener = null;
	private Activity mCurrentActivity = null;
	/**
	 * A login result that no listener took; null when nothing is waiting.
	 */
	private Integer mPendingLoginResult = null;
	private boolean mUserInfoStatus = false;
	private boolean mMarqueeServiceStatus = false;
	private Handler mHandler;

	public static class MwcqAppInfo {
		private String mAppVersion = "";

		public String getAppVersion() {
			return mAppVersion;
		}

		public void setAppVersion(String aAppVersion) {
			mAppVersion = aAppVersion;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static MwcqApplication getInstance() {
		return mInstance;
	}

	public MwcqCore getMwcqCore() {
		return mMwcqCore;
	}

	public MwcqAppInfo getMwcqAppInfo() {
		return mMwcqAppInfo;
	}

	public FFMpeg getFFMpeg() {
		return MwcqFFMpegEncoder.getInstance().getFFMpeg();
	}

	public String GetDeviceCellLocation() {
		return MwcqDeviceInfo.GetInstance().getDeviceCellLocation();
	}

	/**
	 * 当前界面; 无人接收的登录结果稍后交给它
	 */
	public void setCurrentActivity(Activity aActivity) {
		mCurrentActivity = aActivity;
		// A pending result is posted again instead of being delivered inline, so it arrives after
		// this call returns. If the new activity is not a listener, the result stays pending.
		if (mPendingLoginResult != null) {
			postLoginResult(mPendingLoginResult);
		}
	}

	public boolean getMarqueeServiceStatus() {
		return mMarqueeServiceStatus;
	}

	public void SetMarqueeServiceStatus(boolean aStatus) {
		mMarqueeServiceStatus = aStatus;
	}

	public boolean isFirstRunApplication() {
		// Defaults to true, so a fresh install counts as a first run until
		// setFirstRunApplication(false) is stored.
		return getSharedPreferences("mwcqapp", Context.MODE_PRIVATE).getBoolean("firstrun", true);
	}

	public void setFirstRunApplication(boolean aFirstRun) {
		getSharedPreferences("mwcqapp", Context.MODE_PRIVATE).edit().putBoolean("firstrun", aFirstRun).commit();
	}

	public boolean isConnect(Context aContext) {
		ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 无网络时弹出提示窗口, 确定进入网络设置
	 */
	public void askNetConfig(final Context aContext) {
		new AlertDialog.Builder(aContext)
				.setTitle(R.string.mwcq_str_dlg_title_networksetting)
				.setMessage(R.string.mwcq_str_dlg_content_networksetting)
				.setPositiveButton(R.string.mwcq_str_btn_text_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						aContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(R.string.mwcq_str_btn_text_no, null).show();
	}

	public boolean getUserInfoStatus() {
		return mUserInfoStatus;
	}

	public void setMwcqLoginListener(IMwcqLoginListener aListener) {
		mLoginListener = aListener;
	}

	/**
	 * 后台线程登录, 结果(0成功, -1失败)在主线程上报给登录监听者
	 */
	public void startLogin(int aType) {
		new Thread() {
			public void run() {
				postLoginResult(userLogin() ? 0 : -1);
			}
		}.start();
	}

	private void postLoginResult(final int aResult) {
		mHandler.post(new Runnable() {
			public void run() {
				IMwcqLoginListener listener = mLoginListener;
				// The listener is cleared before it is called, so each registration receives at
				// most one result.
				mLoginListener = null;
				if (listener == null && mCurrentActivity instanceof IMwcqLoginListener) {
					listener = (IMwcqLoginListener) mCurrentActivity;
				}
				// The result is kept only when nobody received it; a delivered result clears any
				// older pending one.
				mPendingLoginResult = listener == null ? aResult : null;
				if (listener != null) {
					listener.onLoginResult(aResult);
				}
			}
		});
	}

	/**
	 * 设备登录(userlogin): 成功返回true
	 */
	boolean userLogin() {
		boolean ok = false;
		try {
			String xmlData = new MwcqHttpRequestXMLData().GetFirstLoginXmlData();
			// Everything before the first "<c>" is dropped. If the marker is missing, indexOf
			// gives -1, substring throws, and the catch turns this into a failed login.
			String realxmldata = xmlData.substring(xmlData.indexOf("<c>"));
			// The signature is the MD5 hex of a fixed prefix followed by exactly the body that is
			// posted, and it is sent as the sig query parameter.
			String sig = MwcqMD5.toMd5(("SIGN_SALT_PLACEHOLDER" + realxmldata).getBytes());
			URL url = new URL("http://www.service.example/interface.php?sig=" + sig);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
			writer.write(realxmldata);
			writer.close();
			// Any status other than 200 leaves ok false. A parse or inflate error after a 200
			// throws before the status flag is set.
			if (connection.getResponseCode() == 200) {
				MwcqReadXmlByPullService.ParserFirstLogin(new ByteArrayInputStream(
						MwcqZLibUtils.decompress(connection.getInputStream())));
				mUserInfoStatus = ok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}
}
