// Stand-in for the messaging part of interface.php (video invitations, friends, chat, video messages) and the clip downloads; users are reached through PushServer and SMS.
package stubserver;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubData.Rec;

public final class MsgCommands {
	final StubData data;
	final PushServer push;
	final UploadServer videos;
	private final Map<String, List<String>> sms = new ConcurrentHashMap<>();

	MsgCommands(StubData data, InterfaceServer http, PushServer push, UploadServer videos) {
		this.data = data;
		this.push = push;
		this.videos = videos;
		http.command("InviteVideo", this::inviteVideo);
		http.command("acceptInviteVideo", this::acceptInviteVideo);
		http.command("acceptfriend", this::acceptfriend);
		http.command("chat", this::chat);
		http.command("msgresend", this::msgresend);
		http.command("inviteinfo", this::inviteinfo);
		http.command("videoleaveword", this::videoleaveword);
		http.command("leaveword", this::leaveword);
		http.download(URI.create(base()).getPath(), "video/mp4", this::clip);
	}

	/** Bodies of the SMS sent to this phone number ("mwcq:k=..;id=..;title=..;"), oldest first. */
	public List<String> sms(String mobile) {
		return new ArrayList<>(sms.getOrDefault(mobile, List.of()));
	}

	private String base() {
		return data.root.first("leavewords").get("base");
	}

	/** The requests' header carries no user id: the sender is the device's IMSI. */
	private Rec me(Map<String, String> q) {
		return data.userByImsi(q.get("a1"));
	}

	private Rec user(String idOrMobile) {
		for (Rec u : data.users())
			if (u.get("userid").equals(idOrMobile) || u.get("mobile").equals(idOrMobile))
				return u;
		return null;
	}

	private Rec add(String section, String tag, String... kv) {
		synchronized (data) {
			Rec s = data.root.first(section), r = new Rec(tag);
			int id = 1;
			for (Rec o : s.kids)
				id = Math.max(id, Integer.parseInt(o.get("id")) + 1);
			r.parent = s;
			r.attrs.put("id", String.valueOf(id));
			for (int i = 0; i < kv.length; i += 2)
				r.attrs.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
			s.kids.add(r);
			return r;
		}
	}

	private Rec find(String section, String id) {
		synchronized (data) {
			for (Rec r : data.section(section))
				if (r.get("id").equals(id))
					return r;
		}
		return null;
	}

	/** A push from user from, in the tags ParserMsgFormMsgServer reads (k first). */
	public static String msg(String k, Rec from, String... kv) {
		StubXml x = new StubXml().leaf("k", k).leaf("senderid", from.get("userid")).leaf("friendname", from.get("nickname"))
				.leaf("image", Integer.parseInt(from.get("userid")) % 31);
		for (int i = 0; i < kv.length; i += 2)
			x.leaf(kv[i], kv[i + 1]);
		return x.done();
	}

	private void sms(String mobile, String k, Rec r) {
		sms.computeIfAbsent(mobile, m -> new ArrayList<>()).add("mwcq:k=" + k + ";id=" + r.get("id") + ";title=" + r.get("title") + ";");
	}

	private String inviteVideo(Map<String, String> q) {
		Rec me = me(q), to = user(q.get("friendid"));
		if (me == null || to == null)
			return null;
		Rec inv = add("invitations", "invite", "uid", me.get("userid"), "friendid", to.get("userid"), "rid", q.get("roomid"),
				"rname", me.get("nickname"), "ip", q.get("ChatRoomIP"), "prt", q.get("ChatRoomPort"), "rpw", q.get("password"),
				"gift_id", q.get("giftid"), "loca", q.get("jz"), "title", me.get("nickname") + "邀请您视频聊天", "state", "");
		if (!push.push(to.get("userid"), msg("InviteVideo", me, "roomid", inv.get("rid"), "password", inv.get("rpw"), "gift_id",
				inv.get("gift_id"), "ChatRoomIP", inv.get("ip"), "ChatRoomPort", inv.get("prt"), "message", inv.get("title"))))
			sms(to.get("mobile"), "inviteinfo", inv);
		return new StubXml().leaf("id", inv.get("id")).done();
	}

