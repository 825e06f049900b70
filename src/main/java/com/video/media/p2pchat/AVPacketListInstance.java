/*
 * Lazily creates one AVPacketList on the first getInstance call and returns that same instance
 * afterwards, so callers share one packet queue.
 */
package com.video.media.p2pchat;

public class AVPacketListInstance {
	
	private static AVPacketListInstance mInstance = null;
	private AVPacketList mAVPacketList = null;
	
	private AVPacketListInstance()
	{
		initAVPacketList();
	}

	private void initAVPacketList() {
		mAVPacketList = new AVPacketList();
	}
	
	public AVPacketList getAVPacketList() {
		return mAVPacketList;
	}
	
	public static AVPacketListInstance getInstance() {
		if (mInstance==null) {
			mInstance = new AVPacketListInstance();
		}
		return mInstance;
	}

}
