/*
 * Robolectric tests drive the app through its home grid, record screen, video camera, magnifier,
 * settings and outboxes, and check what the stub upload servers received. The shadow classes stand
 * in for the recorder, camera, zoom buttons and wallpaper service, and DeviceMediaStore answers
 * the app's media-store calls. setUp fills sVideo and sJpeg, and the shadows hand these bytes to
 * the app when it records or shoots, so each test can compare uploads byte for byte. Helpers
 * navigate by tapping adapter items at fixed positions, and open() fires surface callbacks on
 * every SurfaceView of the new screen. tearDown stops the servers that setUp started.
 */
package org.obvelia.sipua.ui.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.preference.ListPreference;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ZoomButtonsController;

import com.camera.MagnifierActivity;
import com.video.inoutbox.MwcqInOutBoxData;
import com.video.inoutbox.MwcqOutBoxTabsActivity;
import com.video.msgservere00006d3.MwcqmsgActivity;
import com.video.widgete00006d3.MainActivity;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.MwcqAvRecordActivity;
import com.video.widgete00006d3.MwcqTestHost;
import com.video.widgete00006d3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowZoomButtonsController;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.MsgCommands;
import stubserver.StubServers;
import stubserver.UploadServer;

/**
 * Listing these shadows makes Robolectric send every MediaRecorder, Camera, ZoomButtonsController
 * and WallpaperManager call in these tests to them; DeviceMediaStore is not a shadow and is
 * registered in setUp instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MwcqCameraUploadTest.DeviceRecorder.class, MwcqCameraUploadTest.DeviceCamera.class,
		MwcqCameraUploadTest.DeviceZoomButtons.class, MwcqCameraUploadTest.DeviceWallpaper.class })
public class MwcqCameraUploadTest {
	/** What the device's recorder writes while recording, and the JPEG its camera takes. */
	static byte[] sVideo, sJpeg;

	/** The device's MediaRecorder: writes the recording to the output file it was given. */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			// super.start runs first so ShadowMediaRecorder still records its state. The whole of
			// sVideo is then written at start, truncating any earlier file, so the file is
			// complete by the time the app stops recording.
			super.start();
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write(sVideo);
			} catch (IOException e) {
				// Rethrown unchecked because start declares no IOException, so a failed write
				// fails the test instead of leaving a short file.
				throw new IllegalStateException(e);
			}
		}
	}

	/** The device's camera: zooms up to 30, reports its errors, takes a JPEG. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * Static so a test can reach the callback without a camera object; it holds the last
		 * callback set by any camera.
		 */
		static Camera.ErrorCallback sErrors;
		@RealObject
		Camera mReal;
		/**
		 * The pending autofocus request; null when none is pending.
		 */
		Camera.AutoFocusCallback mFocus;

		@Implementation
		protected Camera.Parameters getParameters() {
			// When the parameters already carry max-zoom they come back untouched, so a zoom the
			// app has set is not reset to 0 on the next read, which the zoom test relies on.
			Camera.Parameters p = super.getParameters();
			if (p.get("max-zoom") == null) {
				p.set("zoom-supported", "true");
				p.set("max-zoom", 30);
				p.set("zoom", 0);
			}
			return p;
		}

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback cb) {
			// No callback is made here. The test ends focusing through focused(), and a second
			// request replaces the first.
			mFocus = cb;
		}

		@Implementation
		protected void cancelAutoFocus() {
			mFocus = null;
		}

		/** Ends the focusing asked for. */
		void focused(boolean success) {
			// Cleared before the callback so that, if the app asks to focus again from inside
			// onAutoFocus, its new request survives. autoFocus must have been called since the
			// last focused or cancelAutoFocus, or cb is null and the call throws.
			Camera.AutoFocusCallback cb = mFocus;
			mFocus = null;
			cb.onAutoFocus(success, mReal);
		}

		@Implementation
		protected void setErrorCallback(Camera.ErrorCallback cb) {
			sErrors = cb;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the jpeg callback runs, synchronously and with sJpeg; shutter and raw are never
			// called.
			jpeg.onPictureTaken(sJpeg, mReal);
		}
	}

	/** The device's zoom buttons (Robolectric's own leave the enabled state out). */
	@Implements(ZoomButtonsController.class)
	public static class DeviceZoomButtons extends ShadowZoomButtonsController {
		/**
		 * Both start enabled, as on a fresh controller; the magnifier test reads them to see which
		 * buttons the app left enabled.
		 */
		boolean mZoomIn = true, mZoomOut = true;

		@Implementation
		protected void setZoomInEnabled(boolean enabled) {
			mZoomIn = enabled;
		}

		@Implementation
		protected void setZoomOutEnabled(boolean enabled) {
			mZoomOut = enabled;
		}

		/**
		 * Showing the buttons has no effect here; tests read only the enabled flags.
		 */
		@Implementation
		protected void setVisible(boolean visible) {
		}
	}

	/** The device's wallpaper service (Robolectric's own needs a newer Android than this one). */
	@Implements(WallpaperManager.class)
	public static class DeviceWallpaper {
		@Implementation
		protected static WallpaperManager getInstance(Context context) {
			// newInstanceOf builds a WallpaperManager without running its constructor, and each
			// call returns a new instance whose size queries this shadow answers.
			return Shadow.newInstanceOf(WallpaperManager.class);
		}

		@Implementation
		protected int getDesiredMinimumWidth() {
			// The wallpaper test compares the picker's outputX with this value, so it only has to
			// stay the same across calls.
			return 960;
		}

		@Implementation
		protected int getDesiredMinimumHeight() {
			return 800;
		}
	}

	/** The device's media store: keeps the videos inserted and finds them by path. */
	public static class DeviceMediaStore extends ContentProvider {
		/**
		 * A video's id is its position in this list plus one. Inserting a.mp4 and then b.mp4 gives
		 * ids 1 and 2, and a later query for b.mp4 returns 2.
		 */
		private final List<String> paths = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// When DATA is absent, null is stored and the id is still handed out.
			paths.add(values.getAsString(MediaStore.Video.Media.DATA));
			return ContentUris.withAppendedId(uri, paths.size());
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Video.Media._ID });
			// Only args[0] is looked at; uri, projection, selection and sort are ignored. The
			// cursor has one _ID column and one row, or none when the path was never inserted; a
			// duplicate path gives the id of its first insert.
			if (paths.contains(args[0]))
				c.addRow(new Object[] { paths.indexOf(args[0]) + 1 });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Nothing is removed, and 0 rows are reported.
		 */
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private StubServers mServers;

	@Before
	public void setUp() throws Exception {
		mServers = StubServers.start();
		// 300 KiB of bytes from a fixed seed, so every run records the same content.
		sVideo = new byte[300 * 1024];
		new Random(6).nextBytes(sVideo);
		// Random pixels from a fixed seed, encoded by ImageIO so sJpeg is a real JPEG stream the
		// app can decode.
		BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		Random r = new Random(7);
		for (int y = 0; y < 160; y++)
			for (int x = 0; x < 160; x++)
				img.setRGB(x, y, r.nextInt());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", jpeg);
		sJpeg = jpeg.toByteArray();
		// The app finds a mounted card unless a test removes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's inserts and queries on the media authority reach DeviceMediaStore.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceMediaStore());
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
	}

	@After
	public void tearDown() {
		mServers.stop();
	}

	/** The window system creating the surfaces of the surface views under v. */
	private static void surfaces(View v) {
		if (v instanceof SurfaceView) {
			// The callback list is copied first because a callback may add or remove callbacks
			// while surfaceCreated runs, which would break iteration over the live list.
			ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(h.getCallbacks()))
				c.surfaceCreated(h);
			// After creation each surface is reported changed, with format 0 and a 320 by 240
			// size.
			h.emitSurfaceChanged(0, 320, 240);
		}
		// The tree is walked depth first, so nested surface views are reached too.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				surfaces(((ViewGroup) v).getChildAt(i));
	}

	/** The activity from asked for, built with its surfaces. */
	private static <T extends Activity> T open(Activity from) throws Exception {
		// T is inferred from the caller's assignment, so a screen of another type fails with
		// ClassCastException at the caller.
		T a = MwcqTestHost.startedActivity(from);
		surfaces(a.getWindow().getDecorView());
		return a;
	}

	private static void tap(AdapterView<?> list, int position) {
		// getChildAt counts laid-out children, so position matches the adapter position only while
		// the list is scrolled to the top; the id passed is the position too.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static MwcqAvRecordActivity recordScreen(MainActivity main) throws Exception {
		// Item 5 of the home grid starts the record screen.
		tap((AdapterView<?>) main.findViewById(R.id.home), 5);
		return open(main);
	}

	/** Record, then stop: the device's recorder writes sVideo. */
	private static void record(VideoCamera camera) {
		// The first click starts recording, when DeviceRecorder writes sVideo, and the second
		// stops it; the camera screen must then be finishing.
		View shutter = camera.findViewById(R.id.shutter_buttonOrientation);
		shutter.performClick();
		shutter.performClick();
		assertTrue(camera.isFinishing());
	}

	private static boolean waitForToast(final String text) throws Exception {
		// Only the latest toast counts, so a later toast hides an earlier match.
		return MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000);
	}

	/** One tab ("send", "unsend") of the message box's outbox of one kind (item 0 leave-words, 1 pictures, 4 offline videos). */
	@SuppressWarnings("unchecked")
	private static Activity outbox(MainActivity main, int kind, String tab) throws Exception {
		// Item 7 of the home grid starts the message box, whose item number kind starts the tabbed
		// outbox.
		tap((AdapterView<?>) main.findViewById(R.id.home), 7);
		Activity box = MwcqTestHost.startedActivity(main);
		tap((AdapterView<?>) box.findViewById(R.id.home), kind);
		MwcqOutBoxTabsActivity tabs = MwcqTestHost.startedActivity(box);
		// The tab's content intent is turned into an activity by hand, from the class it names,
		// and setup takes that activity through create, start and resume.
		Intent content = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tab)).getContentAsIntent();
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(content.getComponent().getClassName()), content)
				.setup().get();
	}

	/** The items an outbox tab lists. */
	private static List<MwcqInOutBoxData> rows(Activity outbox) {
		List<MwcqInOutBoxData> rows = new ArrayList<MwcqInOutBoxData>();
		// A list without an adapter gives an empty result.
		Adapter a = ((ListView) outbox.findViewById(R.id.outboxlist)).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			rows.add((MwcqInOutBoxData) a.getItem(i));
		return rows;
	}

	/** Send again the first unsent item: its menu's item 1, then the dialog's send. */
	private static void resendFirst(Activity unsent) {
		tap((AdapterView<?>) unsent.findViewById(R.id.outboxlist), 0);
		View menu = shadowOf(MwcqApplication.getInstance()).getLatestPopupWindow().getContentView();
		tap((AdapterView<?>) menu.findViewById(R.id.gridview), 1);
		// The positive button of the confirm dialog sends, and idling the looper runs what the
		// click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String base(String path) {
		// Drops the last three characters and keeps the dot, so "d/x.mp4" becomes "d/x." and
		// callers add a new extension; the extension must be three characters long.
		return path.substring(0, path.length() - 3);
	}

	private static String[] infoFile(UploadServer server, String video) throws Exception {
		return new String(server.received(new File(base(video) + "txt").getName()), "UTF-8").split("\r\n");
	}

	@Test
	public void offlineRecordingGoesToTheOutboxAndTheVideoServer() throws Exception {
		MainActivity main = MwcqTestHost.home();
		MwcqAvRecordActivity record = recordScreen(main);
		// The offline start button leads to the video camera.
		record.findViewById(R.id.offline_live_start).performClick();
		VideoCamera camera = open(record);
		record(camera);
		String title = "李明" + camera.getString(R.string.mwcq_recordvoideo_name);
		assertTrue(waitForToast(title + camera.getString(R.string.msgbox_voide_send_ok)));

		// Kind 4 lists offline videos; one sent row must hold the recording.
		List<MwcqInOutBoxData> sent = rows(outbox(main, 4, "send"));
		assertEquals(1, sent.size());
		assertEquals(title, sent.get(0).getTitle());
		String video = sent.get(0).getFilename();
		UploadServer server = mServers.videoUpload;
		assertArrayEquals(sVideo, server.received(new File(video).getName()));
		// The upload of the video's thumbnail, with a "jpg" extension, must have completed.
		assertTrue(server.complete(new File(base(video) + "jpg").getName()));
		String[] info = infoFile(server, video);
		assertEquals(title, info[2]);
		assertEquals("53", info[3]);
		assertEquals("offlineRecord", info[5]);
	}

	@Test
	public void withoutAMountedCardTheVideoSendSaysSoAndFails() throws Exception {
		MwcqAvRecordActivity record = recordScreen(MwcqTestHost.home());
		record.findViewById(R.id.offline_live_start).performClick();
		VideoCamera camera = open(record);
		// The card is removed after the camera opens and before recording, so the failure comes
		// while sending.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		record(camera);
		assertTrue(waitForToast(camera.getString(R.string.msgbox_voide_send_fail)));
		// showedToast checks every toast shown, not only the latest, because the send failure
		// toast came later.
		assertTrue(ShadowToast.showedToast(camera.getString(R.string.sdcarderror)));
	}

	@Test
	public void networkFailureWhileLiveOffersOfflineRecording() throws Exception {
		MwcqAvRecordActivity record = recordScreen(MwcqTestHost.home());
		record.findViewById(R.id.live_btn_start).performClick();
		MwcqAvRecordActivity live = open(record);
		// The app's attempt to start recording must fail to reach the network, so that the app
		// offers offline recording.
		System.setProperty("socksProxyPort", "1");
		live.findViewById(R.id.live_btn_start_record).performClick();
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// The dialog message must match this text exactly.
				return d != null && "网络中断,是否转为离线直播？".equals(String.valueOf(shadowOf(d).getMessage()));
			}
		}, 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Accepting the dialog starts VideoCamera with offlineRecord "true" and the default video
		// name.
		Intent intent = shadowOf(live).getNextStartedActivity();
		assertEquals(VideoCamera.class.getName(), intent.getComponent().getClassName());
		assertEquals("true", intent.getStringExtra("offlineRecord"));
		assertEquals("李明" + live.getString(R.string.mwcq_recordvoideo_name), intent.getStringExtra("videoname"));
	}

	@Test
	public void leaveWordForAFriendGoesToThatFriend() throws Exception {
		MainActivity main = MwcqTestHost.home();
		MwcqTestHost.startedService();
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The leave-word flow starts only once the push server sees user 1001 online.
				return mServers.push.online("1001");
			}
		}, 10000));
		final ShadowApplication app = shadowOf(MwcqApplication.getInstance());
		// Cleared so the wait below sees only the activity started by the pushed chat message.
		app.clearNextStartedActivities();
		mServers.push.push("1001", MsgCommands.msg("chat", mServers.data.userById("2001"), "message", "在吗"));
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.peekNextStartedActivity() != null;
			}
		}, 10000));
		Intent chat = app.getNextStartedActivity();
		assertEquals(MwcqmsgActivity.class.getName(), chat.getComponent().getClassName());
		Activity msg = Robolectric.buildActivity(MwcqmsgActivity.class, chat).setup().get();
		// This button opens the video camera for a leave-word to the sender, user 2001.
		msg.findViewById(R.id.AeclineButton).performClick();
		VideoCamera camera = open(msg);
		record(camera);
		String title = "李明给王建国的视频留言";
		assertTrue(waitForToast(title + camera.getString(R.string.msgbox_voide_send_ok)));

		List<MwcqInOutBoxData> sent = rows(outbox(main, 0, "send"));
		assertEquals(1, sent.size());
		// Kind 0 lists leave-words, and the row must name the receiver.
		assertEquals("2001", sent.get(0).getReceiveid());
		String video = sent.get(0).getFilename();
		assertArrayEquals(sVideo, mServers.videoUpload.received(new File(video).getName()));
		String[] info = infoFile(mServers.videoUpload, video);
		assertEquals(title, info[2]);
		assertEquals("65001", info[3]);
		assertEquals("2001", info[5]);
	}

	@Test
	public void pictureFromTheRecordScreenIsSavedStoredAndUploaded() throws Exception {
		MainActivity main = MwcqTestHost.home();
		MwcqAvRecordActivity record = recordScreen(main);
		((EditText) record.findViewById(R.id.editTextTitle)).setText("牙齿检查");
		// The typed title is applied before snapping, and the saved picture's name must begin with
		// it.
		record.findViewById(R.id.camera_btn_modify_name).performClick();
		record.findViewById(R.id.live_btn_snapimage).performClick();
		MagnifierActivity magnifier = open(record);
		magnifier.findViewById(R.id.focus).performClick();
		Camera camera = magnifier.getPreview().getCamera();
		((DeviceCamera) Shadow.extract(camera)).focused(true);
		assertEquals("刚才拍摄的图片上传中...", ShadowToast.getTextOfLatestToast());
		assertTrue(waitForToast("图片已发送成功!"));

		List<MwcqInOutBoxData> sent = rows(outbox(main, 1, "send"));
		assertEquals(1, sent.size());
		File picture = new File(sent.get(0).getFilename());
		assertTrue(picture.getName().startsWith("牙齿检查_"));
		assertArrayEquals(sJpeg, Files.readAllBytes(picture.toPath()));
		// Thumbnail path: ".../牙齿检查_x.jpg" gives base ".../牙齿检查_x.", and replacing its last
		// character gives ".../牙齿检查_x_s.jpg".
		assertTrue(new File(base(picture.getPath()).replaceAll(".$", "_s.jpg")).exists());
		assertArrayEquals(sJpeg, mServers.imageUpload.received(picture.getName()));
	}

	@Test
	public void magnifierZoomsWithinTheCameraRangeRetriesFocusAndShowsCameraErrors() throws Exception {
		MwcqAvRecordActivity record = recordScreen(MwcqTestHost.home());
		record.findViewById(R.id.live_btn_snapimage).performClick();
		MagnifierActivity magnifier = open(record);
		Camera camera = magnifier.getPreview().getCamera();
		DeviceZoomButtons zoom = Shadow.extract(magnifier.getZoomControll());
		// At zoom 0 the app disables zooming out.
		assertFalse(zoom.mZoomOut);
		// Three zoom-in clicks must reach max-zoom 30 and stop there, disabling zoom in; four
		// zoom-out clicks must come back to 0 and no lower.
		for (int i = 0; i < 3; i++)
			zoom.simulateZoomInButtonClick();
		assertEquals(30, camera.getParameters().getZoom());
		assertFalse(zoom.mZoomIn);
		assertTrue(zoom.mZoomOut);
		for (int i = 0; i < 4; i++)
			zoom.simulateZoomOutButtonClick();
		assertEquals(0, camera.getParameters().getZoom());
		assertTrue(zoom.mZoomIn);
		assertFalse(zoom.mZoomOut);

		magnifier.findViewById(R.id.focus).performClick();
		// Eleven failed focus results end in the toast; each call needs the app to have asked for
		// focus again after the previous failure, or focused() throws.
		for (int i = 0; i <= 10; i++)
			((DeviceCamera) Shadow.extract(camera)).focused(false);
		assertEquals("Sorry :-( unable to focus please hold camera still and try again.", ShadowToast.getTextOfLatestToast());

		// Error code 100 is CAMERA_ERROR_SERVER_DIED; the dialog must quote it, and its positive
		// button finishes the magnifier.
		DeviceCamera.sErrors.onError(Camera.CAMERA_ERROR_SERVER_DIED, camera);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(error).getMessage()).contains("with error code 100"));
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(magnifier.isFinishing());
	}

	@Test
	public void cameraSettingsShowTheirValuesAndKeepANewChoice() throws Exception {
		MwcqAvRecordActivity record = recordScreen(MwcqTestHost.home());
		record.findViewById(R.id.setting_btn).performClick();
		CameraSettings settings = MwcqTestHost.startedActivity(record);
		String[] keys = { CameraSettings.KEY_ONLINE_VIDEO_RECORD_QUALITY, CameraSettings.KEY_OFFLINE_VIDEO_RECORD_QUALITY,
				CameraSettings.KEY_VIDEO_LEAVEWORD_QUALITY, CameraSettings.KEY_PICTURE_SIZE };
		// Current summaries, in the order of keys.
		String[] shown = { "240*160", "320*240", "320*240", "640*480" };
		for (int i = 0; i < keys.length; i++)
			assertEquals(shown[i], String.valueOf(((ListPreference) settings.findPreference(keys[i])).getSummary()));

		// Item 1 of the settings list is the offline quality preference, and choice 3 in its
		// dialog must show as "640*480".
		tap(settings.getListView(), 1);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		tap(choices.getListView(), 3);
		choices.dismiss(); // what the list's posted dismiss does on a device
		ShadowLooper.idleMainLooper();
		ListPreference offline = (ListPreference) settings.findPreference(CameraSettings.KEY_OFFLINE_VIDEO_RECORD_QUALITY);
		assertEquals("640*480", String.valueOf(offline.getSummary()));
		// The settings are opened again to show that the choice was kept, not just shown.
		record.findViewById(R.id.setting_btn).performClick();
		settings = MwcqTestHost.startedActivity(record);
		offline = (ListPreference) settings.findPreference(CameraSettings.KEY_OFFLINE_VIDEO_RECORD_QUALITY);
		assertEquals("640*480", String.valueOf(offline.getSummary()));
	}

	@Test
	public void interruptedVideoUploadResumesWhenSentAgainFromTheOutbox() throws Exception {
		// Larger than the sockets' buffers can take in, so the app's writes meet the cut.
		sVideo = new byte[20 << 20];
		new Random(5).nextBytes(sVideo);
		MainActivity main = MwcqTestHost.home();
		MwcqAvRecordActivity record = recordScreen(main);
		record.findViewById(R.id.offline_live_start).performClick();
		VideoCamera camera = open(record);
		UploadServer server = mServers.videoUpload;
		// The server cuts the upload after 65536 bytes, so the first send fails and the video
		// stays in the unsent tab.
		server.downAfter(65536);
		record(camera);
		String title = "李明" + camera.getString(R.string.mwcq_recordvoideo_name);
		assertTrue(waitForToast(title + camera.getString(R.string.msgbox_voide_send_fail)));
		Activity unsent = outbox(main, 4, "unsend");
		String video = rows(unsent).get(0).getFilename();
		assertFalse(server.complete(new File(video).getName()));

		server.up();
		resendFirst(unsent);
		assertTrue(waitForToast(title + camera.getString(R.string.msgbox_voide_send_ok)));
		// The resend must carry on from byte 65536 rather than start over, and the joined bytes
		// must equal sVideo.
		assertEquals(Long.valueOf(65536), server.resumedAt(new File(video).getName()));
		assertArrayEquals(sVideo, server.received(new File(video).getName()));
		// After a successful resend the video moves from the unsent tab to the sent one.
		assertEquals(0, rows(outbox(main, 4, "unsend")).size());
		assertEquals(1, rows(outbox(main, 4, "send")).size());
	}

	@Test
	public void interruptedPictureUploadResumesWhenSentAgainFromTheOutbox() throws Exception {
		MainActivity main = MwcqTestHost.home();
		MwcqAvRecordActivity record = recordScreen(main);
		record.findViewById(R.id.live_btn_snapimage).performClick();
		MagnifierActivity magnifier = open(record);
		UploadServer server = mServers.imageUpload;
		// Here the cut comes after 4096 bytes, and the resend must resume from that offset.
		server.downAfter(4096);
		magnifier.findViewById(R.id.focus).performClick();
		Camera camera = magnifier.getPreview().getCamera();
		((DeviceCamera) Shadow.extract(camera)).focused(true);
		assertTrue(waitForToast("图片发送失败!"));
		Activity unsent = outbox(main, 1, "unsend");
		String picture = new File(rows(unsent).get(0).getFilename()).getName();

		server.up();
		resendFirst(unsent);
		assertTrue(waitForToast("图片已发送成功!"));
		assertEquals(Long.valueOf(4096), server.resumedAt(picture));
		assertArrayEquals(sJpeg, server.received(picture));
		assertEquals(1, rows(outbox(main, 1, "send")).size());
	}

	@Test
	public void wallpaperPickersAskForAnImageCroppedToTheScreen() throws Exception {
		Activity drm = Robolectric.buildActivity(DrmWallpaper.class).setup().get();
		// The DRM picker must ask for a cropped image as wide as DeviceWallpaper's 960, with
		// pick-drm set.
		Intent pick = shadowOf(drm).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertEquals("true", pick.getStringExtra("crop"));
		assertEquals(WallpaperManager.getInstance(drm).getDesiredMinimumWidth(), pick.getIntExtra("outputX", -1));
		assertTrue(pick.getBooleanExtra("pick-drm", false));
		Activity plain = Robolectric.buildActivity(PickWallpaper.class).setup().get();
		pick = shadowOf(plain).getNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());
		// The plain picker asks for images too but leaves pick-drm out.
		assertFalse(pick.hasExtra("pick-drm"));
	}
}