	/** The invitee answers (action 1 accept, 0 decline) the latest open invitation from friendid (roomid 0: any room). */
	private String acceptInviteVideo(Map<String, String> q) {
		Rec me = me(q), inv = null;
		if (me == null)
			return null;
		synchronized (data) {
			for (Rec r : data.section("invitations"))
				if (r.get("uid").equals(q.get("friendid")) && r.get("friendid").equals(me.get("userid")) && r.get("state").isEmpty()
						&& (r.get("rid").equals(q.get("roomid")) || "0".equals(q.get("roomid"))))
					inv = r;
			if (inv == null)
				return null;
			inv.attrs.put("state", q.get("action"));
		}
		return new StubXml().leaf("id", inv.get("id")).leaf("action", q.get("action")).done();
	}

	private String acceptfriend(Map<String, String> q) {
		Rec me = me(q), f = user(q.get("friendid"));
		if (me == null || f == null)
			return null;
		Rec r = add("friends", "friend", "userid", me.get("userid"), "friendid", f.get("userid"), "gift_id", q.get("gift_id"),
				"action", q.get("action"));
		return new StubXml().leaf("id", r.get("id")).leaf("action", r.get("action")).done();
	}

	private String chat(Map<String, String> q) {
		Rec me = me(q), to = user(q.get("friendid"));
		if (me == null || to == null)
			return null;
		Rec r = add("chats", "chat", "from", me.get("userid"), "to", to.get("userid"), "message", q.get("message"));
		push.push(to.get("userid"), msg("chat", me, "message", r.get("message")));
		return new StubXml().leaf("id", r.get("id")).done();
	}

	private String msgresend(Map<String, String> q) {
		Rec me = me(q);
		return me == null ? null : new StubXml().leaf("count", push.resend(me.get("userid"))).done();
	}

	private String inviteinfo(Map<String, String> q) {
		Rec inv = find("invitations", q.get("video_id"));
		StubXml x = new StubXml();
		if (inv != null) {
			Rec u = data.userById(inv.get("uid"));
			x.open("info").leaf("rid", inv.get("rid")).leaf("rname", inv.get("rname")).leaf("ip", inv.get("ip")).leaf("prt", inv.get("prt"))
					.leaf("uid", inv.get("uid")).leaf("uname", u.get("nickname")).leaf("loca", inv.get("loca")).leaf("sex", u.get("sex"))
					.leaf("rpw", inv.get("rpw")).close("info");
		}
		return x.done();
	}

	private String videoleaveword(Map<String, String> q) {
		Rec lw = find("leavewords", q.get("video_id"));
		StubXml x = new StubXml();
		if (lw != null)
			x.open("video_info").leaf("title", lw.get("title")).leaf("url", base() + lw.get("file")).close("video_info");
		return x.done();
	}

	/** Forward of an uploaded clip (video_filename without ".mp4") to comma-separated receivers' mobiles or ids. */
	private String leaveword(Map<String, String> q) {
		Rec from = q.containsKey("userid") ? data.userById(q.get("userid")) : me(q);
		if (from == null)
			return null;
		Rec lw = add("leavewords", "lw", "from", from.get("userid"), "receivers", q.get("receivers"), "title", q.get("content"),
				"file", q.get("video_filename") + ".mp4");
		for (String r : lw.get("receivers").split(",")) {
			Rec to = user(r.trim());
			if (to != null)
				push.push(to.get("userid"), msg("chat", from, "message", lw.get("title"), "url", base() + lw.get("file")));
			sms(to != null ? to.get("mobile") : r.trim(), "videoleaveword", lw);
		}
		return new StubXml().leaf("id", lw.get("id")).done();
	}

	/** An uploaded clip's bytes, or for a seeded video message a small MP4 (ftyp box and a free box with its title). */
	private byte[] clip(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] b = videos.received(name);
		if (b != null)
			return b;
		synchronized (data) {
			for (Rec lw : data.section("leavewords"))
				if (lw.get("file").equals(name)) {
					byte[] t = lw.get("title").getBytes(StandardCharsets.UTF_8);
					// The clip is 32 + title bytes long. A 24-byte ftyp box (major brand mp42,
					// minor version 0, compatible mp42 and isom) is followed by a free box of 8 +
					// title bytes; a 6-byte title gives 38 bytes. With no moov or mdat box, the
					// file has no playable track, unlike a real MP4 clip.
					return ByteBuffer.allocate(32 + t.length).putInt(24).put("ftypmp42".getBytes()).putInt(0)
							.put("mp42isom".getBytes()).putInt(8 + t.length).put("free".getBytes()).put(t).array();
				}
		}
		return null;
	}
}
