package com.video.zsk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class MwcqAsyncLoadDataTask extends AsyncTask<Void, Integer, Boolean> {

	private MwcqAsyncLoadDataListener mListener;
	ProgressDialog dialog;
	private Context cxt;
	
	/**
	 * Must be called before execute(): onPreExecute builds the dialog from cxt. A null listener
	 * only skips the callbacks.
	 */
	public void setListener( MwcqAsyncLoadDataListener listener ,Context cxt)
	{
		this.mListener = listener;
		this.cxt = cxt;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		if( mListener != null )
		{
			mListener.startLoadData();
		}
		// The result is always null, so onPostExecute never gets a real flag.
		return null;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// The dialog cannot be cancelled, so it stays up until loading returns. A screen destroyed
		// meanwhile (rotated or closed) took the dialog's window with it: its views are left alone.
		if (dialog.getWindow().getDecorView().getWindowToken() == null) {
			return;
		}
		dialog.dismiss();
		if( mListener != null )
		{
			mListener.loadDataEnd();
		}
		
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(cxt);
		dialog.setMessage("正在读取数据...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// This only fires through publishProgress, which doInBackground never calls.
		if( mListener != null )
		{
			mListener.loadingData();
		}
		super.onProgressUpdate(values);
	}
}
