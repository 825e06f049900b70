/*
 * Robolectric tests that drive the home grid, the tab bar, the login screen, the built-in browser,
 * the settings screen and several list adapters through real clicks. After each click they check
 * which activity Android was asked to start and with what extras. setUp starts the StubServers for
 * each test and tearDown stops them, so the network calls the screens make are answered locally.
 * The helpers cell, opened and title shorten the click-then-check steps. opened consumes one
 * started intent per call, so each check must follow exactly one click, in order. Tab focus and
 * login status live in shared static state that one screen leaves for the next.
 */
package com.video.widgete00006d3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.video.dialog.AboutDialog;
import com.video.dialog.ExitConformDialog;
import com.video.util.MwcqGlobalData;
import com.video.util.MwcqUiGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.sipua.ui.camera.VideoCamera;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MwcqHomeTest {
	/**
	 * New for each test in setUp and stopped in tearDown, so no server outlives the test that
	 * started it.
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

	/**
	 * Clicks the home grid cell at index without a child view, passing index as both the position
	 * and the id the item listener receives.
	 */
	private static void cell(MainActivity main, int index) {
		GridView grid = (GridView) main.findViewById(R.id.home);
		grid.performItemClick(null, index, index);
	}

	/**
	 * Removes the next started intent from the shadow's queue and asserts that it exists and
	 * targets screen, naming the screen in the failure message. It returns the intent so the
	 * caller can read its extras.
	 */
	private static Intent opened(Activity from, Class<?> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(screen.getSimpleName(), i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * The title a grid cell hands its screen is the app name, " - " and the cell's label; the
	 * lists test expects "VideoChat - 视频呼叫" for the dentist cell.
	 */
	private static String title(Activity a, int grid) {
		return a.getString(R.string.app_name) + " - " + a.getString(grid);
	}

	@Test
	public void homeGridAndTabsOpenTheirScreens() throws Exception {
		MainActivity main = MwcqTestHost.home();
		cell(main, 3);
		Intent dentists = opened(main, MwcqDentistListActivity.class);
		assertEquals(title(main, R.string.main_grid_4), dentists.getStringExtra("title"));
		// The dentist list is started with REORDER_TO_FRONT, so a second tap brings an existing
		// instance forward instead of stacking a new one.
		assertTrue((dentists.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		cell(main, 4);
		assertEquals(title(main, R.string.main_grid_5), opened(main, MwcqContactListActivity.class).getStringExtra("title"));
		cell(main, 5);
		opened(main, MwcqAvRecordActivity.class);
		cell(main, 6);
		// The store cell passes the page URL in "strurl" rather than a title.
		assertEquals("http://www.stub.example/web/store.html", opened(main, MwcqSysBrowserActivity.class).getStringExtra("strurl"));
		cell(main, 7);
		assertEquals(title(main, R.string.main_grid_8), opened(main, MwcqMessageBoxActivity.class).getStringExtra("title"));

		main.findViewById(R.id.tab_at).performClick();
		assertEquals("http://www.stub.example/web/faq.html", opened(main, MwcqSysBrowserActivity.class).getStringExtra("strurl"));
		main.findViewById(R.id.tab_group).performClick();
		opened(main, MwcqContactListActivity.class);
		main.findViewById(R.id.tab_hall).performClick();
		opened(main, MwcqAvRecordActivity.class);
		// The last tab clicked leaves its index in the static MwcqUiGlobalData, and later screens
		// read it from there.
		assertEquals(5, MwcqUiGlobalData.getTabFocusIndex());
	}

	/**
	 * These cells and tabs open whatever first screen the module picks, so the test only checks
	 * that some activity was started for each one.
	 */
	@Test
	public void knowledgeBaseCellsAndTabsReachTheModuleOpen() throws Exception {
		MainActivity main = MwcqTestHost.home();
		for (int cell : new int[] { 0, 1, 2, 8 }) {
			cell(main, cell);
			moduleOpened(main, "cell " + cell);
		}
		for (int tab : new int[] { R.id.tab_home, R.id.tab_msg }) {
			main.findViewById(tab).performClick();
			moduleOpened(main, "tab " + tab);
		}
	}

	/** The module's first screen (whichever the knowledge base picks) was asked for. */
	private static void moduleOpened(final MainActivity main, String what) throws Exception {
		// Polls for up to 5000 ms because the start follows work off the main thread. Reading
		// getNextStartedActivity consumes the start, so the next click is checked on its own.
		assertTrue(what, MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).getNextStartedActivity() != null;
			}
		}, 5000));
	}

	@Test
	public void storeAsksForLoginAndReplaysTheClick() throws Exception {
		// Binding port 0 and closing the socket gives a port that nothing listens on. Pointing
		// http.proxyPort at it makes the login at start fail, so the home screen opens logged out.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		MainActivity main = MwcqTestHost.pastSplash(Robolectric.buildActivity(MwcqSplashActivity.class).setup().get());
		assertFalse(MwcqApplication.getInstance().getUserInfoStatus());
		// Points the proxy back at the HTTP server, so the login the store cell asks for can
		// succeed.
		System.setProperty("http.proxyPort", String.valueOf(mServers.http.port()));

		cell(main, 6);
		// While logged out, the click shows a progress dialog and starts nothing. The test waits
		// up to 10 s for the dialog to close, after which the logged-in click opens the store URL.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		}, 10000));
		assertTrue(MwcqApplication.getInstance().getUserInfoStatus());
		assertEquals(MwcqGlobalData.GetUrlByModelName("MwcqStore"),
				opened(main, MwcqSysBrowserActivity.class).getStringExtra("strurl"));
	}

	@Test
	public void browserLoadsWalksBackAndFollowsLinks() throws Exception {
		MainActivity main = MwcqTestHost.home();
		cell(main, 6);
		MwcqSysBrowserActivity browser = MwcqTestHost.startedActivity(main);
		WebView web = (WebView) browser.findViewById(R.id.WatchLiveWebView);
		String store = MwcqGlobalData.GetUrlByModelName("MwcqStore");
		String news = "http://www.stub.example/web/news1.html";
		assertEquals(store, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(store); // the engine's part: the page was shown
		// The client is fetched once and fed URLs directly, as the engine would when a link is
		// followed.
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A plain web link is loaded into the same WebView rather than handed to another app.
		client.shouldOverrideUrlLoading(web, news);
		assertEquals(news, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(news);
		// With two history entries, back steps to the store page and onKeyDown returns true to
		// consume the key.
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(store, web.getUrl());

		final List<String> dialed = new ArrayList<String>();
		TelephonyManager.disableServiceHandleCaching(); // the phone service below is looked up, not a cached one
		// A proxy ITelephony binder records the first argument of each dial call and answers every
		// other call with null.
		ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class, (ITelephony) Proxy.newProxyInstance(
				ITelephony.class.getClassLoader(), new Class<?>[] { ITelephony.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("dial"))
							dialed.add((String) args[0]);
						return null;
					}
				}));
		// A tel: link is dialled through the telephony service with the number after the scheme.
		client.shouldOverrideUrlLoading(web, "tel:13800002001");
		assertEquals("[13800002001]", dialed.toString());

		// A mailto: link becomes an ACTION_SEND of type message/rfc822 wrapped in a chooser, with
		// the address as the first EXTRA_EMAIL entry.
		client.shouldOverrideUrlLoading(web, "mailto:wang@clinic.example");
		Intent chooser = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("wang@clinic.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// The custom-scheme link carries semicolon-separated key=value pairs. It must open
		// VideoCamera with the mobile number and the percent-encoded name decoded, while the
		// WebView stays on the news page.
		client.shouldOverrideUrlLoading(web, "mwcq:k=00000000-0000-0000-0000-000000000000;id=00000000-0000-0000-0000-000000000001;"
				+ "name=%E7%8E%8B%E5%BB%BA%E5%9B%BD;mobile=13800002001;");
		Intent camera = opened(browser, VideoCamera.class);
		assertEquals("13800002001", camera.getStringExtra("mobile"));
		assertEquals("王建国", camera.getStringExtra("name"));
		assertEquals(news, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void browserHandsVideoToThePlayerAndBearsNoUrl() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String video = "http://www.stub.example/video/brush.mp4";
		// A video URL is handed to a player as ACTION_VIEW with type video/mp4, and the browser
		// finishes without loading anything.
		MwcqSysBrowserActivity player = Robolectric.buildActivity(MwcqSysBrowserActivity.class,
				new Intent(app, MwcqSysBrowserActivity.class).putExtra("strurl", video)).setup().get();
		Intent play = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals(video, play.getDataString());
		assertTrue(player.isFinishing());
		assertNull(((WebView) player.findViewById(R.id.WatchLiveWebView)).getUrl());

		// A null "strurl" keeps the screen open with nothing loaded.
		MwcqSysBrowserActivity blank = Robolectric.buildActivity(MwcqSysBrowserActivity.class,
				new Intent(app, MwcqSysBrowserActivity.class).putExtra("strurl", (String) null)).setup().get();
		assertFalse(blank.isFinishing());
		assertNull(((WebView) blank.findViewById(R.id.WatchLiveWebView)).getUrl());
	}

	@Test
	public void loginFormOpensHomeMenuAndExit() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn_login).performClick();
		opened(login, MainActivity.class);

		// The menu button opens a popup with three cells: 0 opens wireless settings and closes the
		// popup, 1 shows a single toast, 2 shows the about dialog.
		login.findViewById(R.id.chat_menu_btn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		GridView grid = (GridView) menu.getContentView().findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertFalse(menu.isShowing());
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());

		// The options menu key shows the same PopupWindow instance that the button opened.
		login.openOptionsMenu();
		assertTrue(menu.isShowing());
		grid.performItemClick(null, 1, 1);
		assertEquals(1, ShadowToast.shownToastCount());
		login.findViewById(R.id.chat_menu_btn).performClick();
		grid.performItemClick(null, 2, 2);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog && about.isShowing());
		about.findViewById(R.id.about_btn_cancel).performClick();
		assertFalse(about.isShowing());

		login.findViewById(R.id.login_exit).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitConformDialog && exit.isShowing());
		assertEquals(login.getString(R.string.message), ((TextView) exit.findViewById(R.id.title)).getText().toString());
		assertEquals(login.getString(R.string.exit), ((TextView) exit.findViewById(R.id.message)).getText().toString());
		exit.findViewById(R.id.okbut).performClick();
		// The exit dialog's OK button kills the app's own process, which ShadowProcess records.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void loginAccountDropDownListsItsAccounts() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Puts an account straight into the activity's list field, the map the drop-down reads its
		// rows from.
		login.list.put("1001", "secret");
		View dropDown = login.findViewById(R.id.popupwindow);
		dropDown.performClick();
		assertTrue(login.pop.isShowing());
		ListView rows = (ListView) login.pop.getContentView();
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("1001", ((TextView) row.findViewById(R.id.mwcqaccount)).getText().toString());
		// A second click dismisses the popup and clears pop to null, and a third click builds a
		// new one, so the field is null only while the drop-down is closed.
		dropDown.performClick();
		assertNull(login.pop);
		dropDown.performClick();
		assertTrue(login.pop.isShowing());
	}

	@Test
	public void homeAdaptersFillTheirRows() {
		Context app = RuntimeEnvironment.getApplication();
		ListView parent = new ListView(app);
		ListAdapter grid = new HomeGridAdapter().getAdapter(app);
		// Position 0 of the home grid shows the main_grid_6 label and position 1 the main_grid_3
		// label, so the adapter's order differs from the resource numbering.
		assertEquals(app.getString(R.string.main_grid_6), text(grid.getView(0, null, parent), R.id.text_homeItem));
		assertEquals(app.getString(R.string.main_grid_3), text(grid.getView(1, null, parent), R.id.text_homeItem));

		// The last argument, 1, is the selected position: only that row shows its status mark.
		ConditionSelectAdapter conditions = new ConditionSelectAdapter(app, new ConditionSelectItem[] {
				new ConditionSelectItem(R.drawable.user, "男"), new ConditionSelectItem(ConditionSelectItem.NO_ICON, "女") }, 1);
		View row = conditions.getView(0, null, parent);
		assertEquals("男", text(row, R.id.textview_body_item));
		assertEquals(R.drawable.user, shadowOf(((ImageView) row.findViewById(R.id.imageview_head_item)).getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.imageview_status_item).getVisibility());
		// A passed-in convertView is refilled and returned as is, so views left over from the
		// earlier position must be reset. Here the head icon becomes GONE for NO_ICON and the
		// status mark becomes VISIBLE.
		assertEquals(row, conditions.getView(1, row, parent));
		assertEquals("女", text(row, R.id.textview_body_item));
		assertEquals(View.GONE, row.findViewById(R.id.imageview_head_item).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageview_status_item).getVisibility());

		Map<String, String> group = new HashMap<String, String>();
		group.put("group", "好友");
		ExpandableAdapter tree = new ExpandableAdapter(app, Arrays.asList(group),
				Arrays.<List<Map<String, String>>>asList(Arrays.asList(Collections.singletonMap("child", "张三"))));
		assertEquals("张三", text(tree.getChildView(0, 0, true, null, parent), R.id.name_childItem));
		// setChildCountItem stores the count text shown in group 0's childcount view.
		tree.setChildCountItem("1", 0);
		assertEquals("1", text(tree.getGroupView(0, false, null, parent), R.id.childcount_groupItem));
	}

	/**
	 * Reads the text of the TextView with id inside row; it assumes that view exists and is a
	 * TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsShowsRowsAndTabBarMovesTheHighlight() throws Exception {
		MwcqSysSettig settings = Robolectric.buildActivity(MwcqSysSettig.class).setup().get();
		assertTrue(MwcqTestHost.texts(settings).containsAll(Arrays.asList("我的状态", "修改密码", "高清视频", "主题", "帮助", "关于")));
		// Clicking a tab swaps its icon to the _over drawable and puts the previous tab back to
		// _normal.
		settings.findViewById(R.id.tab_msg).performClick();
		assertEquals(R.drawable.mwcq_tab3_over, icon(settings, R.id.tab_msg));
		settings.findViewById(R.id.tab_group).performClick();
		assertEquals(R.drawable.mwcq_tab3_normal, icon(settings, R.id.tab_msg));
		assertEquals(R.drawable.mwcq_tab4_over, icon(settings, R.id.tab_group));
		assertEquals(4, MwcqUiGlobalData.getTabFocusIndex());
		// A fresh settings screen reads the focus index left by the last click and highlights
		// tab_group again.
		MwcqSysSettig again = Robolectric.buildActivity(MwcqSysSettig.class).setup().get();
		assertEquals(R.drawable.mwcq_tab4_over, icon(again, R.id.tab_group));
	}

	/**
	 * Each tab is a LinearLayout whose first child is the ImageView. The result is the resource id
	 * its drawable was created from.
	 */
	private static int icon(Activity a, int tab) {
		ImageView image = (ImageView) ((LinearLayout) a.findViewById(tab)).getChildAt(0);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void contactListShowsTitleAndFetchedThenStoredContacts() throws Exception {
		MainActivity main = MwcqTestHost.home();
		cell(main, 4);
		MwcqContactListActivity contacts = MwcqTestHost.startedActivity(main);
		assertEquals(title(main, R.string.main_grid_5), contacts.getTitle().toString());
		final ListView list = (ListView) contacts.findViewById(R.id.contact_List);
		// The adapter is set only after the contacts arrive from the server, so the test waits up
		// to 10 s for it.
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		}, 10000));
		assertEquals(17, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString(), list.getAdapter().getItem(0).toString().contains("王建国"));

		main.findViewById(R.id.tab_group).performClick();
		// The second visit asserts without waiting, so the 17 contacts come from what the first
		// visit stored.
		MwcqContactListActivity stored = MwcqTestHost.startedActivity(main);
		ListView again = (ListView) stored.findViewById(R.id.contact_List);
		assertEquals(17, again.getAdapter().getCount());
	}

	@Test
	public void noNetworkDialogOpensWirelessSettings() throws Exception {
		MainActivity main = MwcqTestHost.home();
		// A null active network makes the store cell ask about network settings instead of
		// starting anything.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		cell(main, 6);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.mwcq_str_dlg_title_networksetting), shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's start is posted to the main looper, so the looper is idled before
		// the intent is read.
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}
}
