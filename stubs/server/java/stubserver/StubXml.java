// Stand-in servers' XML and zlib helper: reads request/data XML, builds the <c> answers the app's parsers read.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class StubXml {
	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><c><s3>OK</s3>");

	static Element parse(InputStream in) throws Exception {
		try (in) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
	}

	/** Text of every leaf element by tag name; the first one of a name wins. */
	public static Map<String, String> leaves(Element root) {
		Map<String, String> m = new HashMap<>();
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			boolean leaf = true;
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				leaf &= !(n instanceof Element);
			if (leaf)
				m.putIfAbsent(e.getTagName(), e.getTextContent());
		}
		return m;
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static byte[] zlib(String s) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(bo)) {
			d.write(s.getBytes(StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return bo.toByteArray();
	}

	public StubXml leaf(String tag, Object v) {
		sb.append('<').append(tag).append('>').append(esc(String.valueOf(v))).append("</").append(tag).append('>');
		return this;
	}

	public StubXml open(String tag) {
		sb.append('<').append(tag).append('>');
		return this;
	}

	public StubXml close(String tag) {
		sb.append("</").append(tag).append('>');
		return this;
	}

	/** An element named tag holding one child per name, valued from r's attribute of that name. */
	public StubXml rec(String tag, StubData.Rec r, String... names) {
		open(tag);
		for (String n : names)
			leaf(n, r.get(n));
		return close(tag);
	}

	public String done() {
		return sb.append("</c>").toString();
	}
}
