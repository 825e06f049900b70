/*
 * Robolectric tests drive the app's messaging end to end against stub servers started fresh for
 * each test: other users' phones post commands over HTTP or through the push server, the message
 * service logs in, and each test waits for the popup the app starts, clicks its buttons and checks
 * what the stub server recorded. The default uncaught-exception handler and the global set of
 * open-chat IDs are process-wide, so tearDown restores the one and clears the other before the
 * next test. next() watches activities started from mMain, so every test first sets mMain through
 * online() or MwcqTestHost.home(). Helpers build raw inputs: a signed HTTP post, a connectivity
 * broadcast, or an SMS_RECEIVED broadcast carrying a hand-built PDU.
 */
package com.video.msgservere00006d3;

import static com.video.smse00006d3.MwcqCooperationNotification.SIMPLE_NOTIFICATION_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.video.inoutbox.MwcqInBoxUnReadActivity;
import com.video.smse00006d3.MwcqSmsPopActivity;
import com.video.smse00006d3.MwcqStartSmsMonitorServicee00006d3;
import com.video.util.MwcqGlobalData;
import com.video.util.MwcqMD5;
import com.video.widgete00006d3.MainActivity;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.MwcqDentistP2PActivity;
import com.video.widgete00006d3.MwcqSysBrowserActivity;
import com.video.widgete00006d3.MwcqTestHost;
import com.video.widgete00006d3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.sipua.ui.camera.ImageManager;
import org.obvelia.sipua.ui.camera.VideoCamera;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubData.Rec;
import stubserver.StubServers;
import stubserver.StubXml;

@RunWith(RobolectricTestRunner.class)
public class MwcqMsgTest {
	/**
	 * ME is this user's id, the one the push server and the stored records use; MY_MOBILE is the
	 * number the SMS tests address and read from the stub message server.
	 */
	private static final String ME = "1001", MY_MOBILE = "13800001001";
	/** Other users' phones, known to the server by their IMSI: 王建国 (2001) and 李红 (2002). */
	private static final String WANG = "460000000002001", LI_HONG = "460000000002002";
	/**
	 * Besides the push and message endpoints, its data store holds the sections ("chats",
	 * "friends", "invitations") that the assertions read.
	 */
	private StubServers mServers;
	/**
	 * Saved so that tests which replace the JVM-wide default handler cannot leak it into later
	 * tests.
	 */
	private Thread.UncaughtExceptionHandler mHandler;
	/**
	 * Every popup is taken from this activity's shadow, so it must be set before next() is called.
	 */
	private MainActivity mMain;
	/**
	 * Set only by online(); it stays null in the SMS tests, which never start the service.
	 */
	private MwcqMsgServicee00006d3 mService;

	@Before
	public void setUp() throws Exception {
		// Must be read before any test installs its own handler.
		mHandler = Thread.getDefaultUncaughtExceptionHandler();
		mServers = StubServers.start();
	}

	@After
	public void tearDown() {
		mServers.stop();
		Thread.setDefaultUncaughtExceptionHandler(mHandler);
		// The open-chat ID set is global and outlives the activity, so a leftover ID would change
		// how the next test's first message is shown.
		MwcqGlobalData.getMsgIDs().clear();
	}

	@Test
	public void chatLineFromAnotherUserReachesThePopupAndTheReplyReachesThem() throws Exception {
		online();
		// The server knows the WANG phone as user 2001, which is why the popup and the reply name
		// 2001.
		post(WANG, "chat", "friendid", ME, "message", "明天复诊吗");
		MwcqmsgActivity chat = next();
		assertTrue(MwcqTestHost.texts(chat).containsAll(List.of("王建国", "2001", "明天复诊吗", "视频通话", "视频留言")));
		// With the popup reported as the top task, the second line must be appended to the open
		// chat; the assertNull below proves no new activity was started.
		appOnTop();
		post(WANG, "chat", "friendid", ME, "message", "下午三点");
		until(() -> MwcqTestHost.texts(chat).contains("下午三点"));
		assertNull(shadowOf(mMain).getNextStartedActivity());
		((EditText) chat.findViewById(R.id.msgedit)).setText("好的");
		chat.findViewById(R.id.SendButton).performClick();
		// The reply is read as the newest record of the "chats" section, so it must be the only
		// record added since the send.
		Rec reply = last("chats");
		assertEquals(List.of(ME, "2001", "好的"), List.of(reply.get("from"), reply.get("to"), reply.get("message")));
		// Sending also empties the input box.
		assertEquals("", ((EditText) chat.findViewById(R.id.msgedit)).getText().toString());
		chat.findViewById(R.id.closeimage).performClick();
		assertTrue(chat.isFinishing());
		// Closing the popup must drop 2001 from the open-chat IDs.
		assertFalse(MwcqGlobalData.getMsgIDs().contains("2001"));
	}

