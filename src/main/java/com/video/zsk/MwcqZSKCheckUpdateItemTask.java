/*
 * Runs one server update check for a single id on a background thread. Callers must call
 * setCheckIdAndTime before execute(), since the fields otherwise stay at -1 and null.
 * doInBackground skips the network call when MwcqZSKDataManage already holds the id as
 * successfully checked.
 */
package com.video.zsk;

import android.os.AsyncTask;

public class MwcqZSKCheckUpdateItemTask extends AsyncTask<Void, Integer, Boolean>{

	private int id = -1;
	private String activeTime = null;
	private String moduleName = null;
	
	public void setCheckIdAndTime(int id, String activeTime,String moduleName)
	{
		this.id = id;
		this.activeTime = activeTime;
		this.moduleName = moduleName;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		// The id is recorded only after a check that got HTTP 200, so a failed check runs again on
		// the next request for the same id.
		if(MwcqZSKDataManage.checkRequestIdInArray(this.id))
		{
			System.out.println("检查更新过的ID =========== is check already " + this.id);
		}
		else
		{
			MwcqZSKDataManage.checkItemFromDBServer(this.id, this.activeTime,this.moduleName);
			System.out.println("检查更新 ====== " + this.id);
		}
		
		// The Boolean result is always null, so onPostExecute receives null whichever branch ran.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
