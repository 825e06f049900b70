// Stand-in for the outside world: starts the stand-in servers on 127.0.0.1 and points the JVM's proxy settings at them.
package stubserver;

import java.net.URI;
import java.nio.file.Path;

public final class StubServers {
	public final StubData data;
	public final InterfaceServer http;
	public final Socks5Front socks;
	public final PushServer push;
	public final UploadServer videoUpload;
	public final UploadServer imageUpload;
	public final MsgCommands msg;
	public final RoomServer rooms;

	private StubServers(StubData data) throws Exception {
		this.data = data;
		http = new InterfaceServer(data);
		socks = new Socks5Front();
		push = new PushServer();
		videoUpload = new UploadServer();
		imageUpload = new UploadServer();
		msg = new MsgCommands(data, http, push, videoUpload);
		registerModule("MwcqMsgServerDomain", push.port());
		registerModule("MwcqUploadVideoDomain", videoUpload.port());
		registerModule("MwcqUploadImageDomain", imageUpload.port());
		rooms = new RoomServer();
		registerModule("MwcqP2PServerDomain", rooms.port());
		registerModule("MwcqRECVideoDomain", rooms.port());
	}

	/** Seeds from the file named by -Dstubs.data (default stubs/server/data.xml), binds, sets the proxy properties. */
	public static StubServers start() throws Exception {
		StubServers s = new StubServers(new StubData(Path.of(System.getProperty("stubs.data", "stubs/server/data.xml"))));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.http.port()));
		System.clearProperty("http.nonProxyHosts");
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(s.socks.port()));
		return s;
	}

	public void stop() {
		http.stop();
		socks.stop();
		push.stop();
		videoUpload.stop();
		imageUpload.stop();
		rooms.stop();
		for (String p : new String[] { "http.proxyHost", "http.proxyPort", "socksProxyHost", "socksProxyPort" })
			System.clearProperty(p);
	}

	/** The user the device with this IMSI is registered as, or null. */
	public StubData.Rec userByImsi(String imsi) {
		return data.userByImsi(imsi);
	}

	public void register(String host, int port, int localPort) {
		socks.register(host, port, localPort);
	}

	/** Routes the host:port of a socket module's URL (e.g. "MwcqMsgServerDomain") to localPort. */
	public void registerModule(String module, int localPort) {
		URI u = URI.create(data.moduleUrl(module));
		socks.register(u.getHost(), u.getPort(), localPort);
	}

	public static void main(String[] args) throws Exception {
		StubServers s = start();
		System.out.println("http proxy 127.0.0.1:" + s.http.port() + "  socks5 127.0.0.1:" + s.socks.port());
		Thread.currentThread().join();
	}
}
