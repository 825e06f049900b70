/*
 * Each connection runs on two threads tied to a session number. The reader opens the socket,
 * starts the writer and delivers incoming data; the writer waits on this object's monitor until
 * sending is enabled and the queue holds data. The socket, queue, send flag and session are shared
 * and changed only inside synchronized blocks, and every change calls notifyAll so the writer
 * rechecks its wait condition. The listener must be set before data arrives, because report calls
 * it directly.
 */
package com.video.network;

import android.os.Handler;
import android.os.Looper;

import com.video.listener.IMwcqSocketNotifyResult;
import com.video.media.ffmpeg.FFMpeg;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * TCP byte pipe shared by the room screens and the message service. Bytes go out as they are and
 * reach the listener on the UI thread (0 data, 1 network failure): the room server's messages one
 * whole message at a time, the message server's text as each read gives it.
 * Data sent before the connection is up, or while SetIsSendData(false), waits in the queue.
 */
public class MwcqNetManger {
	private static final int SOCKET_DATA = 0;
	private static final int SOCKET_FAILED = 1;

	/**
	 * Bound to the main looper, so listener callbacks always run on the UI thread, whichever
	 * thread reports.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<byte[]> mSendList = new LinkedList<byte[]>();
	private IMwcqSocketNotifyResult mListener;
	private Socket mSocket;
	private boolean mIsSendData;
	// Initnet and stop start a new session: threads and results of an older one are dropped
	private volatile int mSession;

	public void setSocketNofityListener(IMwcqSocketNotifyResult listener) {
		mListener = listener;
	}

	public void Initnet(int netType, final int port, final String host) {
		final int session;
		synchronized (this) {
			close();
			// Example: if the session was 3, the new reader gets 4. A report still posted by
			// reader 3 is then dropped in report, because 3 no longer equals 4.
			session = ++mSession;
			// Data queued for the previous connection is discarded here, so only data sent after
			// this call reaches the new socket.
			mSendList.clear();
		}
		new Thread(new Runnable() {
			public void run() {
				readLoop(session, host, port);
			}
		}, "MwcqNetRead").start();
	}

	public synchronized void SendDatatoServer(byte[] data) {
		mSendList.add(data);
		notifyAll();
	}

	public synchronized void SetIsSendData(boolean isSendData) {
		// The writer holds queued data while this is false. notifyAll wakes it so it can send once
		// this turns true.
		mIsSendData = isSendData;
		notifyAll();
	}

	public synchronized void stop() {
		// Does not close the socket. The writer wakes and returns, and report drops the reader's
		// results, but the reader keeps reading until the socket ends or close is called.
		mSession++;
		notifyAll();
	}

	public synchronized void reset() {
		mSendList.clear();
	}

	public synchronized void close() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
			mSocket = null;
		}
		// Wakes a waiting writer, which then sees the closed socket and returns.
		notifyAll();
	}

	private void readLoop(final int session, String host, int port) {
		Socket socket = null;
		try {
			socket = new Socket(host, port);
			synchronized (this) {
				// Another Initnet or stop ran while this socket was connecting, so this socket is
				// not wanted and never becomes mSocket.
				if (session != mSession) {
					socket.close();
					return;
				}
				mSocket = socket;
			}
			final Socket writeSocket = socket;
			new Thread(new Runnable() {
				public void run() {
					writeLoop(session, writeSocket);
				}
			}, "MwcqNetWrite").start();
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			byte[] buf = new byte[65536];
			int len;
			// a room message starts with its big-endian type (first byte 0) and total length
			in.mark(1);
			// Only the first byte decides the mode for the whole connection. mark and reset put
			// that byte back so the framed reader sees the full header.
			boolean framed = in.read() == 0;
			in.reset();
			while (framed) {
				in.readFully(buf, 0, 8);
				// Bytes 4 to 7, decoded by FFMpeg.byteToInt2, give the total length including the
				// 8-byte header. Example: a length of 20 makes a 20-byte message whose remaining
				// 12 bytes are read in full before it is reported.
				byte[] msg = Arrays.copyOf(buf, FFMpeg.byteToInt2(Arrays.copyOfRange(buf, 4, 8)));
				in.readFully(msg, 8, msg.length - 8);
				report(session, SOCKET_DATA, msg);
			}
			// Unframed text is reported one read at a time, so one message may arrive split across
			// several callbacks, or several messages in one callback.
			while ((len = in.read(buf)) != -1) {
				report(session, SOCKET_DATA, Arrays.copyOf(buf, len));
			}
		} catch (IOException e) {
		}
		synchronized (this) {
			// Closes only while this socket is still current, so a finished older reader cannot
			// close a newer connection.
			if (socket != null && mSocket == socket) {
				close();
			}
		}
		// Failure is reported on every exit, including a normal end of stream, but report drops it
		// if the session has moved on.
		report(session, SOCKET_FAILED, null);
	}

	private void writeLoop(int session, Socket socket) {
		try {
			OutputStream out = socket.getOutputStream();
			while (true) {
				byte[] data;
				synchronized (this) {
					// Waits while this session is current, the socket is open, and either sending
					// is off or nothing is queued. Each notifyAll makes the writer test this
					// again.
					while (session == mSession && !socket.isClosed()
							&& (!mIsSendData || mSendList.isEmpty())) {
						wait();
					}
					if (session != mSession || socket.isClosed()) {
						return;
					}
					// Taken under the lock but written outside it, so a slow write does not block
					// callers adding to the queue.
					data = mSendList.removeFirst();
				}
				out.write(data);
				out.flush();
			}
		} catch (Exception e) {
			// the reader sees the closed socket and reports the failure
			try {
				socket.close();
			} catch (IOException e1) {
			}
		}
	}

	private void report(final int session, final int result, final byte[] data) {
		mHandler.post(new Runnable() {
			public void run() {
				// The session is compared on the UI thread at delivery time, so results posted
				// just before Initnet or stop are dropped as well.
				if (session == mSession) {
					mListener.onSocketNotifyResult(result, data);
				}
			}
		});
	}
}
