package com.video.inoutbox;

public interface MwcqInOutBoxSendVideoListener {
	
	
	public void beginSend();
	public void SendProgress(int sentBytes);
	public void endSend(String videoID);
	public void SendError(String errorMessage);
}
