// Stand-in for the AV/chat room server (203.0.113.10:5560 P2P/chat, :5570 recording); message format as in stubs/native/ffmpeg.c.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public final class RoomServer {
	/** Room type of the P2P screen's rooms: only audio is relayed in them; the caller becomes compere when one joins. */
	public static final int P2P = 0;
	private static final byte[] END = {};

	/** One message: header type, whole bytes, and a reader over its fields. */
	public static final class Msg {
		public final int type;
		public final byte[] data;
		private int pos = 8;

		Msg(byte[] data) {
			this.data = data;
			type = be32(0);
		}

		private int be32(int p) {
			return (data[p] & 0xFF) << 24 | (data[p + 1] & 0xFF) << 16 | (data[p + 2] & 0xFF) << 8 | data[p + 3] & 0xFF;
		}

		public int readInt() {
			if (pos + 4 > data.length)
				return 0;
			pos += 4;
			return be32(pos - 4);
		}

		public String readString() {
			int n = pos + 2 > data.length ? 0 : Math.min((data[pos] & 0xFF) << 8 | data[pos + 1] & 0xFF, data.length - pos - 2);
			String v = new String(data, pos + 2, n, StandardCharsets.UTF_8);
			pos += 2 + n;
			return v;
		}

		public byte[] rest() {
			byte[] b = new byte[Math.max(0, data.length - pos)];
			System.arraycopy(data, data.length - b.length, b, 0, b.length);
			pos = data.length;
			return b;
		}
	}

	public record Chat(int room, int sender, int recver, String time, String text) {
	}

	public final class Room {
		public final int id, type, creator;
		public final String title, password, tel;
		final Map<Integer, Session> members = new LinkedHashMap<>();
		int compere, av, video;
		boolean published;
		byte[] image;

		Room(int id, int type, int creator, String title, String password, String tel) {
			this.id = id;
			this.type = type;
			this.creator = creator;
			this.title = title;
			this.password = password;
			this.tel = tel;
		}

		public List<Integer> members() {
			synchronized (RoomServer.this) {
				return new ArrayList<>(members.keySet());
			}
		}

		public int compere() {
			synchronized (RoomServer.this) {
				return compere;
			}
		}

		/** AV-stream messages received for this room. */
		public int avCount() {
			synchronized (RoomServer.this) {
				return av;
			}
		}

		/** Video frames among them. */
		public int videoCount() {
			synchronized (RoomServer.this) {
				return video;
			}
		}

		/** Leave-word published (25). */
		public boolean published() {
			synchronized (RoomServer.this) {
				return published;
			}
		}

		/** Last live-list image (26). */
		public byte[] image() {
			synchronized (RoomServer.this) {
				return image;
			}
		}
	}

	final class Session {
		final Socket s;
		final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
		int userId, sex;
		String nick = "";
		Room room;

		Session(Socket s) {
			this.s = s;
		}
	}

	private final ServerSocket server;
	private final Map<Integer, Room> rooms = new LinkedHashMap<>();
	private final Map<Integer, Session> users = new LinkedHashMap<>();
	private final List<Chat> chats = new ArrayList<>();
	private int nextRoom = 1001;

	public RoomServer() throws IOException {
		rooms.put(2, new Room(2, 2, 0, "Chat room", "", ""));
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Socks5Front.daemon(() -> {
			while (!server.isClosed())
				try {
					Session c = new Session(server.accept());
					Socks5Front.daemon(() -> serve(c));
				} catch (IOException e) {
					// closed
				}
		});
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() {
		Socks5Front.close(server);
		synchronized (this) {
			for (Session c : new ArrayList<>(users.values()))
				drop(c);
		}
	}

	public synchronized Room room(int id) {
		return rooms.get(id);
	}

	public synchronized List<Room> rooms() {
		return new ArrayList<>(rooms.values());
	}

	public synchronized List<Chat> chats() {
		return new ArrayList<>(chats);
	}

	/** Builds a message: Integer → int, String → str, byte[] → bytes; the length is filled in. */
	public static byte[] msg(int type, Object... fields) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		try {
			d.writeInt(type);
			d.writeInt(0);
			for (Object f : fields)
				if (f instanceof Integer)
					d.writeInt((Integer) f);
				else if (f instanceof String) {
					byte[] s = ((String) f).getBytes(StandardCharsets.UTF_8);
					d.writeShort(s.length);
					d.write(s);
				} else
					d.write((byte[]) f);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		byte[] m = b.toByteArray();
		for (int i = 0; i < 4; i++)
			m[4 + i] = (byte) (m.length >> (24 - 8 * i));
		return m;
	}

	static Msg read(DataInputStream in) throws IOException {
		int type = in.readInt(), len = in.readInt();
		if (len < 8 || len > 1 << 24)
			throw new IOException("bad length " + len);
		byte[] m = new byte[len];
		in.readFully(m, 8, len - 8);
		for (int i = 0; i < 4; i++) {
			m[i] = (byte) (type >> (24 - 8 * i));
			m[4 + i] = (byte) (len >> (24 - 8 * i));
		}
		return new Msg(m);
	}

	private void serve(Session c) {
		Socks5Front.daemon(() -> {
			long last = 0;
			try {
				c.s.setTcpNoDelay(true);
				OutputStream os = c.s.getOutputStream();
				for (byte[] m; (m = c.out.take()) != END;) {
					long w = last + 30 - System.currentTimeMillis();
					if (w > 0)
						Thread.sleep(w);
					os.write(m);
					last = System.currentTimeMillis();
				}
			} catch (Exception e) {
				Socks5Front.close(c.s);
			}
		});
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.s.getInputStream()));
			while (true) {
				Msg m = read(in);
				synchronized (this) {
					handle(c, m);
				}
			}
		} catch (IOException e) {
			synchronized (this) {
				drop(c);
			}
		}
	}

	private void handle(Session c, Msg m) {
		Room r;
		switch (m.type) {
		case 20: { // login
			int uid = m.readInt(), code = 200;
			m.readInt();
			int sex = m.readInt();
			if (uid <= 0)
				code = 0;
			else if (c.userId != 0)
				code = 1;
			else {
				Session old = users.put(uid, c);
				if (old != null)
					drop(old);
				c.userId = uid;
				c.sex = sex;
				c.nick = m.readString();
			}
			c.out.add(msg(29, code));
			break;
		}
		case 21: { // create room
			m.readInt();
			int type = m.readInt();
			String title = m.readString(), pw = m.readString(), tel = m.readString();
			if (c.userId == 0) {
				c.out.add(msg(30, 0));
				break;
			}
			leave(c);
			r = new Room(nextRoom++, type, c.userId, title, pw, tel);
			rooms.put(r.id, r);
			r.members.put(c.userId, c);
			c.room = r;
			c.out.add(msg(30, r.id));
			c.out.add(msg(62, r.id));
			break;
		}
		case 22: { // join room
			r = rooms.get(m.readInt());
			m.readInt();
			String pw = m.readString();
			int code = c.userId == 0 ? 0 : r == null ? 2 : !r.password.equals(pw) ? 3 : r.members.containsKey(c.userId) ? 4
					: r.type == P2P && r.members.size() >= 2 ? 1 : 200;
			c.out.add(msg(31, code));
			if (code != 200)
				break;
			leave(c);
			List<Object> guests = new ArrayList<>(List.of(r.id, r.members.size() + 1));
			r.members.put(c.userId, c);
			c.room = r;
			for (Session g : r.members.values())
				guests.addAll(List.of(g.userId, g.sex, g.nick));
			c.out.add(msg(35, guests.toArray()));
			byte[] b = msg(51, r.id, c.userId, c.sex, c.nick);
			for (Session g : r.members.values())
				if (g != c)
					g.out.add(b);
			// a P2P call is answered: its caller becomes compere and starts streaming
			if (r.type == P2P && r.members.containsKey(r.creator)) {
				r.compere = r.creator;
				b = msg(50, r.id, r.creator);
				for (Session g : r.members.values())
					g.out.add(b);
			}
			break;
		}
		case 23: { // leave room
			int id = m.readInt();
			boolean in = c.room != null && c.room.id == id;
			if (in)
				leave(c);
			c.out.add(msg(34, in ? 200 : 0));
			break;
		}
		case 24: // set compere
			r = rooms.get(m.readInt());
			if (r == null || r.members.get(c.userId) != c)
				break;
			r.compere = c.userId;
			byte[] b = msg(50, r.id, c.userId);
			for (Session g : r.members.values())
				g.out.add(b);
			break;
		case 25: // leave msg pub
			if (c.room != null)
				c.room.published = true;
			c.out.add(msg(44, c.room != null ? 200 : 0));
			break;
		case 26: // live list image
			if (c.room != null)
				c.room.image = m.rest();
			break;
		case 5: { // chat
			r = rooms.get(m.readInt());
			m.readInt();
			int to = m.readInt();
			String time = m.readString(), text = m.readString();
			if (r == null || r.members.get(c.userId) != c)
				break;
			chats.add(new Chat(r.id, c.userId, to, time, text));
			byte[] t = msg(5, r.id, c.userId, to, time, text);
			for (Session g : r.members.values())
				if (g != c && (to == 0 || g.userId == to))
					g.out.add(t);
			break;
		}
		case 6: // AV stream
			r = c.room;
			if (r == null)
				break;
			r.av++;
			int dataType = m.readInt();
			if (dataType == 2)
				r.video++;
			if (r.type == P2P && dataType != 1)
				break;
			for (Session g : r.members.values())
				if (g != c && g.out.size() < 100)
					g.out.add(m.data);
			break;
		default:
			break;
		}
	}

	private void leave(Session c) {
		Room r = c.room;
		if (r == null)
			return;
		r.members.remove(c.userId, c);
		if (r.compere == c.userId)
			r.compere = 0;
		c.room = null;
	}

	private void drop(Session c) {
		leave(c);
		users.remove(c.userId, c);
		c.out.add(END);
		Socks5Front.close(c.s);
	}

	/** A test-side client: connects straight to this server (not through the SOCKS front). */
	public Client connect() throws IOException {
		return new Client();
	}

	public final class Client implements Closeable {
		private final Socket s = new Socket(Proxy.NO_PROXY);
		private final LinkedList<Msg> inbox = new LinkedList<>();
		private final long start = System.currentTimeMillis();
		public int userId;

		Client() throws IOException {
			s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()));
			s.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			Socks5Front.daemon(() -> {
				try {
					while (true) {
						Msg m = read(in);
						synchronized (inbox) {
							inbox.add(m);
							inbox.notifyAll();
						}
					}
				} catch (IOException e) {
					Socks5Front.close(s);
				}
			});
		}

		public synchronized void send(byte[] m) throws IOException {
			s.getOutputStream().write(m);
		}

		/** The first message of this type (0 = any) within ms, taken out of the inbox; null on timeout. */
		public Msg next(int type, long ms) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			synchronized (inbox) {
				while (true) {
					for (Iterator<Msg> it = inbox.iterator(); it.hasNext();) {
						Msg m = it.next();
						if (type == 0 || m.type == type) {
							it.remove();
							return m;
						}
					}
					long w = end - System.currentTimeMillis();
					if (w <= 0)
						return null;
					inbox.wait(w);
				}
			}
		}

		private int reply(int type) throws InterruptedException {
			Msg m = next(type, 5000);
			if (m == null)
				throw new IllegalStateException("no reply " + type);
			return m.readInt();
		}

		/** Returns the login result (200 ok). */
		public int login(int userId) throws IOException, InterruptedException {
			this.userId = userId;
			send(msg(20, userId, 1, 0, "user" + userId, "", ""));
			return reply(29);
		}

		/** Returns the new room id (0 = failed). */
		public int create(int type, String title, String password) throws IOException, InterruptedException {
			send(msg(21, userId, type, title, password, ""));
			return reply(30);
		}

		/** Returns the join result (200 ok, 1 full, 2 no room, 3 bad password, 4 already in, 0 not logged in). */
		public int join(int roomId, String password) throws IOException, InterruptedException {
			send(msg(22, roomId, userId, password));
			return reply(31);
		}

		public void compere(int roomId) throws IOException {
			send(msg(24, roomId, userId));
		}

		/** Chat to all others in the room. */
		public void chat(int roomId, String text) throws IOException {
			send(msg(5, roomId, userId, 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), text));
		}

		/** AV stream into the room this client is in (the message carries no room id). */
		public void sendAv(int dataType, int width, int height, byte[] data) throws IOException {
			send(msg(6, dataType, (int) (System.currentTimeMillis() - start), width, height, data));
		}

		@Override
		public void close() {
			Socks5Front.close(s);
		}
	}
}
