// Stand-in for the app's HTTP servers (interface.php on every *.example host, the update check, downloads, web pages), reached through http.proxyHost.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubserver.StubData.Rec;

public final class InterfaceServer {
	/** One interface.php command: gets the request's leaf tags (plus "@host" and "@"+query names), returns the XML answer, or null (404). */
	public interface Command {
		String answer(Map<String, String> q) throws Exception;
	}

	/** A GET of a file in a served directory: gets the path, returns the body or null (404). */
	public interface Download {
		byte[] body(String path) throws Exception;
	}

	private record Get(String type, Download d) {
	}

	static final String[] USER = { "userid", "nickname", "sex", "birthday", "age", "city", "level", "image", "mobile",
			"address", "msg_count", "msg_url" };
	static final String[] ZSK = { "id", "pid", "title", "ico", "cont", "style", "pt", "url", "tpl", "img", "at" };

	final StubData data;
	final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-http");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, Command> commands = new ConcurrentHashMap<>();
	private final Map<String, Get> downloads = new ConcurrentHashMap<>();

	InterfaceServer(StubData data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		command("userlogin", this::userlogin);
		command("groupdynamics", this::groupdynamics);
		command("groupmembers", this::groupmembers);
		command("msncontactlist", this::msncontactlist);
		command("VideoType", this::videoType);
		command("VideoList", this::videoList);
		command("repository", this::repository);
		server.start();
	}

	/** Adds or replaces the handler of command k (the request's &lt;k&gt;); returns the one it replaced. */
	public Command command(String k, Command c) {
		return commands.put(k, c);
	}

