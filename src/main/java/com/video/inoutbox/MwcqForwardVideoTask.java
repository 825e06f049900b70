/*
 * Runs a video forward request off the main thread and reports the outcome with toasts. setData
 * must be called before execute(), because onPreExecute already reads the context. doInBackground
 * stores the status code from MwcqInOutBoxDataManager.ForwardVideo in sendState, and onPostExecute
 * picks the toast from it.
 */
package com.video.inoutbox;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.video.widgete00006d3.R;

public class MwcqForwardVideoTask extends AsyncTask<Void, Integer, Boolean> {
	String title = "";
	Context context = null;
	String receives = "";
	String fileName = "";
	/**
	 * Status from ForwardVideo: 1 shows the success toast, 0 shows the failure toast, and any
	 * other value shows nothing.
	 */
	int sendState = 0;

	public void setData(Context cxt, String title, String receives,
			String fileName) {
		this.context = cxt;
		this.title = title;
		this.receives = receives;
		this.fileName = fileName;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		sendState = MwcqInOutBoxDataManager.ForwardVideo(title, receives,
				fileName);
		// The result is always null, so the outcome reaches onPostExecute through sendState
		// instead.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (sendState == 1) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.msgbox_forward_ok), 3000).show();
		}
		if (sendState == 0) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.msgbox_forward_fail), 3000).show();

		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		Toast.makeText(
				context,
				context.getResources().getString(
						R.string.msgbox_forward_sending), 3000).show();
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

		super.onProgressUpdate(progress);
	}

}
