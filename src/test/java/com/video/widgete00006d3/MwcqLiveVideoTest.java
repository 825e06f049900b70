/*
 * Robolectric tests that drive the app's live-video screens (the dentist video call, live and
 * leave-word recording, the chat room and live watching) against stub HTTP, push and room servers,
 * and check what each screen sends and shows. Each test opens screens through the helpers here,
 * which record every controller in mScreens so tearDown can pause and stop whatever is still open.
 * The room server sees the app as member 1001, and a second client, mOther, stands in for the
 * friend or viewer who joins, chats and sends AV data. Shadowed cameras and a microphone that
 * paces itself like a real device supply the media, and every AudioTrack write is copied into
 * mPlayed so tests can compare played audio with what was sent. Most checks poll through waitFor,
 * because the screens work on their own threads.
 */
package com.video.widgete00006d3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.preference.ListPreference;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.video.database.MwcqDBManage;
import com.video.live.MwcqLiveWatchArg;
import com.video.media.ffmpeg.FFMpeg;
import com.video.media.ffmpeg.MwcqBoardCastMsgJoinRoom;
import com.video.msgservere00006d3.MwcqmsgActivity;
import com.video.util.MwcqGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.sipua.ui.camera.CameraSettings;
import org.obvelia.sipua.ui.camera.VideoCamera;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.InterfaceServer;
import stubserver.RoomServer;
import stubserver.StubData;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MwcqLiveVideoTest {
	/**
	 * Started fresh in setUp and stopped last in tearDown, after the screens that talk to it are
	 * stopped.
	 */
	private StubServers mServers;
	/**
	 * A second room-server connection that tests log in as a friend (2001, 2002 or 2003) to join,
	 * chat and send AV data.
	 */
	private RoomServer.Client mOther;
	/**
	 * Every controller opened through the helpers; tests that destroy a screen themselves remove
	 * it first, so tearDown doesn't pause and stop it a second time.
	 */
	private final List<ActivityController<?>> mScreens = new ArrayList<ActivityController<?>>();
	/**
	 * Every byte written to any AudioTrack, in order; guarded by its own lock because the listener
	 * runs on the app's audio thread while the test reads on its own.
	 */
	private final ByteArrayOutputStream mPlayed = new ByteArrayOutputStream();
	private final ShadowAudioTrack.OnAudioDataWrittenListener mSpeaker = new ShadowAudioTrack.OnAudioDataWrittenListener() {
		public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
			synchronized (mPlayed) {
				mPlayed.write(data, 0, data.length);
			}
		}
	};

	/**
	 * Two cameras, back at index 0 and front at index 1, so the screens' switch buttons have a
	 * second camera to open.
	 */
	@Before
	public void setUp() throws Exception {
		mServers = StubServers.start();
		mOther = mServers.rooms.connect();
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// the microphone: 2048 bytes of 8000 Hz 16-bit PCM every 128 ms
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				try {
					// 8000 Hz at 2 bytes a sample is 16 bytes per millisecond, so len / 16 paces
					// each read in real time: 2048 bytes sleep 128 ms.
					Thread.sleep(len / 16);
				} catch (InterruptedException e) {
					// An interrupted read returns no bytes rather than throwing, so a recording
					// thread being stopped just gets an empty read.
					return 0;
				}
				return len;
			}
		});
		ShadowAudioTrack.addAudioDataListener(mSpeaker);
	}

	@After
	public void tearDown() {
		// Screens still open are paused and stopped before the servers go down.
		for (ActivityController<?> c : mScreens)
			c.pause().stop();
		ShadowAudioTrack.removeAudioDataListener(mSpeaker);
		// a chosen online quality stays in these statics for the next test's screens
		MwcqGlobalData.setVideoWidth(0);
		MwcqGlobalData.setVideoHeight(0);
		mOther.close();
		mServers.stop();
	}

	/**
	 * Polls the condition via MwcqTestHost.waitFor with 10000 as its limit; callers assert on the
	 * boolean result.
	 */
	private static boolean waitFor(Callable<Boolean> c) throws Exception {
		return MwcqTestHost.waitFor(c, 10000);
	}

	/** The activity that from started, built and resumed; left (paused, stopped) at the end of the test. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
		// Takes the intent the from activity last started, then builds and sets up (create, start,
		// resume) that exact class with that intent, so its extras reach the new screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()),
				intent).setup();
		mScreens.add(c);
		return c;
	}

	/**
	 * Opens a screen directly, with no intent from another activity.
	 */
	private <T extends Activity> ActivityController<T> open(Class<T> screen) {
		ActivityController<T> c = Robolectric.buildActivity(screen).setup();
		mScreens.add(c);
		return c;
	}

	/** The other member's next message of this type (and AV data type, if given), while the app's main looper runs. */
	private RoomServer.Msg next(final int type, final int... avType) throws Exception {
		// A one-element array lets the anonymous Callable hand the matched message back out.
		final RoomServer.Msg[] m = new RoomServer.Msg[1];
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The message is polled from mOther with a zero wait on each try, so waitFor's
				// polling sets the pace; a message whose AV type byte doesn't match is consumed
				// and skipped.
				m[0] = mOther.next(type, 0);
				// Byte 11 of the message data holds the AV data type: 1 for microphone audio and 2
				// for video frames, as the tests use them.
				return m[0] != null && (avType.length == 0 || m[0].data[11] == avType[0]);
			}
		}));
		return m[0];
	}

	/**
	 * True once any text shown on the activity matches the whole regex.
	 */
	private boolean waitForText(final Activity a, final String regex) throws Exception {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (String t : MwcqTestHost.texts(a))
					if (t.matches(regex))
						return true;
				return false;
			}
		});
	}

	/** The last shown alert dialog with this title or message (the home screen's update offer may show beside it). */
	private static AlertDialog dialog(String text) {
		// Searches newest first, so when the same text has been shown twice the later dialog is
		// returned.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i) instanceof AlertDialog) {
				AlertDialog d = (AlertDialog) shown.get(i);
				// String.valueOf lets a dialog with no title or message be compared without a null
				// check.
				if (text.equals(String.valueOf(shadowOf(d).getTitle())) || text.equals(String.valueOf(shadowOf(d).getMessage())))
					return d;
			}
		return null;
	}

	/** Waits until the room gets AV data: the screen has taken the compere broadcast and streams. */
	private static boolean streaming(final RoomServer.Room room) throws Exception {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return room.avCount() > 0;
			}
		});
	}

	/**
	 * Reads a private field by reflection; getDeclaredField looks only at the object's own runtime
	 * class, so a field inherited from a superclass is not found this way.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static Camera camera(Activity screen) throws Exception {
		// The screen's current camera; after a switch this is a different Camera object.
		return (Camera) field(screen, "mCameraDevice");
	}

	/** n preview frames from the screen's camera, each delivered (as a device does) into the callback buffer queued for it. */
	private static void frames(Activity screen, int n) throws Exception {
		frames(screen, n, 176, 144);
	}

	private static void frames(Activity screen, int n, int width, int height) throws Exception {
		// Each pass feeds the most recently queued callback buffer back into the preview callback,
		// so the screen must have queued a buffer of the right size first.
		ShadowCamera camera = shadowOf(camera(screen));
		for (int i = 0; i < n; i++) {
			List<byte[]> buffers = camera.getAddedCallbackBuffers();
			assertFalse("no callback buffer", buffers.isEmpty());
			// A preview frame takes 1.5 bytes per pixel: 176 * 144 * 3 / 2 = 38016 bytes, and 320
			// * 240 gives 115200.
			assertEquals(width * height * 3 / 2, buffers.get(buffers.size() - 1).length);
			camera.invokePreviewCallback(buffers.get(buffers.size() - 1));
		}
	}

	/**
	 * The room created last on the room server.
	 */
	private RoomServer.Room lastRoom() {
		List<RoomServer.Room> rooms = mServers.rooms.rooms();
		return rooms.get(rooms.size() - 1);
	}

	private boolean roomWith(final int user) throws Exception {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Passes only once more than one room exists and the newest has this member, so
				// the test knows the screen's own room has been created and joined.
				return mServers.rooms.rooms().size() > 1 && lastRoom().members().contains(user);
			}
		});
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted to the main looper before the test checks its effects.
		ShadowLooper.idleMainLooper();
	}

	private static void popupItem(int index) {
		// Clicks an item in the grid of the popup window the app showed last.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((GridView) menu.getContentView().findViewById(R.id.gridview)).performItemClick(null, index, index);
	}

	/** Home, the dentist list, the first dentist (王建国, 2001), "视频通话": the caller's screen, its room created. */
	private ActivityController<MwcqDentistP2PActivity> call() throws Exception {
		MainActivity main = MwcqTestHost.home();
		((GridView) main.findViewById(R.id.home)).performItemClick(null, 3, 3);
		MwcqDentistListActivity list = MwcqTestHost.startedActivity(main);
		final ListView rows = (ListView) list.findViewById(R.id.listview_roomlist);
		// Waits until the list has loaded more than one row from the server before clicking the
		// first one.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() > 1;
			}
		}));
		rows.performItemClick(null, 0, 0);
		// Item 0 of the row's popup is the video call, which starts the P2P screen.
		popupItem(0);
		final ActivityController<MwcqDentistP2PActivity> p2p = open(list);
		// The caller's screen has created its room and is a member of it.
		assertTrue(roomWith(1001));
		// the screen has read the create-room reply (and set its minute timer)
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Integer) field(p2p.get(), "mRoomID") != 0;
			}
		}));
		return p2p;
	}

	/** The friend 2001 logs in to the room server and answers the call in the caller's room. */
	private RoomServer.Room answer() throws Exception {
		RoomServer.Room room = lastRoom();
		// The friend's id must match the invitee the caller chose, and "1" is the room password
		// the call uses.
		mOther.login(2001);
		assertEquals(200, mOther.join(room.id, "1"));
		return room;
	}

	@Test
	public void callerCreatesTheRoomAndInvitationAndTalksWithTheFriendOnceHeAnswers() throws Exception {
		ActivityController<MwcqDentistP2PActivity> screen = call();
		MwcqDentistP2PActivity p2p = screen.get();
		final RoomServer.Room room = lastRoom();
		assertEquals(RoomServer.P2P, room.type);
		List<StubData.Rec> invites = mServers.data.section("invitations");
		StubData.Rec invite = invites.get(invites.size() - 1);
		// The invitation stored on the HTTP stub names the friend, the room the caller made and
		// the room server's address and port.
		assertEquals("2001 " + room.id + " 203.0.113.10:5560",
				invite.get("friendid") + " " + invite.get("rid") + " " + invite.get("ip") + ":" + invite.get("prt"));
		assertTrue(shadowOf(camera(p2p)).isPreviewing());
		// The timeout task is due a minute after it was scheduled; allowing 50 to 60 seconds
		// leaves up to 10 s for the steps since.
		long timeout = ((TimerTask) field(p2p, "mTimeOutTask")).scheduledExecutionTime() - System.currentTimeMillis();
		assertTrue(timeout > 50000 && timeout <= 60000);
		// the caller steps away and back before the answer: the camera goes and comes back with the screen
		SurfaceHolder holder = ((SurfaceView) p2p.findViewById(R.id.surface_camera)).getHolder();
		// Surface callbacks are made by hand around the lifecycle steps, in the order a device
		// uses: the surface goes after pause and comes back after resume.
		screen.pause();
		p2p.surfaceDestroyed(holder);
		screen.stop().restart().start().resume();
		p2p.surfaceCreated(holder);
		assertTrue(shadowOf(camera(p2p)).isPreviewing());
		// The reopened camera previews into the screen's own surface again, not only that it is
		// previewing.
		assertEquals(holder, shadowOf(camera(p2p)).getPreviewDisplay());

		answer();
		// the caller streams: a block of its microphone (header and four ints, then 2048 bytes)
		assertEquals(24 + 2048, next(6, 1).data.length);
		// Six frames are fed, but only four video messages are awaited.
		frames(p2p, 6);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return room.videoCount() >= 4;
			}
		}));
		mOther.chat(room.id, "你好");
		// The friend's chat reaches the screen tagged with his name from the list.
		assertTrue(waitForText(p2p, "信息:\r\n王建国:你好\r\n"));
		// The call-time display still shows under ten seconds.
		assertTrue(waitForText(p2p, "时长：00:00:0\\d"));
		assertTrue(waitForText(p2p, "速率：\\d+ k/s"));
		// the minute is up, but the call was answered: no leave-word offer
		((TimerTask) field(p2p, "mTimeOutTask")).run();
		ShadowLooper.idleMainLooper();
		assertNull(dialog(p2p.getString(R.string.text_timeout_to_video_leaveword)));
	}

	@Test
	public void anUnansweredCallOffersAVideoLeaveWordAfterAMinute() throws Exception {
		// The friend never answers, so the timeout's leave-word dialog appears.
		MwcqDentistP2PActivity p2p = call().get();
		Camera camera = camera(p2p);
		((TimerTask) field(p2p, "mTimeOutTask")).run();
		ShadowLooper.idleMainLooper();
		dialog(p2p.getString(R.string.text_timeout_to_video_leaveword)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The camera is released before the leave-word screen starts, so that screen can open it.
		assertTrue(shadowOf(camera).isReleased());
		Intent leaveWord = shadowOf(p2p).getNextStartedActivity();
		assertEquals(VideoCamera.class.getName(), leaveWord.getComponent().getClassName());
		// The leave-word screen gets the friend's number and display name as extras.
		assertEquals("2001 好友", leaveWord.getStringExtra("mobile") + " " + leaveWord.getStringExtra("name"));
		assertTrue(p2p.isFinishing());
	}

	@Test
	public void callerLeavingBeforeTheAnswerLeavesTheRoomAndStopsItsTimers() throws Exception {
		ActivityController<MwcqDentistP2PActivity> screen = call();
		final RoomServer.Room room = lastRoom();
		// This test destroys the screen itself, so tearDown must not touch it.
		mScreens.remove(screen);
		screen.pause().stop().destroy();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !room.members().contains(1001);
			}
		}));
		// the minute's timeout (its dialog would show on the closed screen) and the call-time timer
		for (String timer : new String[] { "mTimeOutTimer", "mTimer" })
			try {
				((Timer) field(screen.get(), timer)).schedule(new TimerTask() {
					public void run() {
					}
				}, 0);
				fail(timer + " still runs");
			} catch (IllegalStateException cancelled) {
			}
	}

	@Test
	public void inviteeAcceptsThePushedInvitationJoinsTheRoomAndPlaysTheCallersAudio() throws Exception {
		MwcqTestHost.home();
		// Starts the push service and waits until the push stub sees user 1001 online, so the
		// invitation can be delivered.
		MwcqTestHost.startedService();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mServers.push.online("1001");
			}
		}));
		mOther.login(2001);
		// The friend creates the P2P room with password "1"; its id goes into the invitation.
		int room = mOther.create(RoomServer.P2P, "", "1");
		HttpURLConnection http = (HttpURLConnection) new URL("http://www.videoservice.example/interface.php?sig="
				+ "0123456789abcdef0123456789abcdef").openConnection();
		http.setDoOutput(true);
		http.setRequestMethod("POST");
		OutputStream body = http.getOutputStream();
		// The invitation posted to the interface stub as the friend: InviteVideo to user 1001
		// naming the room, password and room server.
		body.write(("<c><srqh><a1>460000000002001</a1></srqh><k>InviteVideo</k><friendid>1001</friendid><roomid>" + room
				+ "</roomid><password>1</password><giftid>0</giftid><ChatRoomIP>203.0.113.10</ChatRoomIP>"
				+ "<ChatRoomPort>5560</ChatRoomPort></c>").getBytes(StandardCharsets.UTF_8));
		body.close();
		assertEquals(200, http.getResponseCode());
		final Intent[] popup = new Intent[1];
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes the next started intent, so intents for other screens are passed
				// over until the invitation popup shows up.
				Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (i != null && i.getComponent().getClassName().equals(MwcqmsgActivity.class.getName()))
					popup[0] = i;
				return popup[0] != null;
			}
		}));
		MwcqmsgActivity invitation = Robolectric.buildActivity(MwcqmsgActivity.class, popup[0]).setup().get();
		// Accepting starts the call screen, which open then builds from that intent.
		tap(invitation, R.id.AccpetButton);
		open(invitation);
		assertTrue(roomWith(1001));
		List<StubData.Rec> invites = mServers.data.section("invitations");
		// Accepting marks the stored invitation with state "1".
		assertEquals("1", invites.get(invites.size() - 1).get("state"));

		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		for (int i = 0; i < 3; i++) {
			byte[] pcm = new byte[2048];
			// Each block is filled with a different byte (1, 2, 3), so blocks played in the wrong
			// order or dropped would fail the array comparison below.
			Arrays.fill(pcm, (byte) (i + 1));
			mOther.sendAv(1, 0, 0, pcm);
			sent.write(pcm);
		}
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (mPlayed) {
					// Three blocks of 2048 bytes: 6144 bytes played in all.
					return mPlayed.size() >= 3 * 2048;
				}
			}
		}));
		assertArrayEquals(sent.toByteArray(), mPlayed.toByteArray());
		// and the invitee streams its microphone to the caller
		next(6, 1);
	}

	@Test
	public void switchingCameraKeepsTheVideoGoingAndLeavingTheScreenEndsTheStream() throws Exception {
		// at the online quality chosen for live recording
		MwcqGlobalData.setVideoWidth(320);
		MwcqGlobalData.setVideoHeight(240);
		ActivityController<MwcqDentistP2PActivity> screen = call();
		MwcqDentistP2PActivity p2p = screen.get();
		final RoomServer.Room room = answer();
		// Any AV message shows the caller is streaming before the camera is switched.
		next(6);
		Camera back = camera(p2p);
		tap(p2p, R.id.setting_switch);
		Camera front = camera(p2p);
		assertNotSame(back, front);
		// The back camera is released before the front one is opened, since both are never held
		// together.
		assertTrue(shadowOf(back).isReleased());
		assertTrue(shadowOf(front).isPreviewing());
		assertEquals(((SurfaceView) p2p.findViewById(R.id.surface_camera)).getHolder(), shadowOf(front).getPreviewDisplay());
		// After switching to the front camera the button offers the back camera.
		assertEquals(p2p.getString(R.string.mwcq_back_camera), ((TextView) p2p.findViewById(R.id.setting_switch)).getText());
		// Frames from the new camera still have the 320x240 size set in the statics, and must keep
		// reaching the room.
		frames(p2p, 6, 320, 240);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return room.videoCount() >= 4;
			}
		}));

		mScreens.remove(screen);
		// Pausing and stopping is enough to leave the room; the screen is not destroyed here.
		screen.pause().stop();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !room.members().contains(1001);
			}
		}));
		// The rate display drops to zero once streaming ends.
		assertTrue(MwcqTestHost.texts(p2p).contains("速率：0 byte/s"));
	}

	/** Home grid 5, then "live": the new record screen with its start-record button. */
	private ActivityController<MwcqAvRecordActivity> recordScreen(Activity from) throws Exception {
		// The first record screen is started by the caller's earlier click; tapping its live
		// button starts a second record screen, the one returned.
		MwcqAvRecordActivity first = this.<MwcqAvRecordActivity>open(from).get();
		tap(first, R.id.live_btn_start);
		ActivityController<MwcqAvRecordActivity> rec = open(first);
		assertEquals(View.VISIBLE, rec.get().findViewById(R.id.live_btn_start_record).getVisibility());
		return rec;
	}

	private MwcqAvRecordActivity recordScreen() throws Exception {
		MainActivity main = MwcqTestHost.home();
		((GridView) main.findViewById(R.id.home)).performItemClick(null, 5, 5);
		return recordScreen(main).get();
	}

	@Test
	public void recordingCreatesTheRoomFromTheScreenAndStreamsItsFramesUntilStopped() throws Exception {
		MwcqAvRecordActivity rec = recordScreen();
		tap(rec, R.id.video_type);
		// The trailing space is part of the dialog title the screen sets.
		AlertDialog categories = dialog("图片视频分类 ");
		// Chooses the second category before confirming.
		shadowOf(categories).clickOnItem(1);
		categories.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) rec.findViewById(R.id.editTextTitle)).setText("我的直播");
		tap(rec, R.id.live_btn_start_record);
		assertTrue(roomWith(1001));
		final RoomServer.Room room = lastRoom();
		assertEquals("我的直播", room.title);
		// A live recording room is type 2, unlike the P2P and leave-word types used elsewhere.
		assertEquals(2, room.type);
		// The title is also saved in the app's database as the custom video name.
		assertEquals("我的直播", MwcqDBManage.getVideoCustomeName());
		assertTrue(streaming(room));
		// The recording screen has taken the compere broadcast, so it is the compere.
		assertEquals(1001, room.compere());
		mOther.login(2002);
		// A viewer joins with an empty password so the room forwards the video to mOther.
		assertEquals(200, mOther.join(room.id, ""));
		frames(rec, 6);
		RoomServer.Msg video = next(6, 2);
		// The two ints before width and height are skipped.
		video.readInt();
		video.readInt();
		assertEquals("176x144", video.readInt() + "x" + video.readInt());
		// The payload after the header is exactly one raw 176x144 frame.
		assertEquals(176 * 144 * 3 / 2, video.rest().length);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The room server keeps an image taken from the stream.
				return room.image() != null;
			}
		}));
		assertTrue(waitForText(rec, "速率：\\d+ k/s"));
		// a message of 128 to 255 bytes: its length's low byte has the high bit set
		String line = "0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz";
		mOther.chat(room.id, line + line);
		assertTrue(waitForText(rec, "信息:\r\n" + line + line + "\r\n"));

		tap(rec, R.id.camera_id_btn);
		frames(rec, 3);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An exact total, checking the frames after the camera switch arrive and no extra
				// ones are sent.
				return room.videoCount() == 7;
			}
		}));

		tap(rec, R.id.live_btn_stop);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !room.members().contains(1001);
			}
		}));
		// Stopping puts the start button back so a new recording can begin.
		assertEquals(View.VISIBLE, rec.findViewById(R.id.live_btn_start_record).getVisibility());

		// a second later recording again, the screen goes to the background (its surface with it) and back, and records once more
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		tap(rec, R.id.live_btn_start_record);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A different room from the first, already receiving AV data.
				return lastRoom() != room && lastRoom().avCount() > 0;
			}
		}));
		// The record screen's controller is the last one opened.
		ActivityController<?> screen = mScreens.get(mScreens.size() - 1);
		screen.pause().stop();
		SurfaceHolder holder = ((SurfaceView) rec.findViewById(R.id.surface_camera)).getHolder();
		// Surface destroy and create happen between stop and restart, as on a device going to the
		// background.
		rec.surfaceDestroyed(holder);
		rec.surfaceCreated(holder);
		screen.restart().resume();
		assertEquals(View.VISIBLE, rec.findViewById(R.id.live_btn_start_record).getVisibility());
		tap(rec, R.id.live_btn_start_record);
		// Recording after the background trip previews into the recreated surface holder.
		assertEquals(holder, shadowOf(camera(rec)).getPreviewDisplay());
	}

	@Test
	public void liveRecordingStreamsAtTheOnlineQualityChosenInTheSettings() throws Exception {
		MwcqAvRecordActivity rec = recordScreen();
		tap(rec, R.id.setting_btn);
		CameraSettings settings = (CameraSettings) open(rec).get();
		((ListPreference) settings.findPreference(CameraSettings.KEY_ONLINE_VIDEO_RECORD_QUALITY)).setValue("320*240");
		tap(rec, R.id.live_btn_start_record);
		assertTrue(roomWith(1001));
		RoomServer.Room room = lastRoom();
		assertTrue(streaming(room));
		// Both labels show the chosen size, one prefixed with the current-resolution string.
		assertEquals("320*240", ((TextView) rec.findViewById(R.id.video_Resolution)).getText().toString());
		assertEquals(rec.getString(R.string.mwcq_currentresolution) + "320*240",
				((TextView) rec.findViewById(R.id.setting_Resolution)).getText().toString());
		mOther.login(2002);
		assertEquals(200, mOther.join(room.id, ""));
		frames(rec, 6, 320, 240);
		RoomServer.Msg video = next(6, 2);
		video.readInt();
		video.readInt();
		assertEquals("320x240", video.readInt() + "x" + video.readInt());
		// Frames sent are raw 320x240 frames: 115200 bytes each.
		assertEquals(320 * 240 * 3 / 2, video.rest().length);
		// the other camera takes the same size
		tap(rec, R.id.camera_id_btn);
		frames(rec, 3, 320, 240);
	}

	@Test
	public void recordScreenOpensSettingsAndOffersOfflineRecordingWhenTheServerIsDown() throws Exception {
		MwcqAvRecordActivity rec = recordScreen();
		tap(rec, R.id.setting_btn);
		CameraSettings settings = (CameraSettings) open(rec).get();
		assertFalse(settings.isFinishing());

		mServers.rooms.stop();
		// Clicked without idling the looper, so the progress dialog the click shows can be read
		// before it is dismissed.
		rec.findViewById(R.id.live_btn_start_record).performClick();
		Dialog wait = (Dialog) field(rec, "mProgressDialog");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog("网络中断,是否转为离线直播？") != null;
			}
		}));
		// the wait is over; "no", then stop gives the camera back and offers start-record again
		assertFalse(wait.isShowing());
		final AlertDialog refused = dialog("网络中断,是否转为离线直播？");
		refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Camera camera = camera(rec);
		tap(rec, R.id.live_btn_stop);
		assertTrue(shadowOf(camera).isReleased());
		// With the camera released, the camera switch button is disabled.
		assertFalse(rec.findViewById(R.id.camera_id_btn).isEnabled());
		tap(rec, R.id.live_btn_start_record);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Starting again must show a new offer dialog, not find the refused one.
				return dialog("网络中断,是否转为离线直播？") != refused;
			}
		}));
		// A new camera was opened for this attempt; it is the one expected to be released.
		camera = camera(rec);
		dialog("网络中断,是否转为离线直播？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(camera).isReleased());
		Intent offline = shadowOf(rec).getNextStartedActivity();
		assertEquals(VideoCamera.class.getName(), offline.getComponent().getClassName());
		// The offline recording screen is told it records offline through a string extra "true".
		assertEquals("true", offline.getStringExtra("offlineRecord"));
	}

	@Test
	public void aFailedLoginFromTheRecordScreenWithNoProfileLeavesTheScreenAsItWas() throws Exception {
		// The stub's userlogin command answers null, so the screen's login fails.
		mServers.http.command("userlogin", new InterfaceServer.Command() {
			public String answer(Map<String, String> q) {
				return null;
			}
		});
		// No profile is set, so pressing start has to log in first.
		MwcqGlobalData.setUserInfo(null);
		MwcqAvRecordActivity rec = open(MwcqAvRecordActivity.class).get();
		rec.findViewById(R.id.live_btn_start).performClick();
		// the screen's own wait dialog: a dialog that an earlier test's screen shows late may be the latest
		Field wait = MwcqActivity.class.getDeclaredField("mProgressDialog");
		wait.setAccessible(true);
		final Dialog reading = (Dialog) wait.get(rec);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits on this screen's own dialog object, since a dialog shown late by another
				// screen may be the latest one.
				return !reading.isShowing();
			}
		}));
		assertEquals(View.GONE, rec.findViewById(R.id.live_btn_start_record).getVisibility());
	}

	/** The MSN list, its first contact's popup, this item of it: the record screen it opens. */
	private MwcqAvRecordActivity msnLeaveWord(int item) throws Exception {
		MwcqTestHost.home();
		// The MSN list is opened directly, not from the home grid.
		MwcqMsnListActivity msn = open(MwcqMsnListActivity.class).get();
		final ListView rows = (ListView) msn.findViewById(R.id.listview_roomlist);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the contact list has at least one row before clicking it.
				return rows.getAdapter().getCount() > 0;
			}
		}));
		rows.performItemClick(null, 0, 0);
		popupItem(item);
		return recordScreen(msn).get();
	}

	@Test
	public void audioLeaveWordFromTheMsnListRecordsIntoAnAudioLeaveWordRoom() throws Exception {
		MwcqAvRecordActivity rec = msnLeaveWord(1);
		tap(rec, R.id.live_btn_start_record);
		assertTrue(roomWith(1001));
		// Audio leave-word rooms are type 65002.
		assertEquals(65002, lastRoom().type);
	}

	@Test
	public void leaveWordFromTheMsnListRecordsIntoTheFriendsRoomAndStopPublishesIt() throws Exception {
		MwcqAvRecordActivity rec = msnLeaveWord(0);
		// In leave-word mode the stop button carries the leave-word stop label.
		assertEquals(rec.getString(R.string.mwcq_str_leave_word_stop),
				((TextView) rec.findViewById(R.id.live_btn_stop)).getText().toString());
		tap(rec, R.id.live_btn_start_record);
		assertTrue(roomWith(1001));
		final RoomServer.Room room = lastRoom();
		// The room's title names the contact, its tel field holds the contact's address, and video
		// leave-word rooms are type 65001.
		assertEquals("给Alice的视频留言 alice@msn.example 65001", room.title + " " + room.tel + " " + room.type);
		assertTrue(streaming(room));
		assertEquals(1001, room.compere());
		frames(rec, 6);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return room.videoCount() >= 4;
			}
		}));

		tap(rec, R.id.live_btn_stop);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !room.members().contains(1001);
			}
		}));
		// Stopping the leave word marks the room published on the room server.
		assertTrue(room.published());
	}

	@Test
	public void chatRoomSendsTypedTextShowsOthersTextAndGuestsAndLeavesOnClose() throws Exception {
		MwcqTestHost.home();
		mOther.login(2002);
		// 2002 is in room 2 before the app joins, so the guest list has someone already in it.
		assertEquals(200, mOther.join(2, ""));
		ActivityController<MwcqChatRoomActivity> screen = open(MwcqChatRoomActivity.class);
		MwcqChatRoomActivity chat = screen.get();
		final RoomServer.Room room = mServers.rooms.room(2);
		final FFMpeg ffmpeg = MwcqApplication.getInstance().getFFMpeg();
		// the guest list the room sends on joining: the one already there, then this user
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<MwcqBoardCastMsgJoinRoom> guests = ffmpeg.getmBoardCastMsgJoinRoomListArray();
				// The last two entries must be 2002 then 1001: the guest already there, then this
				// user.
				return guests != null && guests.size() >= 2 && guests.get(guests.size() - 2).getUserId() == 2002
						&& guests.get(guests.size() - 1).getUserId() == 1001;
			}
		}));

		((EditText) chat.findViewById(R.id.edittext_input_msg)).setText("大家好");
		tap(chat, R.id.button_msg_send);
		RoomServer.Msg line = next(5);
		line.readInt();
		// The sender int must be 1001; the ints and string around it are skipped.
		assertEquals(1001, line.readInt());
		line.readInt();
		line.readString();
		assertEquals("大家好", line.readString());
		mOther.chat(2, "欢迎");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The screen shows received chat as a toast built from the message's fields.
				return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("chatText=欢迎, recverID=0, roomid=2, senderid=2002");
			}
		}));
		RoomServer.Client third = mServers.rooms.connect();
		third.login(2003);
		// A third client joins, and the app must receive its join broadcast.
		third.join(2, "");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				MwcqBoardCastMsgJoinRoom joined = ffmpeg.getmBoardCastMsgJoinRoom();
				return joined != null && joined.getUserId() == 2003;
			}
		}));
		third.close();

		mScreens.remove(screen);
		screen.pause().stop().destroy();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !room.members().contains(1001);
			}
		}));
	}

	@Test
	public void roomMessagesReachTheScreenOneByOneHoweverTheNetworkCutsThem() throws Exception {
		MwcqTestHost.home();
		// An ephemeral loopback port with a backlog of one; the screen's single connection is
		// accepted here.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Registers this socket's port with the stub servers under the room server's host and
		// port; the accept below waits for the screen to connect.
		mServers.register("203.0.113.10", 5560, server.getLocalPort());
		ActivityController<MwcqChatRoomActivity> screen = open(MwcqChatRoomActivity.class);
		Socket s = server.accept();
		DataInputStream in = new DataInputStream(s.getInputStream());
		// The first int must be 20 and the second gives the total length, which counts those two
		// ints, so length minus 8 bytes remain to be read.
		assertEquals(20, in.readInt());
		in.readFully(new byte[in.readInt() - 8]);
		// login and join replies and the guest list in one piece, then a chat message in two
		ByteArrayOutputStream replies = new ByteArrayOutputStream();
		replies.write(RoomServer.msg(29, 200));
		replies.write(RoomServer.msg(31, 200));
		// A guest list whose last guest is named "cut", checked after the chat arrives.
		replies.write(RoomServer.msg(35, 2, 1, 2004, 0, "cut"));
		s.getOutputStream().write(replies.toByteArray());
		byte[] chat = RoomServer.msg(5, 2, 2004, 0, "2024-01-01 00:00:00", "一半一半");
		// Only the first 20 bytes of the chat go out, then the main looper idles 100 ms so the
		// screen reads a partial message before the rest arrives.
		s.getOutputStream().write(chat, 0, 20);
		MwcqTestHost.idleFor(100);
		s.getOutputStream().write(chat, 20, chat.length - 20);
		final FFMpeg ffmpeg = MwcqApplication.getInstance().getFFMpeg();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("chatText=一半一半");
			}
		}));
		// The guest list sent in the same write as the replies was also read.
		List<MwcqBoardCastMsgJoinRoom> guests = ffmpeg.getmBoardCastMsgJoinRoomListArray();
		assertEquals("cut", guests.get(guests.size() - 1).getNickName());
		// closing the screen closes its connection
		mScreens.remove(screen);
		screen.pause().stop().destroy();
		// read then throws after 5 s if the screen never closes the connection, failing the test
		// instead of hanging.
		s.setSoTimeout(5000);
		// Reading to end of stream, -1, shows the app closed its side.
		while (in.read() != -1)
			;
		s.close();
		server.close();
	}

	@Test
	public void watchLiveLogsInJoinsTheLiveRoomAndLoadsItsPage() throws Exception {
		MwcqTestHost.home();
		mOther.login(2003);
		// The friend creates a type 1 room with password "abc", which the watch screen must join.
		final int room = mOther.create(1, "直播", "abc");
		MwcqLiveWatchArg.setLiveContentAddress("203.0.113.10");
		MwcqLiveWatchArg.setLiveContentPort("5570");
		MwcqLiveWatchArg.setLiveUserId("2003");
		MwcqLiveWatchArg.setLiveRoomId(String.valueOf(room));
		MwcqLiveWatchArg.setLiveRoomPassword("abc");
		ActivityController<MwcqWatchLiveActivity> screen = open(MwcqWatchLiveActivity.class);
		final WebView page = (WebView) screen.get().findViewById(R.id.WatchLiveWebView);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(page).getLastLoadedUrl() != null;
			}
		}));
		// The loaded page carries this user's id, the room password, the room server's address and
		// port, and the room id.
		assertEquals("http://live.example/temp/flash/a.php?uid=1001&code=abc&ip=203.0.113.10:5570&roomid=" + room,
				shadowOf(page).getLastLoadedUrl());
		// Loading the page also joined this user into the live room.
		assertTrue(mServers.rooms.room(room).members().contains(1001));

		// leaving the screen closes its connection, so the room server drops the viewer
		mScreens.remove(screen);
		screen.pause().stop().destroy();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !mServers.rooms.room(room).members().contains(1001);
			}
		}));
	}
}
