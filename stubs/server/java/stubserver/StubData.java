// Stand-in for the servers' database: state of the stand-in servers, seeded from stubs/server/data.xml, changed in memory.
package stubserver;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class StubData {
	/** One element of the data file: its attributes, children and parent. */
	public static final class Rec {
		public final String tag;
		public final Map<String, String> attrs = new LinkedHashMap<>();
		public final List<Rec> kids = new ArrayList<>();
		public Rec parent;
		public String text = "";

		Rec(String tag) {
			this.tag = tag;
		}

		public String get(String k) {
			String v = attrs.get(k);
			return v == null ? "" : v;
		}

		public Rec first(String tag) {
			for (Rec r : kids)
				if (r.tag.equals(tag))
					return r;
			return null;
		}

		void walk(List<Rec> out) {
			for (Rec r : kids) {
				out.add(r);
				r.walk(out);
			}
		}

		@Override
		public String toString() {
			return tag + attrs;
		}
	}

	public final Rec root;
	final Set<String> paths = new HashSet<>();
	private int nextUserId = 1;

	StubData(Path file) throws Exception {
		root = toRec(StubXml.parse(Files.newInputStream(file)), null);
		List<Rec> all = new ArrayList<>();
		root.walk(all);
		for (Rec r : all)
			for (String v : r.attrs.values())
				if (v.startsWith("http://"))
					paths.add(URI.create(v).getPath());
		for (Rec u : users())
			nextUserId = Math.max(nextUserId, Integer.parseInt(u.get("userid")) + 1);
	}

	private static Rec toRec(Element e, Rec parent) {
		Rec r = new Rec(e.getTagName());
		r.parent = parent;
		NamedNodeMap at = e.getAttributes();
		for (int i = 0; i < at.getLength(); i++)
			r.attrs.put(at.item(i).getNodeName(), at.item(i).getNodeValue());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				r.kids.add(toRec((Element) n, r));
			else if (n.getNodeType() == Node.TEXT_NODE)
				r.text += n.getNodeValue().trim();
		return r;
	}

	public List<Rec> section(String name) {
		return root.first(name).kids;
	}

	public synchronized List<Rec> users() {
		return new ArrayList<>(section("users"));
	}

	/** The device (IMSI a1, IMEI b1) logs in: a known device keeps its user, a new one gets a new user. */
	public synchronized Rec login(Map<String, String> q) {
		Rec u = userByDevice(q.get("a1"), q.get("b1"));
		if (u == null) {
			Rec users = root.first("users");
			u = new Rec("user");
			u.parent = users;
			String id = String.valueOf(nextUserId++);
			u.attrs.put("userid", id);
			u.attrs.put("nickname", "User" + id);
			u.attrs.put("imsi", q.get("a1"));
			u.attrs.put("imei", q.get("b1"));
			u.attrs.put("msg_count", "0");
			users.kids.add(u);
		}
		u.attrs.put("model", q.get("c2"));
		u.attrs.put("os", q.get("q2"));
		u.attrs.put("maker", q.get("p2"));
		return u;
	}

	public synchronized Rec userByDevice(String imsi, String imei) {
		for (Rec u : section("users"))
			if (u.get("imsi").equals(imsi) && u.get("imei").equals(imei))
				return u;
		return null;
	}

	public synchronized Rec userByImsi(String imsi) {
		for (Rec u : section("users"))
			if (u.get("imsi").equals(imsi))
				return u;
		return null;
	}

	public synchronized Rec userById(String id) {
		for (Rec u : section("users"))
			if (u.get("userid").equals(id))
				return u;
		return null;
	}

	public String moduleUrl(String mn) {
		for (Rec m : section("modules"))
			if (m.get("mn").equals(mn))
				return m.get("url");
		return null;
	}

	/** Every knowledge-base item, roots included. */
	List<Rec> zskItems() {
		List<Rec> out = new ArrayList<>();
		root.first("zsk").walk(out);
		return out;
	}

	Rec zskItem(String id) {
		for (Rec r : zskItems())
			if (r.get("id").equals(id))
				return r;
		return null;
	}

	static <T> List<T> page(List<T> l, int start, int count) {
		int s = Math.max(0, Math.min(start, l.size()));
		return l.subList(s, Math.max(s, Math.min(l.size(), s + count)));
	}
}
