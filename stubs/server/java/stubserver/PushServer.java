// Stand-in for the push-message socket server (module MwcqMsgServerDomain): KEYW<lo>/<li> logout/login, "<length><xml>" pushes, kick on a second login.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PushServer {
	private static final Pattern CMD = Pattern.compile("KEYW<(lo|li)>(.*?)</\\1>");
	private static final byte[] CLOSE = new byte[0];

	final ServerSocket server;
	private final Map<String, Conn> online = new ConcurrentHashMap<>();
	private final Map<String, List<String>> queued = new HashMap<>();

	/** One client connection: the user logged in on it, and its writer. */
	private final class Conn {
		final Socket s;
		final BlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
		volatile String user;

		Conn(Socket s) {
			this.s = s;
			Socks5Front.daemon(this::write);
		}

		void send(String text) {
			out.add(text.getBytes(StandardCharsets.UTF_8));
		}

		private void write() {
			try (OutputStream os = s.getOutputStream()) {
				for (byte[] b = out.take(); b != CLOSE; b = out.take()) {
					os.write(b);
					os.flush();
				}
			} catch (Exception e) {
				// connection gone
			}
			Socks5Front.close(s);
		}
	}

	PushServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Socks5Front.daemon(() -> {
			while (!server.isClosed())
				try {
					Socket c = server.accept();
					Socks5Front.daemon(() -> serve(new Conn(c)));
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
		for (Conn c : online.values())
			Socks5Front.close(c.s);
	}

	/** Whether userId is logged in on a connection now. */
	public boolean online(String userId) {
		return online.containsKey(userId);
	}

	/** Sends xml as "<length><xml>" to userId if online (true), else keeps it for the next msgresend (false). */
	public boolean push(String userId, String xml) {
		Conn c = online.get(userId);
		if (c != null) {
			c.send(frame(xml));
			return true;
		}
		synchronized (queued) {
			queued.computeIfAbsent(userId, k -> new ArrayList<>()).add(xml);
		}
		return false;
	}

	/** Pushes the messages kept for userId while it was offline, all in one write; returns how many were sent. */
	public int resend(String userId) {
		List<String> l;
		Conn c;
		synchronized (queued) {
			if ((c = online.get(userId)) == null || (l = queued.remove(userId)) == null)
				return 0;
		}
		StringBuilder all = new StringBuilder();
		for (String xml : l)
			all.append(frame(xml));
		c.send(all.toString());
		return l.size();
	}

	/** The length counts characters, as the client compares it with its String's length. */
	static String frame(String xml) {
		return xml.length() + xml;
	}

	private void serve(Conn c) {
		StringBuilder in = new StringBuilder();
		try (InputStream is = c.s.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) != -1;) {
				in.append(new String(buf, 0, n, StandardCharsets.UTF_8));
				Matcher m = CMD.matcher(in);
				int end = 0;
				while (m.find()) {
					command(c, m.group(1), m.group(2).trim());
					end = m.end();
				}
				in.delete(0, end);
			}
		} catch (IOException e) {
			// connection gone
		}
		if (c.user != null)
			online.remove(c.user, c);
		c.out.add(CLOSE);
	}

	private void command(Conn c, String cmd, String user) {
		if (cmd.equals("lo")) {
			if (user.equals(c.user))
				online.remove(user, c);
			c.user = null;
			c.send("KEYW<lo>400</lo>");
			return;
		}
		if (c.user != null && !c.user.equals(user))
			online.remove(c.user, c);
		c.user = user;
		Conn old = online.put(user, c);
		c.send("KEYW<li>200</li>");
		if (old != null && old != c) {
			old.user = null;
			old.send(frame(new StubXml().leaf("k", "kick").done()));
			old.out.add(CLOSE);
		}
	}
}
