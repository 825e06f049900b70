/*
 * Base screen that wraps the application's login flow. startLogin registers the activity as the
 * listener and, for type 1, shows a progress dialog at the bottom; onLoginResult dismisses it and,
 * on result 0, starts the message service. The other helpers pass network checks and dialogs on to
 * MwcqApplication.
 */
package com.video.widgete00006d3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.video.listener.IMwcqLoginListener;
import com.video.msgservere00006d3.MwcqMsgServicee00006d3;

public class MwcqActivity extends Activity implements IMwcqLoginListener {
	private ProgressDialog mProgressDialog = null;

	public void onLoginResult(int aResult) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Cleared even when no dialog was shown, so a later result finds no dialog to dismiss.
		mProgressDialog = null;
		if (aResult == 0) {
			startService();
		}
	}

	protected boolean hasLogin() {
		return MwcqApplication.getInstance().getUserInfoStatus();
	}

	protected void startLogin(int aType) {
		// The listener is set before login starts, because the worker thread may post its result
		// as soon as it finishes.
		MwcqApplication.getInstance().setMwcqLoginListener(this);
		MwcqApplication.getInstance().startLogin(aType);
		if (aType == 1) {
			mProgressDialog = ProgressDialog.show(this, "", "正在读取数据,请稍候...");
			mProgressDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
	}

	protected boolean isNetworkAvailable() {
		return MwcqApplication.getInstance().isConnect(this);
	}

	protected void showMessagebox(int aType) {
		MwcqApplication.getInstance().askNetConfig(this);
	}

	protected String getResource_String(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * 登录后启动消息服务
	 */
	public void startService() {
		startService(new Intent(this, MwcqMsgServicee00006d3.class));
	}

	protected void alertToast(final int aType) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(MwcqActivity.this, R.string.mwcq_str_network_error_1, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
