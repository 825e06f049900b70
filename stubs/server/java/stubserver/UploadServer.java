// Stand-in for an upload socket server (modules MwcqUploadVideoDomain, MwcqUploadImageDomain): resumable file upload keyed by sourceid.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UploadServer {
	/** One file being received: its name, announced length and the bytes held so far. */
	static final class Upload {
		final String name;
		final long length;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		Upload(String name, long length) {
			this.name = name;
			this.length = length;
		}
	}

	final ServerSocket server;
	private final Map<String, Upload> byId = new ConcurrentHashMap<>();
	private final Map<String, Upload> byName = new ConcurrentHashMap<>();
	/** Ids are unique across both servers, so an id from the other one is not taken for a resume. */
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
	/** Bytes the link still carries before it goes down; -1 while it is up. */
	private long link = -1;
	private final Map<String, Long> resumedAt = new ConcurrentHashMap<>();

	UploadServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Socks5Front.daemon(() -> {
			while (!server.isClosed())
				try {
					Socket c = server.accept();
					Socks5Front.daemon(() -> serve(c));
				} catch (IOException e) {
					// closed
				}
		});
	}

	public int port() {
		return server.getLocalPort();
	}

	void stop() {
		Socks5Front.close(server);
	}

	/** Bytes received so far for the latest upload of this file name, or null. */
	public byte[] received(String name) {
		Upload u = byName.get(name);
		if (u == null)
			return null;
		synchronized (u) {
			return u.bytes.toByteArray();
		}
	}

	/** Whether the latest upload of this file name holds all its Content-Length bytes. */
	public boolean complete(String name) {
		Upload u = byName.get(name);
		return u != null && u.bytes.size() == u.length;
	}

	/** The link goes down once it has carried this many more bytes: that upload is cut short, later ones are dropped until up(). */
	public synchronized void downAfter(long bytes) {
		link = bytes;
	}

	public synchronized void up() {
		link = -1;
	}

	/** The offset the latest upload of this file name started from (above 0 when it resumed an earlier one), or null. */
	public Long resumedAt(String name) {
		return resumedAt.get(name);
	}

	private synchronized boolean down() {
		return link == 0;
	}

	/** How many of n bytes the link carries now. */
	private synchronized int carry(int n) {
		if (link < 0)
			return n;
		n = (int) Math.min(n, link);
		link -= n;
		return n;
	}

	private void serve(Socket c) {
		try (c; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
			if (down())
				return;
			Map<String, String> h = new HashMap<>();
			for (String f : line(in).split(";")) {
				int i = f.indexOf('=');
				if (i > 0)
					h.put(f.substring(0, i).trim(), f.substring(i + 1).trim());
			}
			String id = h.getOrDefault("sourceid", "");
			Upload u = byId.get(id);
			if (u == null || !u.name.equals(h.get("filename"))) {
				id = String.valueOf(NEXT_ID.getAndIncrement());
				u = new Upload(h.get("filename"), Long.parseLong(h.get("Content-Length")));
				byId.put(id, u);
			}
			byName.put(u.name, u);
			resumedAt.put(u.name, (long) u.bytes.size());
			out.write(("sourceid=" + id + ";position=" + u.bytes.size() + "\r\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				int m = carry(n);
				synchronized (u) {
					u.bytes.write(buf, 0, m);
				}
				if (m < n) {
					c.setSoLinger(true, 0);
					return;
				}
			}
		} catch (Exception e) {
			// client gone: keep what arrived for a resume
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1 && c != '\n';)
			if (c != '\r')
				b.write(c);
		return b.toString(StandardCharsets.UTF_8);
	}
}
