package com.video.widgete00006d3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.Window;

import com.video.util.MwcqDeviceInfo;
import com.video.util.MwcqGlobalData;
import com.video.util.MwcqVersionParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MwcqSplashActivity extends Activity {
	boolean mGetUserInfoOk = false;
	int mDelayCount = 0;
	Thread mFirstLoginThread = null;
	Timer timer = new Timer();
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MwcqSplashActivity.this.timer.cancel();
				Intent itent = new Intent();
				if (MwcqApplication.getInstance().isFirstRunApplication()) {
					/*
					 * 首次進入應用的引導頁面
					 */
					itent.setClass(MwcqSplashActivity.this,
							MwcqGuidePagesActivity.class);

				} else {
					itent.setClass(MwcqSplashActivity.this, MainActivity.class);

				}
				MwcqSplashActivity.this.startActivity(itent);
				MwcqSplashActivity.this.overridePendingTransition(
						R.anim.slide_left, R.anim.slide_right);
				MwcqSplashActivity.this.finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			mDelayCount += 1000;
			handler.sendMessage(message);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mwcqsplash);
		startService(new Intent(this, com.video.smse00006d3.MwcqStartSmsMonitorServicee00006d3.class));
		GetSystemInfo();
		GetVersionInfo();
		//First log in.
		MwcqApplication.getInstance().startLogin(0);
		timer.schedule(task, 1000, 1000);
	}

	private void GetVersionInfo() {
		PackageManager packageManager = this.getPackageManager();
		try {
			String version_str = "";
			AssetManager assets = MwcqApplication.getInstance()
					.getApplicationContext().getAssets();
			try {
				InputStream is = assets.open("version.xml");
				byte[] bs = new byte[is.available()];

				try {
					version_str = MwcqVersionParser.getVersion(is);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			PackageInfo appInfo = packageManager.getPackageInfo(getPackageName(),
					0);
			MwcqApplication.getInstance().getMwcqAppInfo().setAppVersion(version_str);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void GetSystemInfo() {
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		String sdkNo = android.os.Build.VERSION.SDK;
		MwcqGlobalData.setSDKVer(sdkNo);

		String release = android.os.Build.VERSION.RELEASE;
		MwcqDeviceInfo.GetInstance().setOSRELEASE(release);
		MwcqDeviceInfo.GetInstance().setDeviceMobileNum(
				tManager.getLine1Number());
		MwcqDeviceInfo.GetInstance().setDeviceIMSI(
				tManager.getSubscriberId());

		MwcqDeviceInfo.GetInstance()
				.setDeviceIMEI(tManager.getDeviceId());
		MwcqDeviceInfo.GetInstance().setDeviceSoftwareVersion(
				tManager.getDeviceSoftwareVersion());

		if (tManager.getCellLocation() instanceof GsmCellLocation) {
			// GSM手机拿到GsmCellLocation
			GsmCellLocation gsmCellLocation = (GsmCellLocation) tManager
					.getCellLocation();
			if (gsmCellLocation != null) {
				// 获取cell id：GsmCellLocation.getCid()
				// 获取连接类型lac cid:GsmCellLocation.getLac() ：
				String mCellId = gsmCellLocation.getCid() + "";

				String mLAC = gsmCellLocation.getLac() + "";

				MwcqDeviceInfo.GetInstance().setDeviceCellLocation(
						mCellId + "," + mLAC);

			}
		} else {// CDMA手机拿到CdmaCellLocation
			CdmaCellLocation location = (CdmaCellLocation) tManager
					.getCellLocation();
			if (location != null) {
				int sid = location.getSystemId(); // 连接类型SID
				int cellId = location.getBaseStationId(); // cellid的值，有些网络运营商可能取不到，取不到则为-1
				// 获取连接类型lac cid:location.getNetworkId() ：
				int Lac = location.getNetworkId();

				String mCellId = cellId + "";
				String mLAC = Lac + "";
				String mSid = sid + "";
				MwcqDeviceInfo.GetInstance().setDeviceCellLocation(
						mCellId + "," + mLAC + "," + mSid + "," + "cdma");

			}
		}

	}

	public void FirstLogin() {
		mGetUserInfoOk = MwcqApplication.getInstance().userLogin();
	}

	public void Init() {

		mFirstLoginThread = new Thread() {
			public void run() {
				MwcqSplashActivity.this.GetSystemInfo();
				MwcqSplashActivity.this.GetVersionInfo();
				MwcqSplashActivity.this.FirstLogin();

				mFirstLoginThread.interrupt();
			}
		};
		mFirstLoginThread.start();
	}

	public void onDestroy() {
		task.cancel();
		timer.cancel();
		handler.sendEmptyMessage(0);
		super.onDestroy();
	}
}
