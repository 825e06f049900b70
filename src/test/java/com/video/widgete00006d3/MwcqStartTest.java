/*
 * Robolectric tests of the app's start path, each run against fresh servers that setUp starts and
 * tearDown stops. Every test reaches the home screen through MwcqTestHost.home. That call builds
 * the splash, waits up to 10 s for its login, steps past any guide and clears stray starts. Each
 * test then checks one outcome of that path against what the servers answered, sometimes after
 * changing the network or a server answer first.
 */
package com.video.widgete00006d3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.video.inoutbox.MwcqInOutBoxData;
import com.video.inoutbox.MwcqInOutBoxDataManager;
import com.video.msgservere00006d3.MwcqMsgServicee00006d3;
import com.video.servicee00006d3.MwcqDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MwcqStartTest {
	/**
	 * Replaced in every setUp, so no test sees requests or recorded state left by another.
	 */
	private StubServers mServers;

	@Before
	public void setUp() throws Exception {
		mServers = StubServers.start();
	}

	@After
	public void tearDown() {
		mServers.stop();
	}

	@Test
	public void firstStartShowsGuideThenHomeAndLaterStartsGoStraightHome() throws Exception {
		MainActivity main = MwcqTestHost.home();
		assertTrue(MwcqApplication.getInstance().getUserInfoStatus());
		// home has already stepped through the guide, and the test expects the first-run flag to
		// be cleared by then.
		assertFalse(MwcqApplication.getInstance().isFirstRunApplication());
		assertTrue(MwcqTestHost.texts(main).contains(main.getString(R.string.app_version_pre) + "1.0"));

		// A second splash built after the first run must start MainActivity directly, not the
		// guide; 1100 ms covers the splash's 1 s delay.
		MwcqSplashActivity splash = Robolectric.buildActivity(MwcqSplashActivity.class).setup().get();
		MwcqTestHost.idleFor(1100);
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeHeaderShowsTheUserOnceTheMessageServiceLogsInAndRemindsOfUnsentItems() throws Exception {
		// One item stored with send flag "1" before the start; the home screen's toast must read
		// tip_begin, then the count 1, then tip_end.
		MwcqInOutBoxData unsent = new MwcqInOutBoxData();
		unsent.setId(1);
		unsent.setType("2");
		unsent.setSendflag("1");
		unsent.setFilename("a.mp4");
		MwcqInOutBoxDataManager.saveSendVideo(unsent);
		final MainActivity main = MwcqTestHost.home();
		assertEquals(main.getString(R.string.mwcq_info_tip_begin) + 1 + main.getString(R.string.mwcq_info_tip_end),
				ShadowToast.getTextOfLatestToast());
		// home already took the SMS monitor's start from the queue, so the next queued service is
		// expected to be the message service.
		assertEquals(MwcqMsgServicee00006d3.class, MwcqTestHost.startedService().getClass());
		// waitFor returns false after 10 s instead of throwing, so assertTrue turns a timeout into
		// a test failure.
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MwcqTestHost.texts(main).contains("李明");
			}
		}, 10000));
		// The push server must also report "1001" online once the message service has logged in.
		assertTrue(mServers.push.online("1001"));
	}

	@Test
	public void failedLoginLeavesTheAppUsableAndNotLoggedIn() throws Exception {
		// With http.proxyPort set to 1, the test expects the device login to fail, as the false
		// status below shows.
		System.setProperty("http.proxyPort", "1");
		MainActivity main = MwcqTestHost.home();
		assertFalse(MwcqApplication.getInstance().getUserInfoStatus());
		assertTrue(MwcqTestHost.texts(main).contains(main.getString(R.string.app_version_pre) + "1.0"));
		// home's own startedService call took the SMS monitor, so null here means nothing else was
		// started after the failed login.
		assertNull(shadowOf(MwcqApplication.getInstance()).getNextStartedService());
	}

	@Test
	public void newsTickerShowsTheFirstItemAndOpensItsPage() throws Exception {
		final MainActivity main = MwcqTestHost.home();
		final MwcqMarqueeView marquee = (MwcqMarqueeView) main.findViewById(R.id.marqueeView);
		// The ticker's text fills in asynchronously, so it is polled until it begins with the
		// first news item's title.
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return marquee.getText().toString().startsWith("口腔健康周");
			}
		}, 10000));
		marquee.performClick();
		// The click is expected to open the in-app browser with the item's page in the "strurl"
		// extra.
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(MwcqSysBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://www.stub.example/web/news1.html", browser.getStringExtra("strurl"));

		// a home screen that is started and ends leaves no timer thread behind
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// java.util.Timer names its threads "Timer-" plus a number; within 2 s no new one may
		// remain after destroy.
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet())
					if (t.getName().startsWith("Timer-") && !before.contains(t))
						return false;
				return true;
			}
		}, 2000));
	}

	@Test
	public void updateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
		MwcqTestHost.home();
		// The update check answers in the background, so the dialog with this title is polled for
		// up to 10 s.
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && "版本升级".equals(shadowOf(d).getTitle().toString());
			}
		}, 10000));
		// Earlier service starts are cleared, so the next one read is the start the positive
		// button requests.
		shadowOf(MwcqApplication.getInstance()).clearStartedServices();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted to the main looper before the started service is
		// read.
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(MwcqApplication.getInstance()).getNextStartedService();
		assertEquals("http://www.stub.example/download/IVChat-1.1.apk", intent.getStringExtra("url"));
		// Robolectric only records service starts, so the download service is built with the same
		// intent and its onStartCommand is called by hand.
		MwcqDownloadService service = Robolectric.buildService(MwcqDownloadService.class, intent).create().get();
		service.onStartCommand(intent, 0, 1);
		// The download runs on a worker thread; its end is seen through the toast text it shows.
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成");
			}
		}, 10000));
		// The file is expected under the service's external files directory, named with version
		// 1.1.
		File apk = new File(service.getExternalFilesDir(null), "VideoChat1.1.apk");
		assertTrue(apk.length() > 0);
	}

	@Test
	public void backAsksBeforeEndingTheApp() throws Exception {
		MainActivity main = MwcqTestHost.home();
		// Back is sent straight to onKeyDown, which is expected to show a confirmation dialog
		// instead of finishing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// ShadowProcess.wasKilled records a killProcess call for this pid; no process actually
		// ends.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
