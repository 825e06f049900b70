/*
 * Queues byte-array packets first in, first out: each put copies the input into a new packet at
 * the tail, each take removes the head, and a peek reads the tail without removing it.
 */
package com.video.media.p2pchat;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AVPacketList {

	private List<AVPacket> avPacket = Collections.synchronizedList(new LinkedList<AVPacket>());
	public List<AVPacket> getAVPacket() {
		return avPacket;
	}

	/* 放数据 这里需要考虑同步 */
	public void PutDatatoList(byte[] data) {
		synchronized (this) {
			AVPacket avdata = new AVPacket();
			int lenght = data.length;
			avdata.init(lenght);
			
			// Copies the input, so later changes to the caller's array don't alter the queued
			// packet.
			System.arraycopy(data, 0, avdata.data, 0, lenght);
			avPacket.add(avdata);
		}
	}
	
	/* 取数据 这里需要考虑同步 */
	public byte[] GetDataFromList() {
		byte[] avdata = null;
		synchronized (this) {
			if (avPacket.size() > 0) {
				// An empty queue yields null rather than blocking.
				AVPacket ppacket = avPacket.remove(0);
				avdata = ppacket.data;
			}
		}
		
		return avdata;
	}
	
	/* 取数据 */
	public byte[] GetDatat() {
		byte[] avdata = null;
		synchronized (this) {
			if (avPacket.size() > 0) {
				AVPacket ppacket = avPacket.get(avPacket.size() - 1);
				avdata = ppacket.data;
			}
		}
	
		return avdata;
	}
	
	class AVPacket {
		public byte[] data = null;
		public int size;
		public void init(int asize)
		{
			size = asize;
			data = new byte[asize];
		}	
	}
	
}