	@Test
	public void pushedInvitationAcceptedOpensTheVideoCallWithItsRoom() throws Exception {
		online();
		// A non-null gift is sent as a giftid leaf; invite() leaves the leaf out when it is null.
		invite("401", "0");
		MwcqmsgActivity invite = next();
		assertTrue(MwcqTestHost.texts(invite).containsAll(List.of("王建国", "王建国邀请您视频聊天", "接受邀请", "拒绝邀请")));
		invite.findViewById(R.id.AccpetButton).performClick();
		// Accepting marks the server's invitation for room 401 as state "1".
		assertEquals("1", invitation("401").get("state"));
		Intent call = shadowOf(invite).getNextStartedActivity();
		assertEquals(MwcqDentistP2PActivity.class.getName(), call.getComponent().getClassName());
		// The call intent carries, unchanged, the room, password, host and port that invite()
		// posted.
		assertEquals(List.of("2001", "401", "88", "203.0.113.10", "5560"), List.of(call.getStringExtra("userid"),
				call.getStringExtra("Roomid"), call.getStringExtra("Password"), call.getStringExtra("ChatRoomIP"),
				call.getStringExtra("ChatRoomPort")));
		assertTrue(invite.isFinishing());
	}

	@Test
	public void friendRequestIsAcceptedWithItsGiftOrRefused() throws Exception {
		// both sent while this user is offline: the server pushes them together once it logs in
		mServers.push.push(ME, new StubXml().leaf("k", "makefriend").leaf("senderid", "2003").leaf("friendname", "张伟").leaf("image", 3)
				.leaf("gift_id", 12).leaf("message", "张伟请求加您为好友").done());
		// This request has no gift_id leaf, so the server records gift 0 for it.
		mServers.push.push(ME, new StubXml().leaf("k", "makefriend").leaf("senderid", "2004").leaf("friendname", "刘洋")
				.leaf("message", "刘洋请求加您为好友").done());
		online();
		// Popups come one at a time in push order: first the request from 2003, then the one from
		// 2004.
		MwcqmsgActivity request = next();
		assertTrue(MwcqTestHost.texts(request).containsAll(List.of("张伟", "张伟请求加您为好友", "同意", "拒绝")));
		request.findViewById(R.id.AccpetButton).performClick();
		assertTrue(request.isFinishing());
		MwcqmsgActivity refused = next();
		refused.findViewById(R.id.AeclineButton).performClick();
		assertTrue(refused.isFinishing());
		List<String> answers = new ArrayList<String>();
		for (Rec f : mServers.data.section("friends"))
			answers.add(f.get("userid") + ">" + f.get("friendid") + " gift " + f.get("gift_id") + " action " + f.get("action"));
		// Accepting records action 1 with the request's gift 12; refusing records action 0, and
		// gift 0 since none was sent.
		assertEquals(List.of("1001>2003 gift 12 action 1", "1001>2004 gift 0 action 0"), answers);
	}

