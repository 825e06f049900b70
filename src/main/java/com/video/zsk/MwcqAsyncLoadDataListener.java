/*
 * Callbacks the load task fires around a background data load.
 */
package com.video.zsk;

public interface MwcqAsyncLoadDataListener {
	
	public void startLoadData();
	
	public void loadingData();
	
	public void loadDataEnd();
}
