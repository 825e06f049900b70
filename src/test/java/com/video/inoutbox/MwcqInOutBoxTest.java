/*
 * Robolectric tests that drive the message box screens from the home grid. They cover received
 * videos, the video outbox, the picture and offline-video outboxes, the inbox/outbox tab host, and
 * the logins and uploads that follow a network change. Each test starts the servers in mServers,
 * mounts external storage and installs the Contacts provider. Helpers store records the way the
 * app does and write the files they point to. Others open a tab's activity, click list rows and
 * popup-menu entries, and fill in the contact picker. The rest poll for toasts, dialogs and server
 * state, each with a timeout.
 */
package com.video.inoutbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.video.smse00006d3.MwcqGetSmsInfoFromDBTask;
import com.video.smse00006d3.MwcqSMSDatabaseHelper;
import com.video.smse00006d3.MwcqSmsLeaveWordData;
import com.video.util.MwcqGlobalData;
import com.video.widgete00006d3.MainActivity;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.MwcqListsTest;
import com.video.widgete00006d3.MwcqMessageBoxActivity;
import com.video.widgete00006d3.MwcqMultipleChoiceContactActivity;
import com.video.widgete00006d3.MwcqTestHost;
import com.video.widgete00006d3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.sipua.ui.camera.ImageManager;
import org.obvelia.sipua.ui.camera.MwcqSendBigJPEGTask;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MwcqInOutBoxTest {
	/**
	 * Fresh for each test: started in setUp, stopped in tearDown, and queried for the SMS, uploads
	 * and online state that the app produced.
	 */
	private StubServers mServers;

	/** The phone's contacts provider with a few phone numbers (the picker reads data/phones). */
	public static class Contacts extends MwcqListsTest.PhoneContacts {
		protected String[][] rows() {
			// The second number carries a +86 prefix, yet pickContacts finds that row by the bare
			// number, so the picker must show the number without the prefix.
			return new String[][] { { "1", "王建国", "13800002001", "WANG" }, { "2", "李红", "+8613800002002", "LI" },
					{ "3", "老周", "13900009999", "ZHOU" } };
		}
	}

	@Before
	public void setUp() throws Exception {
		mServers = StubServers.start();
		// Mounted storage lets both the app and the helpers write under
		// ImageManager.CAMERA_IMAGE_BUCKET_NAME.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under the contacts authority, so the picker's query reaches the rows above.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
	}

	@After
	public void tearDown() {
		mServers.stop();
	}

	@Test
	public void receivedVideoIsPlayedThenForwardedAndDeleted() throws Exception {
		File clip = receive(5001, "李红给李明的视频留言", "vm5001.mp4");
		MainActivity home = MwcqTestHost.home();
		// Grid cell 2 of the message box opens the received videos, which have an unread tab and a
		// read tab.
		TabActivity tabs = open(home, 2);
		assertTrue(tabs.getTitle().toString().endsWith("信箱 - 收到的视频"));

		Activity unread = tab(tabs, 0, "unread");
		ListView list = (ListView) unread.findViewById(R.id.outboxlist);
		assertEquals("李红给李明的视频留言", title(list, 0));
		// Opening an unread video plays it by file URI and moves it off the unread list, hence the
		// count of 0.
		click(list, 0);
		Intent play = shadowOf(unread).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("file://" + clip.getPath(), play.getData().toString());
		assertEquals(0, list.getCount());

		Activity readed = tab(tabs, 1, "readed");
		list = (ListView) readed.findViewById(R.id.outboxlist);
		// On the read tab the row menu offers play (0), forward (1) and delete (2).
		click(list, 0);
		menu(0);
		assertEquals("file://" + clip.getPath(), shadowOf(readed).getNextStartedActivity().getData().toString());
		click(list, 0);
		menu(1);
		pickContacts(readed, "13800002001", "13800002002");
		assertTrue(waitToast(readed.getString(R.string.msgbox_forward_ok)));
		// Each picked number gets the same announcement text.
		String sms = "mwcq:k=videoleaveword;id=5002;title=李明的视频;";
		assertEquals(sms, mServers.msg.sms("13800002001").get(0));
		assertEquals(sms, mServers.msg.sms("13800002002").get(0));

		click(list, 0);
		menu(2);
		// Deleting removes the list row, the clip file and the stored read message.
		confirm("确定删除李红给李明的视频留言吗？");
		assertEquals(0, list.getCount());
		assertFalse(clip.exists());
		assertEquals(0, new MwcqSMSDatabaseHelper(home, MwcqGetSmsInfoFromDBTask.DB_NAME, null, MwcqGetSmsInfoFromDBTask.VERSION)
				.getReadedSMS().size());
	}

	@Test
	public void outboxSendsAnUnsentVideoAndReannouncesForwardsAndDeletesASentOne() throws Exception {
		MainActivity home = MwcqTestHost.home();
		// One clip is sent while the upload port is reachable, and one is sent to port 1 so it
		// stays unsent.
		MwcqInOutBoxData sent = record(1, "2", "a1.mp4", "13800002001", "王建国", true);
		MwcqInOutBoxData unsent = record(2, "2", "a2.mp4", "13800002002", "李红", false);
		// The failed first send left a .txt beside the clip, and the later upload must carry
		// exactly this text.
		String txt = read(new File(unsent.getFilename().replace(".mp4", ".txt")));
		TabActivity tabs = open(home, 0);
		assertTrue(tabs.getTitle().toString().endsWith("信箱 - 发出的视频"));

		Activity unsend = tab(tabs, 0, "unsend");
		ListView list = (ListView) unsend.findViewById(R.id.outboxlist);
		assertEquals(1, list.getCount());
		assertEquals("李明给李红的视频留言", title(list, 0));
		click(list, 0);
		// On the unsent tab the menu offers play (0) and send (1); in the offline-video outbox,
		// delete is entry 2.
		menu(0);
		assertEquals("file://" + unsent.getFilename(), shadowOf(unsend).getNextStartedActivity().getData().toString());
		click(list, 0);
		menu(1);
		confirm("确定发送李明给李红的视频留言吗？");
		assertTrue(waitToast("李明给李红的视频留言发送成功"));
		assertTrue(mServers.videoUpload.complete("a2.mp4"));
		assertEquals(txt, new String(mServers.videoUpload.received("a2.txt"), "UTF-8"));
		// No type "2" video is left unsent after the upload.
		assertEquals(0, MwcqInOutBoxDataManager.getUnSendCount("2", "1"));

		Activity sended = tab(tabs, 1, "send");
		list = (ListView) sended.findViewById(R.id.outboxlist);
		// Both clips are now on the sent tab, and row 1 is the one sent during setup.
		assertEquals(2, list.getCount());
		int row = 1;
		assertEquals("李明给王建国的视频留言", title(list, row));
		click(list, row);
		menu(0);
		assertEquals("file://" + sent.getFilename(), shadowOf(sended).getNextStartedActivity().getData().toString());
		click(list, row);
		// On the sent tab the menu offers play (0), resend (1), forward (2) and delete (3).
		menu(1);
		confirm("确定重新发送李明给王建国的视频留言吗？");
		assertTrue(waitToast(home.getString(R.string.msgbox_forward_ok)));
		assertEquals("mwcq:k=videoleaveword;id=5002;title=李明给王建国的视频留言;", mServers.msg.sms("13800002001").get(0));

		click(list, row);
		menu(2);
		pickContacts(sended, "13900009999");
		assertTrue(waitToast(home.getString(R.string.msgbox_forward_ok)));
		// Unlike the resend, the forward's announcement carries a new id and a generic title
		// instead of the record's title.
		assertEquals("mwcq:k=videoleaveword;id=5003;title=李明的视频;", mServers.msg.sms("13900009999").get(0));

		click(list, row);
		menu(3);
		confirm("确定删除李明给王建国的视频留言吗？");
		assertEquals(1, list.getCount());
		assertFalse(new File(sent.getFilename()).exists());
		assertEquals(1, MwcqInOutBoxDataManager.getOutBoxBySendState("2").size());
	}

	@Test
	public void pictureAndOfflineVideoOutboxesListOnlyTheirKind() throws Exception {
		MainActivity home = MwcqTestHost.home();
		recordPicture(3, "p1.jpg", "李明的图片");
		record(4, "3", "o1.mp4", null, "复诊记录", false);

		// Grid cell 1 opens the picture outbox, which must not list the type "3" offline video.
		TabActivity tabs = open(home, 1);
		Activity unsend = tab(tabs, 0, "unsend");
		ListView list = (ListView) unsend.findViewById(R.id.outboxlist);
		assertEquals(1, list.getCount());
		assertTrue(title(list, 0).startsWith("李明的图片\n\r"));
		click(list, 0);
		menu(1);
		confirm("确定发送李明的图片吗？");
		assertTrue(waitToast("图片已发送成功!"));
		assertTrue(mServers.imageUpload.complete("p1.jpg"));
		assertEquals(1, MwcqInOutBoxDataManager.getOutBoxBySendStateForPic("2").size());

		// Cell 4 opens the offline-video outbox, which lists only the type "3" record.
		tabs = open(home, 4);
		unsend = tab(tabs, 0, "unsend");
		list = (ListView) unsend.findViewById(R.id.outboxlist);
		assertEquals(1, list.getCount());
		assertEquals("复诊记录", title(list, 0));
		// the clip is gone from the card: its image and text file alone don't make it sent
		new File(ImageManager.CAMERA_IMAGE_BUCKET_NAME, "o1.mp4").delete();
		click(list, 0);
		menu(1);
		confirm("确定发送复诊记录吗？");
		// Without the clip the send fails and the record stays unsent, with its count still 1.
		assertTrue(waitToast("复诊记录" + home.getString(R.string.msgbox_voide_send_fail)));
		assertEquals(1, MwcqInOutBoxDataManager.getUnSendCount("3", "1"));
		write("o1.mp4");
		click(list, 0);
		menu(2);
		confirm("确定删除复诊记录吗？");
		assertEquals(0, list.getCount());
		assertEquals(0, MwcqInOutBoxDataManager.getUnSendCount("3", "1"));
	}

	@Test
	public void returningNetworkTellsServiceAndHomeAndUploadsEveryUnsentItem() throws Exception {
		MainActivity home = MwcqTestHost.home();
		// With the service started, the push server sees user "1001" online, and waitOnline polls
		// for that state.
		MwcqTestHost.startedService();
		assertTrue(waitOnline(true));
		record(1, "2", "a1.mp4", "13800002001", "王建国", false);
		recordPicture(2, "p1.jpg", "李明的图片");

		// Losing the mobile network must show a toast, switch the home logo to its not-connected
		// image and take the user offline.
		network(false);
		assertEquals("您的网络连接已中断", ShadowToast.getTextOfLatestToast());
		ImageView status = (ImageView) home.findViewById(R.id.imageview_app_logo);
		assertEquals(R.drawable.network_not_connected, shadowOf(status.getDrawable()).getCreatedFromResId());
		assertTrue(waitOnline(false));

		// When it returns, the app must report the network kind and send every pending video and
		// picture within 15 seconds.
		network(true);
		assertTrue(ShadowToast.showedToast("正在使用GPRS网络"));
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("李明给王建国的视频留言 发送成功!") && ShadowToast.showedToast("图片已发送成功!");
			}
		}, 15000));
		assertTrue(mServers.videoUpload.complete("a1.mp4"));
		assertTrue(mServers.imageUpload.complete("p1.jpg"));
		assertEquals(0, MwcqInOutBoxDataManager.getAllUnSendVideo().size());
		assertTrue(waitOnline(true));

		// a Wi-Fi-only phone (no mobile network) loses and regains its Wi-Fi
		network(false, ConnectivityManager.TYPE_WIFI);
		assertTrue(waitOnline(false));
		long start = System.currentTimeMillis();
		// Handling the return of Wi-Fi, main-looper work included, must take under 2 seconds.
		network(true, ConnectivityManager.TYPE_WIFI);
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertTrue(ShadowToast.showedToast("正在使用WIFI网络"));
		// Runs main-thread work posted up to 2 seconds ahead, so work the app delayed happens
		// before the online check.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(waitOnline(true));
	}

	@Test
	public void returningNetworkLogsInFirstWhenTheAppNeverDid() throws Exception {
		// With http.proxyPort at 1 the app does not log in at start, as the next assertion checks.
		System.setProperty("http.proxyPort", "1");
		MwcqTestHost.home();
		assertFalse(MwcqApplication.getInstance().getUserInfoStatus());
		MwcqInOutBoxTxtData info = new MwcqInOutBoxTxtData();
		info.setFilename("a1.txt");
		info.setTitle("李明给王建国的视频留言");
		MwcqInOutBoxDataManager.insertTxtData(info);
		MwcqInOutBoxData unsent = new MwcqInOutBoxData();
		unsent.setId(1);
		unsent.setType("2");
		unsent.setTitle(info.getTitle());
		unsent.setFilename(write("a1.mp4").getPath());
		unsent.setSendflag("1");
		// An unsent type "2" record with its info row, thumbnail and .txt, stored directly instead
		// of through a send.
		MwcqInOutBoxDataManager.saveSendVideo(unsent);
		thumbnail("a1.jpg");
		String txt = read(write("a1.txt"));

		network(false);
		// Pointing the proxy port at the HTTP server before the network returns lets the login
		// that comes before the upload succeed.
		System.setProperty("http.proxyPort", String.valueOf(mServers.http.port()));
		network(true);
		assertTrue(waitToast("李明给王建国的视频留言 发送成功!"));
		// The login happened on its own when the network came back.
		assertTrue(MwcqApplication.getInstance().getUserInfoStatus());
		assertTrue(mServers.videoUpload.complete("a1.mp4"));
		assertEquals(txt, new String(mServers.videoUpload.received("a1.txt"), "UTF-8"));
		assertEquals(0, MwcqInOutBoxDataManager.getAllUnSendVideo().size());
	}

	@Test
	public void inOutBoxTabsHoldTheInboxAndTheOutbox() throws Exception {
		TabActivity tabs = Robolectric.buildActivity(MwcqInOutBoxTabsActivity.class).setup().get();
		// The tab host has the inbox and outbox tabs, at indexes 0 and 1.
		assertEquals("收件箱", label(tabs, "inbox"));
		assertEquals("发件箱", label(tabs, "outbox"));
		assertTrue(tab(tabs, 0, "inbox") instanceof MwcqInBoxActivity);
		assertTrue(tab(tabs, 1, "outbox") instanceof MwcqOutBoxActivity);
	}

	@Test
	public void sentVideoIsReannouncedOnlyAfterASuccessfulLogin() throws Exception {
		System.setProperty("http.proxyPort", "1");
		MainActivity home = MwcqTestHost.home();
		assertFalse(MwcqApplication.getInstance().getUserInfoStatus());
		MwcqInOutBoxTxtData info = new MwcqInOutBoxTxtData();
		info.setFilename("a1.txt");
		info.setTitle("李明给王建国的视频留言");
		info.setReceiverID("13800002001");
		MwcqInOutBoxDataManager.insertTxtData(info);
		MwcqInOutBoxData sent = new MwcqInOutBoxData();
		sent.setId(1);
		sent.setType("2");
		sent.setTitle(info.getTitle());
		sent.setFilename(write("a1.mp4").getPath());
		sent.setSendflag("2");
		MwcqInOutBoxDataManager.saveSendVideo(sent);

		Activity sended = tab(open(home, 0), 0, "send");
		ListView list = (ListView) sended.findViewById(R.id.outboxlist);
		click(list, 0);
		menu(1);
		// Without a login the resend does nothing visible: no activity, no confirm dialog, and the
		// app stays logged out.
		MwcqTestHost.idleFor(1500);
		assertFalse(MwcqApplication.getInstance().getUserInfoStatus());
		assertNull(shadowOf(sended).getNextStartedActivity());
		assertNull(dialog("确定重新发送李明给王建国的视频留言吗？"));

		System.setProperty("http.proxyPort", String.valueOf(mServers.http.port()));
		click(list, 0);
		menu(1);
		confirm("确定重新发送李明给王建国的视频留言吗？");
		// Even after the login, the resend starts no activity; the server only gets the
		// announcement again.
		assertNull(shadowOf(sended).getNextStartedActivity());
		assertTrue(waitToast(home.getString(R.string.msgbox_forward_ok)));
		assertEquals("mwcq:k=videoleaveword;id=5002;title=李明给王建国的视频留言;", mServers.msg.sms("13800002001").get(0));
	}

	private static void network(boolean up) {
		network(up, ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * The phone's mobile data (Wi-Fi off), or on a Wi-Fi-only phone its Wi-Fi, goes down or comes up, and Android tells
	 * the registered receivers.
	 */
	private static void network(boolean up, int type) {
		// Built with the given type and a connected or disconnected state; isAvailable is true
		// either way.
		NetworkInfo info = ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				type, 0, true, up ? State.CONNECTED : State.DISCONNECTED);
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// There is no active network while it is down.
		cm.setActiveNetworkInfo(up ? info : null);
		// Wi-Fi always has an info, disconnected unless it is the network that changed; the mobile
		// network has none on a Wi-Fi-only phone.
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info
				: ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.DISCONNECTED));
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, type == ConnectivityManager.TYPE_MOBILE ? info : null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Lets the receivers run before the caller goes on.
		ShadowLooper.idleMainLooper();
	}

	private boolean waitOnline(final boolean online) throws Exception {
		// Polls for up to 10 seconds until user "1001" has the wanted online state on the push
		// server.
		return MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mServers.push.online("1001") == online;
			}
		}, 10000);
	}

	/** A received video message as the receiving code stores it, with its downloaded file in the camera bucket. */
	private File receive(int id, String title, String name) throws Exception {
		// Stored in the SMS database as a leave-word message, which is where the received-video
		// list reads it from.
		MwcqSmsLeaveWordData data = new MwcqSmsLeaveWordData();
		data.setId(id);
		data.setTitle(title);
		// The URL's last segment matches the file name written below.
		data.setUrl("http://www.stub.example/video/" + name);
		new MwcqSMSDatabaseHelper(RuntimeEnvironment.getApplication(), MwcqGetSmsInfoFromDBTask.DB_NAME, null,
				MwcqGetSmsInfoFromDBTask.VERSION).insertLeaveWordInfo(data);
		return write(name);
	}

	private File write(String name) throws Exception {
		File dir = new File(ImageManager.CAMERA_IMAGE_BUCKET_NAME);
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		// Each file holds "clip " plus its name, e.g. "clip a1.mp4", so no two files have the same
		// contents.
		out.write(("clip " + name).getBytes("UTF-8"));
		out.close();
		return f;
	}

	/**
	 * A video recorded for receivers (type "3": an offline recording, no receivers) and handed to the app's first send;
	 * when not online the upload server is out of reach, which leaves it unsent.
	 */
	private MwcqInOutBoxData record(int id, String type, String name, String mobiles, String names, boolean online)
			throws Exception {
		// Builds the record the way VideoCamera does, sends it with the same task, then waits for
		// the end.
		MwcqInOutBoxData data = new MwcqInOutBoxData();
		data.setId(id);
		data.setType(type);
		data.setFilename(write(name).getPath());
		data.setPath(ImageManager.CAMERA_IMAGE_BUCKET_NAME);
		data.setDate("2024-05-0" + id + " 10:00:00");
		data.setSendid(MwcqGlobalData.getUserInfo().getUserId());
		data.setReceiveid(mobiles);
		data.setReceivename(names);
		data.setSendflag("1");
		// A JPEG named after the clip, so "a1.mp4" gives "a1.jpg" in the same folder.
		thumbnail(name.replace(".mp4", ".jpg"));
		data.setServerIP(MwcqGlobalData.getUploadVideoIp());
		// Port "1" cannot be reached, so the send ends in SendError and the record stays unsent.
		data.setPort(online ? String.valueOf(MwcqGlobalData.getUploadVideoPort()) : "1");
		// A one-element array, because the anonymous listener can only write through a final
		// local.
		final String[] end = new String[1];
		MwcqInOutBoxSendVideoTask task = new MwcqInOutBoxSendVideoTask();
		task.setData(data, new MwcqInOutBoxSendVideoListener() {
			public void beginSend() {
			}

			public void SendProgress(int progress) {
			}

			public void endSend(String title) {
				end[0] = "ok";
			}

			public void SendError(String title) {
				end[0] = "error";
			}
		}, RuntimeEnvironment.getApplication(), false);
		task.execute();
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return end[0] != null;
			}
		}, 10000));
		// The outcome must match online, so a mismatch fails here rather than in a later step.
		assertEquals(online ? "ok" : "error", end[0]);
		return data;
	}

	/** A picture taken and handed to the picture send while the image server is out of reach, with its info record. */
	private void recordPicture(int id, String name, String title) throws Exception {
		// Stores the info row first; its title is what the picture outbox shows for the row.
		MwcqInOutBoxTxtData info = new MwcqInOutBoxTxtData();
		info.setFilename(name);
		info.setTitle(title);
		info.setDate("2024-05-0" + id + " 10-00-00");
		MwcqInOutBoxDataManager.insertTxtData(info);
		MwcqInOutBoxData data = new MwcqInOutBoxData();
		data.setId(id);
		data.setType("4");
		data.setTitle(name);
		// The picture file is a real 8×8 JPEG made by thumbnail().
		data.setFilename(thumbnail(name).getPath());
		data.setDate("2024-05-0" + id + " 10:00:00");
		data.setSendflag("1");
		data.setServerIP(MwcqGlobalData.getUploadImageIp());
		// Port "1" makes the upload fail, as the failure toast awaited below shows.
		data.setPort("1");
		MwcqSendBigJPEGTask task = new MwcqSendBigJPEGTask();
		task.setData(RuntimeEnvironment.getApplication(), data, false);
		task.execute();
		assertTrue(waitToast("图片发送失败!"));
	}

	private static File thumbnail(String name) throws Exception {
		File f = new File(ImageManager.CAMERA_IMAGE_BUCKET_NAME, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// An 8×8 image compressed at quality 90 gives a small JPEG that decoders can read.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** The caption of a list row as the adapter shows it. */
	private static String title(ListView list, int pos) {
		// Gets a fresh row view from the adapter rather than the one on screen.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.template3itemtext)).getText()
				.toString();
	}

	/** The app shows a confirm dialog with this message (the update offer may come up over it); the user confirms. */
	private static void confirm(final String message) throws Exception {
		// The message doubles as the failure text when no such dialog shows within 10 seconds.
		assertTrue(message, MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog(message) != null;
			}
		}, 10000));
		dialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the positive button's handler finish before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static AlertDialog dialog(String message) {
		// Matching by message, instead of taking the newest dialog, skips any other dialog shown
		// on top.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && message.equals(shadowOf((AlertDialog) d).getMessage().toString()))
				return (AlertDialog) d;
		return null;
	}

	private static String label(TabActivity tabs, String tag) {
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getIndicatorLabel();
	}

	/** Home grid "信箱" (index 7), then the message box cell. */
	private TabActivity open(MainActivity home, int cell) throws Exception {
		click((AdapterView<?>) home.findViewById(R.id.home), 7);
		MwcqMessageBoxActivity box = MwcqTestHost.startedActivity(home);
		click((AdapterView<?>) box.findViewById(R.id.home), cell);
		return MwcqTestHost.startedActivity(box);
	}

	/** The activity of the tab at index, built from its content intent as the tab host would. */
	private Activity tab(TabActivity tabs, int index, String tag) throws Exception {
		// The tag check makes a wrong index fail here rather than in a later step.
		tabs.getTabHost().setCurrentTab(index);
		assertEquals(tag, tabs.getTabHost().getCurrentTabTag());
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// Builds a new instance on each call, so calling tab twice gives two separate activities.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void click(AdapterView<?> v, int pos) {
		// Uses a view from the adapter, so clicks work on rows that were never laid out.
		v.performItemClick(v.getAdapter().getView(pos, null, v), pos, v.getItemIdAtPosition(pos));
		ShadowLooper.idleMainLooper();
	}

	/** Chooses an entry of the row's popup menu. */
	private static void menu(int pos) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup must be open before the click and closed after it.
		assertTrue(popup.isShowing());
		click((AdapterView<?>) popup.getContentView().findViewById(R.id.gridview), pos);
		assertFalse(popup.isShowing());
	}

	/** The picker that from started for a result: checks the rows of these numbers, presses OK, returns the result. */
	private void pickContacts(Activity from, String... mobiles) throws Exception {
		// The row menu must have started the picker for a result; anything else fails here.
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(MwcqMultipleChoiceContactActivity.class.getName(), asked.intent.getComponent().getClassName());
		final MwcqMultipleChoiceContactActivity picker = Robolectric
				.buildActivity(MwcqMultipleChoiceContactActivity.class, asked.intent).setup().get();
		final ListView rows = (ListView) picker.findViewById(R.id.multlist);
		// Waits for all three provider contacts to load.
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == 3;
			}
		}, 5000));
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			for (String m : mobiles)
				if (((TextView) row.findViewById(R.id.second_list_text)).getText().toString().equals(m))
					((CheckBox) row.findViewById(i + 100)).setChecked(true);
		}
		picker.findViewById(R.id.okbtn).performClick();
		assertTrue(picker.isFinishing());
		// Hands the picker's result to the calling activity, as Android would when the picker
		// returns.
		shadowOf(from).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static boolean waitToast(final String text) throws Exception {
		return MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts, so a toast that is replaced before a poll sees it
				// is missed.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000);
	}
}