	@Test
	public void chatPopupOpensItsLinkCallsOrRecordsAVideoMessage() throws Exception {
		online();
		// The receiver here is the user id, which routes the message through the push path rather
		// than SMS.
		post(LI_HONG, "leaveword", "receivers", ME, "content", "请看视频", "video_filename", "vm5001");
		MwcqmsgActivity chat = next();
		ListView rows = chat.findViewById(R.id.MsgListView);
		// Tapping the message row opens its clip: video_filename vm5001 becomes the URL ending in
		// /video/vm5001.mp4.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent browser = shadowOf(chat).getNextStartedActivity();
		assertEquals(MwcqSysBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://www.stub.example/video/vm5001.mp4", browser.getStringExtra("strurl"));
		// In this popup the accept button places a video call to the sender, 2002.
		chat.findViewById(R.id.AccpetButton).performClick();
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(MwcqDentistP2PActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("2002", call.getStringExtra("userid"));
		assertTrue(chat.isFinishing());
		assertFalse(MwcqGlobalData.getMsgIDs().contains("2002"));
		// The first popup has finished, so a second one is built from the same intent to test the
		// other button.
		MwcqmsgActivity again = Robolectric.buildActivity(MwcqmsgActivity.class, chat.getIntent()).setup().get();
		again.findViewById(R.id.AeclineButton).performClick();
		// The decline button here records a video reply, passing the sender's id and name to
		// VideoCamera.
		Intent record = shadowOf(again).getNextStartedActivity();
		assertEquals(VideoCamera.class.getName(), record.getComponent().getClassName());
		assertEquals(List.of("2002", "李红"), List.of(record.getStringExtra("mobile"), record.getStringExtra("name")));
	}

	@Test
	public void loginElsewhereShowsTheKickNoticeAndDropsTheConnection() throws Exception {
		online();
		// NO_PROXY makes the socket connect straight to the loopback push port.
		try (Socket other = new Socket(Proxy.NO_PROXY)) {
			other.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), mServers.push.port()));
			// A second client writes a raw message naming user 1001 to the push port.
			other.getOutputStream().write("KEYW<li>1001</li>".getBytes());
			MwcqmsgActivity notice = next();
			assertTrue(MwcqTestHost.texts(notice).containsAll(List.of("系统", notice.getString(R.string.mwcq_kick_msg0), "确定")));
			// The app's own push connection is dropped once the notice arrives.
			assertFalse(mService.getConnectState());
			notice.findViewById(R.id.AccpetButton).performClick();
			assertTrue(notice.isFinishing());
		}
	}

	@Test
	public void networkLossDropsTheConnectionAndItsReturnOrTheKeepAliveAlarmLogsBackIn() throws Exception {
		online();
		// Losing the mobile network while WiFi is off makes the service disconnect from the push
		// server.
		network(false);
		until(() -> !mServers.push.online(ME));
		network(true);
		until(() -> mServers.push.online(ME));
		network(false);
		until(() -> !mServers.push.online(ME));
		// After the second loss the network stays down, so logging back in has to come from the
		// keep-alive alarm.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mService.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm keepAlive = alarms.peekNextScheduledAlarm();
		// Robolectric only records the service start the alarm requests, so the test passes that
		// intent to onStartCommand itself, with startId 2.
		keepAlive.operation.send();
		mService.onStartCommand(shadowOf(MwcqApplication.getInstance()).getNextStartedService(), 0, 2);
		until(() -> mServers.push.online(ME));
		// assertSame shows that logging back in leaves the same keep-alive alarm in place.
		assertSame(keepAlive, alarms.peekNextScheduledAlarm());
		// Destroying the service must also log it out of the push server.
		mService.onDestroy();
		until(() -> !mServers.push.online(ME));
	}

	@Test
	public void smsInvitationOpensThePopupAndItsDeclineAnswersThatRoom() throws Exception {
		// Only the home screen runs; no push connection exists, so the invitation can arrive only
		// by SMS.
		mMain = MwcqTestHost.home();
		// Two pending invitations without gifts; only the first one's SMS is delivered.
		invite("401", null);
		invite("402", null);
		// The stub message server keeps the SMS texts sent to MY_MOBILE in order; index 0 is the
		// one for room 401.
		sms(mServers.msg.sms(MY_MOBILE).get(0));
		MwcqmsgActivity invite = next();
		assertTrue(MwcqTestHost.texts(invite).containsAll(List.of("王建国", "王建国邀请您视频聊天", "接受邀请", "拒绝邀请")));
		// The popup's intent carries the room, sender id and nickname taken from the SMS text.
		assertEquals(List.of("401", "2001", "王建国"), List.of(invite.getIntent().getStringExtra("Roomid"),
				invite.getIntent().getStringExtra("uid_sms"), invite.getIntent().getStringExtra("nickname_sms")));
		invite.findViewById(R.id.AeclineButton).performClick();
		assertTrue(invite.isFinishing());
		// Declining answers only room 401 with state "0"; room 402 stays unanswered with an empty
		// state.
		assertEquals("0", invitation("401").get("state"));
		assertEquals("", invitation("402").get("state"));
	}

	@Test
	public void smsVideoMessageIsDownloadedSavedAndNotified() throws Exception {
		// The download runs off the test thread, so a crash there would otherwise go unnoticed;
		// the handler collects it for the check below.
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		mMain = MwcqTestHost.home();
		// Two messages to the same number share one clip, vm5001.
		post(LI_HONG, "leaveword", "receivers", MY_MOBILE, "content", "复诊提醒", "video_filename", "vm5001");
		post(LI_HONG, "leaveword", "receivers", MY_MOBILE, "content", "术后护理", "video_filename", "vm5001");
		// The clip is saved in the camera bucket under its video_filename plus .mp4.
		File clip = new File(ImageManager.CAMERA_IMAGE_BUCKET_NAME, "vm5001.mp4");
		// the host's media decoder: the clip's size, length and middle frame
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "176");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "144");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// Frame times are in microseconds: 1000000 µs is 1 s, the middle of the 2000 ms clip,
		// where the thumbnail is taken.
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000, Bitmap.createBitmap(176, 144, Bitmap.Config.ARGB_8888));
		final NotificationManager notes = (NotificationManager) mMain.getSystemService(Context.NOTIFICATION_SERVICE);
		// a video message the server doesn't know changes nothing
		sms("mwcq:k=videoleaveword;id=9999;title=无此留言;");
		sms(mServers.msg.sms(MY_MOBILE).get(0));
		until(() -> shadowOf(notes).getNotification(SIMPLE_NOTIFICATION_ID) != null);
		// No background thread crashed while downloading or saving.
		assertEquals(List.of(), crashes);
		assertTrue(clip.length() > 0);
		// The thumbnail is saved next to the clip as a .jpg.
		assertTrue(new File(ImageManager.CAMERA_IMAGE_BUCKET_NAME, "vm5001.jpg").length() > 0);
		// With one message, the notification opens that message's own popup.
		Intent open = shadowOf(shadowOf(notes).getNotification(SIMPLE_NOTIFICATION_ID).contentIntent).getSavedIntent();
		Activity pop = Robolectric.buildActivity(MwcqSmsPopActivity.class, open).setup().get();
		assertTrue(MwcqTestHost.texts(pop).contains("复诊提醒"));
		// A second message raises the notification count to 2 and points it at the unread inbox
		// instead of one message.
		sms(mServers.msg.sms(MY_MOBILE).get(1));
		until(() -> {
			Notification n = shadowOf(notes).getNotification(SIMPLE_NOTIFICATION_ID);
			return n != null && n.number == 2;
		});
		open = shadowOf(shadowOf(notes).getNotification(SIMPLE_NOTIFICATION_ID).contentIntent).getSavedIntent();
		assertEquals(MwcqInBoxUnReadActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("sms", open.getStringExtra("from"));
		// Play opens the saved clip by its file URI, not the server URL.
		pop.findViewById(R.id.play).performClick();
		assertEquals("file://" + clip.getPath(), shadowOf(pop).getNextStartedActivity().getData().toString());
	}

	@Test
	public void crashSetsTheAlarmThatRestartsTheSmsMonitorThenHandsOn() throws Exception {
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// Installed before the app starts, so the handler the app sets up is expected to pass
		// crashes on to this one.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		mMain = MwcqTestHost.home();
		final RuntimeException crash = new RuntimeException("crash");
		Thread t = new Thread(() -> {
			throw crash;
		});
		t.start();
		// The uncaught handler runs on the dying thread before it ends, so after join the crash
		// has been handled.
		t.join();
		assertEquals(List.of(crash), handedOn);
		// The crash must also have scheduled an alarm whose PendingIntent starts the SMS monitor
		// service.
		ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) mMain.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		assertEquals(MwcqStartSmsMonitorServicee00006d3.class.getName(),
				shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
	}

	/** The app started and its message service logged in to the push server. */
	private void online() throws Exception {
		mMain = MwcqTestHost.home();
		// Returns the message service instance so tests can read its connection state and call its
		// lifecycle methods.
		mService = MwcqTestHost.startedService();
		until(() -> mServers.push.online(ME));
	}

	/** The popup the app asked for next (from the message service or the SMS task), as Android opens it. */
	private MwcqmsgActivity next() throws Exception {
		// Popups are started from service or SMS threads, so this polls until one is pending
		// before taking it.
		until(() -> shadowOf(mMain).peekNextStartedActivity() != null);
		return MwcqTestHost.startedActivity(mMain);
	}

	private static void until(Callable<Boolean> condition) throws Exception {
		// Waits up to 10 s; a condition still false after that fails the test.
		assertTrue(MwcqTestHost.waitFor(condition, 10000));
	}

	/** What Android reports for the app's own task while its popup is in front. */
	private void appOnTop() {
		// A single task whose top activity is the popup.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(mMain, MwcqmsgActivity.class);
		shadowOf((ActivityManager) mMain.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	/** The mobile network goes down or comes back (WiFi off): Android's connectivity broadcast. */
	private void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		// WiFi is always reported down, so only the mobile state decides whether the device is
		// online.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, up ? NetworkInfo.State.CONNECTED
				: NetworkInfo.State.DISCONNECTED));
		MwcqApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The phone receives an SMS: Android's SMS_RECEIVED broadcast with one GSM deliver PDU in UCS-2. */
	private static void sms(String body) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// no SMSC, SMS-DELIVER, sender 10690000, PID 0, DCS UCS-2, timestamp 24-10-11 12:34:56
		pdu.write(new byte[] { 0, 4, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 8, 0x42, 0x01, 0x11, 0x21, 0x43, 0x65, 0 });
		// UTF-16BE gives two bytes per character, e.g. a 10-character text becomes 20 bytes.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// The length is one byte: write(int) keeps only the low 8 bits, so the encoded text must
		// fit in 255 bytes.
		pdu.write(text.length);
		pdu.write(text);
		// The broadcast carries one PDU in the "pdus" array.
		MwcqApplication.getInstance().sendBroadcast(
				new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() }));
	}

	/** 王建国's phone invites this user to a video room. */
	private static void invite(String room, String gift) throws Exception {
		// The room's host, port and password are what the accept test expects in the call intent.
		post(WANG, "InviteVideo", "friendid", ME, "roomid", room, "ChatRoomIP", "203.0.113.10", "ChatRoomPort", "5560", "password",
				"88", "giftid", gift);
	}

	/** Another user's phone sends an interface.php command (leaf tags after k; a null value is left out). */
	private static void post(String imsi, String k, String... kv) throws Exception {
		// The envelope names the sending phone by its IMSI; the command name goes in k.
		StringBuilder b = new StringBuilder("<c><srqh><a1>" + imsi + "</a1></srqh><k>" + k + "</k>");
		// kv holds tag/value pairs, so an odd count throws on the missing value.
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				b.append('<').append(kv[i]).append('>').append(kv[i + 1]).append("</").append(kv[i]).append('>');
		// The same UTF-8 bytes are both hashed for sig and sent, so the signature covers exactly
		// the posted body.
		byte[] body = b.append("</c>").toString().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.chatservice.example/interface.php?sig="
				+ MwcqMD5.toMd5(body)).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body);
		// Any status other than 200 fails the test at once.
		assertEquals(200, c.getResponseCode());
	}

	private Rec last(String section) {
		List<Rec> l = mServers.data.section(section);
		// Throws if the section is empty, i.e. nothing was recorded.
		return l.get(l.size() - 1);
	}

	private Rec invitation(String room) {
		// Returns the first invitation whose rid matches, or null if the room was never invited.
		for (Rec r : mServers.data.section("invitations"))
			if (r.get("rid").equals(room))
				return r;
		return null;
	}
}
