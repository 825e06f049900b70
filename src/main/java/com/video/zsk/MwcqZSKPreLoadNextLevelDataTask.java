/*
 * A background task with no UI-thread hooks. It walks the pending-id list from MwcqZSKDataManage
 * and calls getZSKDataFromDB for each id, passing the module name set beforehand. Its progress
 * goes only to standard output.
 */
package com.video.zsk;

import android.os.AsyncTask;

import java.util.List;

public class MwcqZSKPreLoadNextLevelDataTask extends AsyncTask<Void, Integer, Boolean> {
	private String moduleName = null;
	
	/**
	 * Must be set before execute(); if it is never set, null is passed to every fetch.
	 */
	public void setModuleName(String module) {
		moduleName = module;
	}
	
	/**
	 * Fetches each pending id once and marks it requested only after the fetch returns. An
	 * exception ends the loop, leaving later ids unrequested for the next run. The result is
	 * always null.
	 */
	protected Boolean doInBackground(Void... params) {
		try {
			List<MwcqRequestId> array = MwcqZSKDataManage.getPreLoadNextDataArray();//将要加载的数据
			if(array != null && array.size() > 0){
				// Only excludes other code that also synchronizes on this same list object.
				synchronized(array) {
					for(MwcqRequestId item : array) {
						System.out.println("MwcqZSKPreLoadNextLevelDataTask ======= " + item);
						if (!item.isRequested()) {
							MwcqZSKDataManage.getZSKDataFromDB(2, item.getId(), moduleName, false);
							System.out.println("MwcqZSKPreLoadNextLevelDataTask ======= getZSKDataFromDB " + item);
							item.setRequested(true);
							System.out.println("MwcqZSKPreLoadNextLevelDataTask =======  do after " + item);
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("MwcqZSKPreLoadNextLevelDataTask error");
		}
		return null;
	}
	
}
