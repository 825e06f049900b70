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

	private void serve(Socket c) {
		try (c; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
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
			out.write(("sourceid=" + id + ";position=" + u.bytes.size() + "\r\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				synchronized (u) {
					u.bytes.write(buf, 0, n);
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
