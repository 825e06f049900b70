package com.video.inoutbox;

public interface MwcqInOutBoxSendVideoListener {
	
	
	public void beginSend();
	public void SendPross(int SendedBytes);
	public void endSend(String videoID);
	public void SendError(String errorMessage);
}