	/** Serves GETs of files in dir (e.g. "/video/") with this content type. */
	public void download(String dir, String type, Download d) {
		downloads.put(dir, new Get(type, d));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getPath();
		int code = 200;
		byte[] body = null;
		String type = "text/xml; charset=utf-8";
		try {
			if (path.equals("/interface.php")) {
				Map<String, String> query = query(uri.getRawQuery());
				if (!"POST".equals(ex.getRequestMethod()))
					code = 405;
				else if (!query.getOrDefault("sig", "").matches("[0-9a-fA-F]{32}"))
					code = 403;
				else {
					Map<String, String> q = StubXml.leaves(StubXml.parse(ex.getRequestBody()));
					q.put("@host", uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host"));
					query.forEach((k, v) -> q.put("@" + k, v));
					Command c = commands.get(q.get("k"));
					String answer = c == null ? null : c.answer(q);
					if (answer != null)
						body = StubXml.zlib(answer);
				}
			} else if (path.equals(URI.create(data.moduleUrl("MwcqUpDate")).getPath())) {
				Rec u = data.root.first("update");
				body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><update>" + u.get("update") + "</update><version>"
						+ u.get("version") + "</version><url>" + StubXml.esc(u.get("url")) + "</url><description>"
						+ StubXml.esc(u.get("description")) + "</description></info>").getBytes(StandardCharsets.UTF_8);
			} else if (downloads.containsKey(path.substring(0, path.lastIndexOf('/') + 1))) {
				Get g = downloads.get(path.substring(0, path.lastIndexOf('/') + 1));
				type = g.type();
				body = g.d().body(path);
			} else if (path.endsWith(".png") && data.paths.contains(path)) {
				type = "image/png";
				body = png(path);
			} else
				for (Rec f : data.section("files"))
					if (f.get("path").equals(path)) {
						boolean apk = f.get("kind").equals("apk");
						type = apk ? "application/vnd.android.package-archive" : "text/html; charset=utf-8";
						body = apk ? apk(f.text)
								: ("<html><body><h1>" + StubXml.esc(f.text) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
					}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
		}
		if (body == null && code == 200)
			code = 404;
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null)
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		ex.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	static int num(Map<String, String> q, String k) {
		try {
			return Integer.parseInt(q.get(k).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private String userlogin(Map<String, String> q) {
		Rec u = data.login(q);
		StubXml x = new StubXml().leaf("updateflag", data.root.get("updateflag")).rec("user", u, USER);
		for (Rec m : data.section("modules"))
			x.rec("md", m, "mn", "url");
		for (Rec r : data.section("zsk"))
			x.open("module").leaf("name", r.get("module")).leaf("firstid", r.get("id")).close("module");
		for (Rec v : data.section("videotypes"))
			x.rec("v", v, "videoid", "typename", "image");
		return x.done();
	}

	private String groupdynamics(Map<String, String> q) {
		List<Rec> l = new ArrayList<>();
		for (Rec n : data.section("news"))
			if (n.get("group").equals(q.get("group_id")))
				l.add(n);
		StubXml x = new StubXml().leaf("total", l.size());
		for (Rec n : StubData.page(l, num(q, "startpos"), num(q, "count")))
			x.rec("i", n, "content", "url");
		return x.done();
	}

	private String groupmembers(Map<String, String> q) {
		List<Rec> l = new ArrayList<>();
		for (Rec u : data.users())
			if (u.get("group").equals(q.get("group_id")) && u.get("identity").equals(q.get("identity"))
					&& u.get("online").equals(q.get("online")))
				l.add(u);
		StubXml x = new StubXml().leaf("total", l.size());
		for (Rec u : StubData.page(l, num(q, "startpos"), num(q, "count")))
			x.open("v").leaf("userid", u.get("userid")).leaf("nickname", u.get("nickname")).leaf("listhint", u.get("listhint"))
					.leaf("telphone", u.get("mobile")).close("v");
		return x.done();
	}

	private String msncontactlist(Map<String, String> q) {
		List<Rec> l = data.section("msn");
		StubXml x = new StubXml().leaf("total", l.size());
		for (Rec c : StubData.page(l, num(q, "startpos"), num(q, "count")))
			x.rec("v", c, "msn_nick_name", "msn_account");
		return x.done();
	}

	private String videoType(Map<String, String> q) {
		List<Rec> l = data.section("bestvideo");
		StubXml x = new StubXml().leaf("l1", l.size());
		for (Rec t : StubData.page(l, num(q, "f"), num(q, "g")))
			x.open("v").leaf("id", t.get("id")).leaf("name", t.get("name")).leaf("count", t.kids.size()).leaf("icon", t.get("icon")).close("v");
		return x.done();
	}

	private String videoList(Map<String, String> q) {
		List<Rec> l = new ArrayList<>();
		for (Rec t : data.section("bestvideo"))
			if (t.get("id").equals(q.get("v1")))
				l = t.kids;
		StubXml x = new StubXml().leaf("l1", l.size());
		for (Rec v : StubData.page(l, num(q, "f"), num(q, "g")))
			x.rec("v", v, "id", "name", "count", "icon", "url", "address");
		return x.done();
	}

	/** Knowledge base: children of id, items in range ids=a_b, children changed after at, or the page style (dataflag 1). */
	private String repository(Map<String, String> q) {
		StubXml x = new StubXml();
		List<Rec> l = new ArrayList<>();
		if (q.containsKey("ids")) {
			String[] r = q.get("ids").split("_");
			for (Rec i : data.zskItems()) {
				int id = Integer.parseInt(i.get("id"));
				if (id >= Integer.parseInt(r[0].trim()) && id <= Integer.parseInt(r[1].trim()))
					l.add(i);
			}
		} else {
			Rec n = data.zskItem(q.get("id"));
			if (n != null && "1".equals(q.get("dataflag")))
				return x.leaf("pattern", n.get("pt")).leaf("template", n.get("tpl")).leaf("activetime", n.get("at")).done();
			String at = q.getOrDefault("at", "");
			if (n != null)
				for (Rec c : n.kids)
					if (c.get("at").compareTo(at) > 0)
						l.add(c);
		}
		for (Rec i : l) {
			x.open("i");
			for (String k : ZSK)
				x.leaf(k, k.equals("pid") ? (i.parent.tag.equals("i") ? i.parent.get("id") : "0") : i.get(k));
			x.close("i");
		}
		return x.done();
	}

	/**
	 * Every PNG served here is made on the fly rather than read from a file: a 16×16 RGB image
	 * whose top four rows are white and whose other rows are one colour, taken from the low 24
	 * bits of the path's hashCode. The same path therefore always gives the same picture, but it
	 * is never real artwork.
	 */
	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				img.setRGB(x, y, y < 4 ? 0xffffff : path.hashCode() & 0xffffff);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		return bo.toByteArray();
	}

	/**
	 * The package built here is a zip with a single entry, AndroidManifest.xml, holding the given
	 * text as plain UTF-8. A real APK carries a binary manifest, classes.dex and a signature, so
	 * Android cannot install this file. It only gives the download a body of the right content
	 * type.
	 */
	static byte[] apk(String manifest) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bo)) {
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(manifest.getBytes(StandardCharsets.UTF_8));
		}
		return bo.toByteArray();
	}
}
