/*
 * Robolectric tests of the knowledge-base screens the home grid opens: the letter-sorted list, the
 * expandable groups, the icon list, the detail screen, search and voice search, and the update
 * service that stores fetched items. Each test gets fresh servers and cleared static state, then
 * reaches MainActivity through MwcqTestHost.home. open builds the screen a start asked for and
 * waits until no progress dialog shows. holdRepository wraps the server's repository command in
 * one that blocks on a latch, so a test can act while a load is in flight and then release it.
 */
package com.video.zsk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.video.msgservere00006d3.MwcqMsgServicee00006d3;
import com.video.util.MwcqGlobalData;
import com.video.widgete00006d3.MainActivity;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.MwcqGuidePagesActivity;
import com.video.widgete00006d3.MwcqSplashActivity;
import com.video.widgete00006d3.MwcqSysBrowserActivity;
import com.video.widgete00006d3.MwcqTestHost;
import com.video.widgete00006d3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.InterfaceServer;
import stubserver.StubData;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MwcqZSKTest {
	/**
	 * Replaced in every setUp; one test also stops and restarts it midway, and tearDown stops
	 * whichever set is current.
	 */
	private StubServers mServers;

	@Before
	public void setUp() throws Exception {
		mServers = StubServers.start();
		// a fresh process: no start ids or queued preloads left in memory by an earlier test
		MwcqGlobalData.getStartIds().clear();
		MwcqZSKDataManage.getPreLoadNextDataArray().clear();
	}

	@After
	public void tearDown() {
		mServers.stop();
	}

	/** The screen that from started, built, once its loading dialog is gone. */
	private static <T extends Activity> T open(Activity from) throws Exception {
		// The start is read from the opener's record, so a screen the opener never asked for fails
		// here as null.
		T a = MwcqTestHost.startedActivity(from);
		assertNotNull(a);
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getShownDialogs lists every dialog shown during this test, so each
				// ProgressDialog among them must be dismissed, not only this screen's; the wait
				// gives up after 10 s.
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d instanceof ProgressDialog && d.isShowing())
						return false;
				return true;
			}
		}, 10000));
		return a;
	}

	/**
	 * The cell index is passed as both position and id with no view; going by the tests, cell 0
	 * opens the expandable groups, 1 the list, 2 the icon list and 8 a browser page.
	 */
	private static void tapCell(MainActivity main, int cell) {
		((GridView) main.findViewById(R.id.home)).performItemClick(null, cell, cell);
	}

	private static boolean shows(Activity a, String... texts) {
		// Every given text must be among the visible texts; order and extra texts do not matter.
		return MwcqTestHost.texts(a).containsAll(Arrays.asList(texts));
	}

	private static Intent clickRow(Activity a, ListView list, int row) {
		// A ListView holds views only for visible rows, so the child index is row minus the first
		// visible position; for example row 5 with row 0 on top is child 5. The result is the
		// start the click recorded, or null.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		return shadowOf(a).getNextStartedActivity();
	}

	private static boolean waitFor(Callable<Boolean> c) throws Exception {
		// Every wait in these tests shares the same 10 s limit.
		return MwcqTestHost.waitFor(c, 10000);
	}

	/** The server's knowledge-base answers wait until answer opens; returns the count of requests. */
	private AtomicInteger holdRepository(final CountDownLatch answer) {
		final AtomicInteger asked = new AtomicInteger();
		// A one-element array lets the anonymous wrapper reach the command that command(...)
		// returns, which is known only after the wrapper is built.
		final InterfaceServer.Command[] real = new InterfaceServer.Command[1];
		real[0] = mServers.http.command("repository", new InterfaceServer.Command() {
			public String answer(Map<String, String> q) throws Exception {
				// The count rises before blocking, so a test can tell a request arrived while its
				// answer is still held.
				asked.incrementAndGet();
				// await gives up after 10 s and its result is ignored, so an unopened latch only
				// delays the answer.
				answer.await(10, TimeUnit.SECONDS);
				return real[0].answer(q);
			}
		});
		return asked;
	}

	@Test
	public void homeOpensEveryModuleScreenOnServerItems() throws Exception {
		MainActivity main = MwcqTestHost.home();
		// opened before any module style is stored: the top level comes from the server
		main.startActivity(new Intent(main, MwcqExpandableListActivity.class).putExtra("mod", "MwcqRepository2"));
		assertTrue(shows(open(main), "挂号", "就诊须知", "门诊时间", "医保"));
		main.startActivity(new Intent(main, MwcqZSKListActivity.class).putExtra("mod", "MwcqRepository2"));
		assertTrue(((MwcqZSKListActivity) open(main)).numContents.contains("就诊须知"));
		// Cell 1 is expected to open the list screen with the five top-level titles.
		tapCell(main, 1);
		MwcqZSKListActivity list = open(main);
		assertTrue(list.numContents.containsAll(Arrays.asList("护牙基础", "常见问题", "诊所主页", "今日提示", "牙齿美白")));
		tapCell(main, 0);
		MwcqExpandableListActivity groups = open(main);
		assertTrue(shows(groups, "挂号", "就诊须知", "门诊时间", "医保"));
		tapCell(main, 2);
		MwcqZSKTemplate3Activity icons = open(main);
		assertTrue(shows(icons, "王建国", "李红", "医院网站"));
		// Cell 8 goes straight to the browser, so its start is read without building a screen.
		tapCell(main, 8);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(MwcqSysBrowserActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.stub.example/web/hospital.html", web.getStringExtra("strurl"));
		// The home tab is expected to open the detail screen with its text.
		main.findViewById(R.id.tab_home).performClick();
		MwcqZSKShowBigTextAndImg detail = open(main);
		assertTrue(shows(detail, "健康的牙齿洁白整齐。"));
	}

	@Test
	public void moduleAsksForNetworkOfflineAndLogsInFirstWhenNeeded() throws Exception {
		// A null answer from the login command makes the device login fail, as the false status
		// checked below expects.
		mServers.http.command("userlogin", new InterfaceServer.Command() {
			public String answer(Map<String, String> q) {
				return null;
			}
		});
		// The start is walked by hand instead of through home, whose 10 s wait for a login would
		// run out here.
		Activity splash = Robolectric.buildActivity(MwcqSplashActivity.class).setup().get();
		MwcqTestHost.idleFor(1100);
		Activity guide = MwcqTestHost.startedActivity(splash);
		while (guide instanceof MwcqGuidePagesActivity && !guide.isFinishing())
			guide.findViewById(R.id.ViewFlipper01).performClick();
		MainActivity main = MwcqTestHost.startedActivity(guide);
		assertFalse(MwcqApplication.getInstance().getUserInfoStatus());
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, tapping a module must show the network-settings dialog and start
		// no screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		tapCell(main, 1);
		assertEquals(main.getString(R.string.mwcq_str_dlg_title_networksetting),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Fresh servers bring back a working login command for the second tap.
		mServers.stop();
		mServers = StubServers.start();
		// Old service starts are cleared, so the next one read is the start that follows this
		// login.
		shadowOf(MwcqApplication.getInstance()).clearStartedServices();
		tapCell(main, 1);
		final MainActivity home = main;
		// peekNextStartedActivity leaves the start queued, so open can still take it below.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(home).peekNextStartedActivity() != null;
			}
		}));
		assertTrue(MwcqApplication.getInstance().getUserInfoStatus());
		Intent started = shadowOf(MwcqApplication.getInstance()).getNextStartedService();
		assertEquals(MwcqMsgServicee00006d3.class.getName(), started.getComponent().getClassName());
		// the network drops before the screen loads its items: it asks again and shows none
		shadowOf(cm).setActiveNetworkInfo(null);
		// open builds the screen while the network is down, so its own load meets the offline
		// case.
		MwcqZSKListActivity list = open(main);
		assertEquals("MwcqRepository1", list.m_moduleName);
		// No adapter is set when the items could not be loaded.
		assertNull(list.smsList.getAdapter());
		assertEquals(main.getString(R.string.mwcq_str_dlg_title_networksetting),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void listSortsByPinyinShowsLetterAndOpensRowsByPattern() throws Exception {
		MainActivity main = MwcqTestHost.home();
		tapCell(main, 1);
		MwcqZSKListActivity list = open(main);
		// Titles are sorted by pinyin, and each group is led by its initial letter, so headers sit
		// at even positions 0, 2, 4, … and items at the odd ones.
		assertEquals(Arrays.asList("C", "常见问题", "H", "护牙基础", "J", "今日提示", "Y", "牙齿美白", "Z", "诊所主页"),
				list.numContents);
		// Header rows are disabled, so they cannot be clicked as items.
		assertFalse(list.smsList.getAdapter().isEnabled(0));
		// The letter overlay sits in its own window; the last TextView among the window views is
		// taken as that overlay.
		TextView letter = null;
		for (View v : WindowManagerGlobal.getInstance().getWindowViews())
			if (v instanceof TextView)
				letter = (TextView) v;
		assertEquals(View.VISIBLE, letter.getVisibility());
		assertEquals("C", letter.getText().toString());
		// After 3 s of looper time the overlay is expected to hide again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.INVISIBLE, letter.getVisibility());

		// Each item's pattern picks the next screen: row 1 opens the icon screen with pid 102, row
		// 3 the expandable groups, row 5 the detail text and row 9 a browser page.
		Intent next = clickRow(list, list.smsList, 1);
		assertEquals(MwcqZSKTemplate3Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(102, next.getIntExtra("pid", -1));
		assertEquals(MwcqExpandableListActivity.class.getName(), clickRow(list, list.smsList, 3).getComponent().getClassName());
		next = clickRow(list, list.smsList, 5);
		assertEquals(MwcqZSKShowBigTextAndImg.class.getName(), next.getComponent().getClassName());
		assertEquals("少吃甜食, 多喝水。", next.getStringExtra("txt"));
		next = clickRow(list, list.smsList, 9);
		assertEquals(MwcqSysBrowserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.stub.example/web/clinic.html", next.getStringExtra("strurl"));
	}

	private static void clickGroup(ExpandableListView elv, int group) {
		// When an earlier group is expanded its children sit between groups, so the flat position
		// can exceed the group index; for example with group 2 expanded with one child, group 3 is
		// at flat position 4.
		int pos = elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		elv.performItemClick(elv.getChildAt(pos - elv.getFirstVisiblePosition()), pos, group);
		// Idling runs the expand or collapse and any start the click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void expandableOpensNextScreensOrShowsTextOneGroupAtATime() throws Exception {
		MainActivity main = MwcqTestHost.home();
		tapCell(main, 0);
		MwcqExpandableListActivity groups = open(main);
		ExpandableListView elv = groups.elv;
		// Group 2 is expected to open already expanded with its text showing.
		assertTrue(elv.isGroupExpanded(2));
		assertTrue(shows(groups, "周一至周六 8:00-17:00。"));
		// Expanding group 3 must collapse group 2, so only one group's text is shown at a time.
		clickGroup(elv, 3);
		assertTrue(elv.isGroupExpanded(3));
		assertFalse(elv.isGroupExpanded(2));
		assertTrue(shows(groups, "可使用医保卡结算。"));
		assertFalse(shows(groups, "周一至周六 8:00-17:00。"));

		// Groups that lead further start a screen instead of expanding: group 0 opens the list
		// with pid 201, and group 1 opens the detail text.
		clickGroup(elv, 0);
		Intent next = shadowOf(groups).getNextStartedActivity();
		assertEquals(MwcqZSKListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(201, next.getIntExtra("pid", -1));
		clickGroup(elv, 1);
		next = shadowOf(groups).getNextStartedActivity();
		assertEquals(MwcqZSKShowBigTextAndImg.class.getName(), next.getComponent().getClassName());
		assertEquals("请携带身份证和病历。", next.getStringExtra("txt"));

		// a screen closed (its windows gone) while its items load: the load's end leaves it alone
		tapCell(main, 2);
		// The repository answer is held before the screen is built, so its load is still in flight
		// while the screen closes.
		CountDownLatch answer = new CountDownLatch(1);
		holdRepository(answer);
		final ActivityController<MwcqZSKTemplate3Activity> closed = Robolectric.buildActivity(MwcqZSKTemplate3Activity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// The loading dialog is found through its base context, which is the screen being closed.
		View loading = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (((ContextWrapper) d.getContext()).getBaseContext() == closed.get())
				loading = d.getWindow().getDecorView();
		closed.pause().stop().destroy();
		// The dialog's window is removed immediately, as closing the app would remove it.
		WindowManagerGlobal.getInstance().removeView(loading, true);
		answer.countDown();
		// array being set shows the held load has finished for the closed screen.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return closed.get().array != null;
			}
		}));
		// Half a second more lets anything the load posted run before the adapter is checked.
		MwcqTestHost.idleFor(500);
		assertNull(closed.get().templateList.getAdapter());
	}

	@Test
	public void iconListDownloadsMissingIconsAndOpensRows() throws Exception {
		MainActivity main = MwcqTestHost.home();
		tapCell(main, 2);
		final MwcqZSKTemplate3Activity icons = open(main);
		// Missing icons are expected to be saved under IVChat/Image on external storage, one file
		// per item.
		final File dir = new File(Environment.getExternalStorageDirectory(), "IVChat/Image");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(dir, "z301.png").exists() && new File(dir, "z302.png").exists()
						&& new File(dir, "z303.png").exists();
			}
		}));
		// invalidateViews makes the rows bind again, so they pick up the icon files that arrived
		// after the first binding.
		icons.templateList.invalidateViews();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView icon = (ImageView) icons.templateList.getChildAt(0).findViewById(R.id.template3listicon);
		// A BitmapDrawable 16 px wide is expected; a drawable of another class fails the cast.
		assertEquals(16, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		// Row 0 is expected to open the detail text and row 2 a browser page.
		Intent next = clickRow(icons, icons.templateList, 0);
		assertEquals(MwcqZSKShowBigTextAndImg.class.getName(), next.getComponent().getClassName());
		assertEquals("口腔正畸专家, 从业二十年。", next.getStringExtra("txt"));
		next = clickRow(icons, icons.templateList, 2);
		assertEquals(MwcqSysBrowserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.stub.example/web/hospital.html", next.getStringExtra("strurl"));
	}

	@Test
	public void detailShowsTextAndDownloadsItsImage() throws Exception {
		MainActivity main = MwcqTestHost.home();
		main.findViewById(R.id.tab_home).performClick();
		final MwcqZSKShowBigTextAndImg detail = open(main);
		assertTrue(shows(detail, "健康的牙齿洁白整齐。"));
		// The image arrives after the text, so the test waits until the image view has a drawable.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.imView.getDrawable() != null;
			}
		}));
		assertEquals(16, ((BitmapDrawable) detail.imView.getDrawable()).getBitmap().getWidth());
	}

	private static Activity search(Activity from, String key) throws Exception {
		// The search screen is opened from the given screen's search box; the key is typed and the
		// search started, and open builds the screen the search asked for.
		from.findViewById(R.id.tvsearch).performClick();
		MwcqZSKSearchActivity search = MwcqTestHost.startedActivity(from);
		((EditText) search.findViewById(R.id.edt_search_key)).setText(key);
		search.findViewById(R.id.btn_search).performClick();
		return open(search);
	}

	@Test
	public void searchOpensListWithAllMatchingItems() throws Exception {
		MainActivity main = MwcqTestHost.home();
		tapCell(main, 1);
		MwcqZSKListActivity found = (MwcqZSKListActivity) search(open(main), "牙");
		// Only the items containing the key come back, each still led by its initial letter.
		assertEquals(Arrays.asList("H", "护牙基础", "Y", "牙齿美白"), found.numContents);
		// The search box of the result screen is expected to show the key searched for.
		assertEquals("牙", ((TextView) found.findViewById(R.id.tvsearch)).getText().toString());
	}

	@Test
	public void searchWithoutMatchesClosesWithToast() throws Exception {
		MainActivity main = MwcqTestHost.home();
		tapCell(main, 1);
		Activity list = search(open(main), "骨科");
		// With no matches the list screen finishes itself and shows zsk_search_empty as a toast.
		assertTrue(list.isFinishing());
		assertEquals(list.getString(R.string.zsk_search_empty), ShadowToast.getTextOfLatestToast());
		tapCell(main, 2);
		// The icon screen also finishes on no matches, but its toast is a literal text rather than
		// that resource.
		Activity icons = search(open(main), "骨科");
		assertTrue(icons instanceof MwcqZSKTemplate3Activity);
		assertTrue(icons.isFinishing());
		assertEquals("无搜索结果...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voiceSearchDownloadsRecognizerElseSearchesWhatWasSaid() throws Exception {
		MainActivity main = MwcqTestHost.home();
		tapCell(main, 1);
		MwcqZSKListActivity list = open(main);
		list.findViewById(R.id.tvsearch).performClick();
		MwcqZSKSearchActivity search = MwcqTestHost.startedActivity(list);
		// Earlier service starts are cleared, so the next one read is the download the dialog
		// starts.
		shadowOf(MwcqApplication.getInstance()).clearStartedServices();
		// No speech recognizer is registered, so the speak button is expected to offer a download
		// instead.
		search.findViewById(R.id.btn_speak).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("语音搜索", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final MwcqZSKGoogleVoiceDownloadService service = MwcqTestHost.startedService();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 0 must use the app's notification layout while the download runs.
		assertEquals(R.layout.mwcq_zsk_notification, shadowOf(nm).getNotification(0).contentView.getLayoutId());
		// The service stops itself when the download ends, so stopSelf marks its end.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		}));
		Notification done = shadowOf(nm).getNotification(0);
		assertEquals("软件下载完成,请点击安装。", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The finished notification's content intent is expected to install the saved file: APK
		// MIME type, with the file's Uri as its data.
		assertEquals("application/vnd.android.package-archive",
				shadowOf(done.contentIntent).getSavedIntent().getType());
		File apk = new File(service.getFilesDir(), "googleVoice.apk");
		assertTrue(apk.length() > 0);
		assertEquals(Uri.fromFile(apk), shadowOf(done.contentIntent).getSavedIntent().getData());

		// the recognizer is gone from the server (404): the notification says the download failed
		mServers.data.section("files").removeIf(f -> f.get("path").equals("/download/googlesearch.apk"));
		// A new search screen is opened, because the download path is tried again against the
		// changed server.
		list.findViewById(R.id.tvsearch).performClick();
		MwcqZSKSearchActivity retry = MwcqTestHost.startedActivity(list);
		retry.findViewById(R.id.btn_speak).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final MwcqZSKGoogleVoiceDownloadService again = MwcqTestHost.startedService();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(again).isStoppedBySelf();
			}
		}));
		// The same notification id 0 now reports the failed download.
		assertEquals("软件下载失败。", shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// A recognizer activity is registered for RECOGNIZE_SPEECH, so the speak button now starts
		// recognition for a result instead of offering the download.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.google.android.voicesearch";
		recognizer.activityInfo.name = "RecognitionActivity";
		shadowOf(search.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
				recognizer);
		search.findViewById(R.id.btn_speak).performClick();
		Intent asked = shadowOf(search).peekNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// Two spoken results are delivered back; each becomes a row, and a row opens the list
		// screen with that phrase as the "key" extra.
		shadowOf(search).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("牙齿", "护牙"))));
		ListView said = (ListView) search.findViewById(R.id.list);
		assertEquals(2, said.getAdapter().getCount());
		Intent next = clickRow(search, said, 1);
		assertEquals(MwcqZSKListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("护牙", next.getStringExtra("key"));
	}

	@Test
	public void secondOpeningReadsDatabaseWhileUpdateCheckFetchesChanges() throws Exception {
		MainActivity main = MwcqTestHost.home();
		tapCell(main, 1);
		MwcqZSKListActivity first = open(main);
		// The first opening has no stored items, so its titles come from the server.
		assertTrue(first.numContents.contains("今日提示"));
		// A background fetch stores the items; the test waits until a stored search under parent
		// 101 finds one match.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MwcqZSKDataManage.search("刷牙", 101).size() == 1;
			}
		}));
		// The fourth top-level item on the server gets a new title and a later change time, so the
		// next update check has a change to fetch.
		StubData.Rec tip = mServers.data.root.first("zsk").kids.get(0).kids.get(3);
		tip.attrs.put("title", "今日护牙提示");
		tip.attrs.put("at", "2024-03-01 10:00:00");
		first.finish();
		tapCell(main, 1);
		// The second opening reads the database, so it still shows the old title while the update
		// check runs.
		MwcqZSKListActivity second = open(main);
		assertTrue(second.numContents.contains("今日提示"));
		// The test waits until the changed title has been stored under parent 100.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MwcqZSKDataManage.search("今日护牙提示", 100).size() == 1;
			}
		}));
		tapCell(main, 1);
		// The third opening reads the updated database, so only the new title is shown.
		MwcqZSKListActivity third = open(main);
		assertTrue(third.numContents.contains("今日护牙提示"));
		assertFalse(third.numContents.contains("今日提示"));

		// every read closes its cursor
		final List<Cursor> cursors = new ArrayList<Cursor>();
		// The cursor factory records every cursor this helper creates, so each can be checked for
		// closing afterwards.
		MwcqZSKDatabaseHelp db = new MwcqZSKDatabaseHelp(main, MwcqZSKDatabaseHelp.MWCQ_ZSKDBNAME, new SQLiteDatabase.CursorFactory() {
			public Cursor newCursor(SQLiteDatabase d, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
				cursors.add(new SQLiteCursor(driver, table, query));
				return cursors.get(cursors.size() - 1);
			}
		}, MwcqZSKDatabaseHelp.ZSK_VERSION);
		assertTrue(db.idExists(104) && db.moduleStartIdExists("MwcqRepository1"));
		assertEquals(5, db.getTopLevelData(100).size());
		assertEquals(2, db.getNextLevelData(101).size());
		assertEquals(1, db.search("刷牙", 101).size());
		assertEquals("list", db.getStyleByModuleName("MwcqRepository1", 100).getPattern());
		assertFalse(db.getModuleStartIds().isEmpty());
		// Seven reads were made above and seven cursors were created, so each read opens exactly
		// one cursor, and each must be closed.
		assertEquals(7, cursors.size());
		for (Cursor c : cursors)
			assertTrue(c.isClosed());
	}

	@Test
	public void updateServiceStoresTheBatchItFetches() throws Exception {
		MainActivity main = MwcqTestHost.home();
		CountDownLatch answer = new CountDownLatch(1);
		AtomicInteger asked = holdRepository(answer);
		// a sticky restart without its intent does nothing
		Robolectric.buildService(MwcqZSKUpdateDataService.class).create().get().onStartCommand(null, 0, 1);
		// Wi-Fi on but not connected, mobile data active: no fetch
		Intent intent = new Intent(main, MwcqZSKUpdateDataService.class).putExtra("mod", "MwcqRepository1");
		// Built with the default network state, which the existing comment above describes; it is
		// expected to fetch nothing.
		Robolectric.buildService(MwcqZSKUpdateDataService.class, intent).create().startCommand(0, 1);
		// Wi-Fi is now marked connected, so the next start is allowed to fetch.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// on Wi-Fi the start returns while the server is still answering
		Robolectric.buildService(MwcqZSKUpdateDataService.class, intent).create().startCommand(0, 2);
		// Nothing is stored yet: the server is still held, which shows onStartCommand returned
		// before the fetch finished.
		assertEquals(0, MwcqZSKDataManage.search("", 100).size());
		answer.countDown();
		// Once released, the fetched batch must be stored: five items under parent 100.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MwcqZSKDataManage.search("", 100).size() == 5;
			}
		}));
		// Exactly one request reached the server, so neither earlier start fetched anything.
		assertEquals(1, asked.get());
	}
}
