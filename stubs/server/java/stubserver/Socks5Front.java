// Stand-in for the network route to the app's socket servers: a SOCKS5 front (no auth, CONNECT) forwarding each destination to a local stand-in port.
package stubserver;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Socks5Front {
	final ServerSocket server;
	private final Map<String, Integer> routes = new ConcurrentHashMap<>();

	Socks5Front() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (!server.isClosed())
				try {
					Socket c = server.accept();
					daemon(() -> serve(c));
				} catch (IOException e) {
					// closed
				}
		});
	}

	/** Connections the app makes to host (name or IP):port go to 127.0.0.1:localPort. */
	public void register(String host, int port, int localPort) {
		routes.put(host.toLowerCase() + ":" + port, localPort);
	}

	public int port() {
		return server.getLocalPort();
	}

	void stop() {
		close(server);
	}

	private Integer route(String host, int port) {
		Integer lp = routes.get(host.toLowerCase() + ":" + port);
		if (lp == null)
			for (Map.Entry<String, Integer> r : routes.entrySet()) {
				String k = r.getKey();
				try {
					if (k.endsWith(":" + port) && InetAddress.getByName(k.substring(0, k.lastIndexOf(':'))).getHostAddress().equals(host))
						return r.getValue();
				} catch (IOException e) {
					// unresolvable registered name
				}
			}
		return lp;
	}

	private void serve(Socket c) {
		try {
			DataInputStream in = new DataInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			if (in.read() != 5) {
				close(c);
				return;
			}
			// The offered method list is skipped and no-auth (0) is always chosen, where RFC 1928
			// answers 0xFF when no offered method is acceptable.
			in.readFully(new byte[in.read()]);
			out.write(new byte[] { 5, 0 });
			byte[] h = new byte[4];
			in.readFully(h);
			String host;
			if (h[3] == 3) {
				byte[] name = new byte[in.read()];
				in.readFully(name);
				host = new String(name, "US-ASCII");
			} else {
				// Any address type other than a domain name (3) or IPv6 (4) is read as IPv4 here,
				// where RFC 1928 replies 8 for an unsupported type.
				byte[] ip = new byte[h[3] == 4 ? 16 : 4];
				in.readFully(ip);
				host = InetAddress.getByAddress(ip).getHostAddress();
			}
			int port = in.readUnsignedShort();
			Integer lp = h[1] == 1 ? route(host, port) : null;
			Socket s = null;
			if (lp != null)
				try {
					s = new Socket(Proxy.NO_PROXY);
					s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), lp));
				} catch (IOException e) {
					s = null;
				}
			int bp = s == null ? 0 : s.getLocalPort();
			out.write(new byte[] { 5, (byte) (s != null ? 0 : h[1] == 1 ? 5 : 7), 0, 1, 127, 0, 0, 1, (byte) (bp >> 8), (byte) bp });
			out.flush();
			if (s == null) {
				close(c);
				return;
			}
			Socket up = s;
			Thread t = daemon(() -> pipe(c, up));
			pipe(up, c);
			t.join();
			close(up);
			close(c);
		} catch (Exception e) {
			close(c);
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			close(from);
			close(to);
		}
	}

	static void close(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "stub-socks");
		t.setDaemon(true);
		t.start();
		return t;
	}
}
