/*
 * Robolectric tests for the list screens: dentists, messenger contacts, the message box, the phone
 * contact picker, the search panels and the best-video categories. They drive each screen with
 * taps, drags and typed text against servers from StubServers, and mServers.data supplies the rows
 * each list is expected to draw. Helpers imitate the user (tap, tapPopup, scrollToEnd, check) or
 * read what lists draw (rows, waitForRows). homeLoggedOut starts the app with the login command
 * refused, so the screens' on-demand login can be tested. Server commands swapped for failing ones
 * are always put back. tearDown resets the static tab focus index that some tests change.
 */
package com.video.widgete00006d3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.video.bestvideo.MwcqBestVideoDetailActivity;
import com.video.bestvideo.MwcqBestVideoTypeListActivity;
import com.video.contact.MwcqContactItem;
import com.video.inoutbox.MwcqInBoxTabsActivity;
import com.video.inoutbox.MwcqInOutBoxData;
import com.video.inoutbox.MwcqInOutBoxDataManager;
import com.video.inoutbox.MwcqOutBoxTabsActivity;
import com.video.medicalprofession.MwcqMedicalItem;
import com.video.util.MwcqGlobalData;
import com.video.util.MwcqModelItem;
import com.video.util.MwcqUiGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.InterfaceServer;
import stubserver.StubData.Rec;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MwcqListsTest {
	/**
	 * Started for each test in setUp. Tests read its data to build expected rows and swap its
	 * commands to force failures.
	 */
	private StubServers mServers;

	/** Stand-in for the host's contacts provider: phone rows in sort_key order, columns as asked. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * The column order of every entry in ROWS; query maps requested column names to positions
		 * here.
		 */
		static final String[] COLUMNS = { "_id", "display_name", "data1", "sort_key" };
		/**
		 * Ordered by sort_key, which is the order the picker is expected to list them. One number
		 * carries a +86 prefix, and the picker is expected to show it without the prefix.
		 */
		static final String[][] ROWS = { { "2", "李娜", "13900139002", "li na" }, { "5", "刘强", "18600186005", "liu qiang" },
				{ "3", "王芳", "13700137003", "wang fang" }, { "1", "张伟", "+8613800138001", "zhang wei" },
				{ "4", "张敏", "15800158004", "zhang min" } };

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores selection, args and sortOrder and returns every row, with exactly the requested
		 * columns in the requested order. Each projected name must be in COLUMNS: indexOf would
		 * return -1 and the array read would throw.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] row : rows()) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = row[Arrays.asList(COLUMNS).indexOf(projection[i])];
				c.addRow(values);
			}
			return c;
		}

		/** The phone rows, columns as in COLUMNS. */
		protected String[][] rows() {
			return ROWS;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are not supported: insert returns null, and delete and update report zero rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		mServers = StubServers.start();
	}

	@After
	public void tearDown() {
		mServers.stop();
		// searchPanelsStepBackAndATabCloses leaves the static focus index at 3, so every test ends
		// by putting it back to 1.
		MwcqUiGlobalData.setTabFocusIndex(1);
	}

	/** The app's start while the stand-in refuses the device login; the login works again once home shows. */
	private MainActivity homeLoggedOut() throws Exception {
		final int[] refused = { 0 };
		// command returns the handler it replaces, kept in login so the real login can be restored
		// once home shows.
		InterfaceServer.Command login = mServers.http.command("userlogin", new InterfaceServer.Command() {
			public String answer(Map<String, String> q) {
				refused[0]++;
				throw new IllegalStateException("login refused");
			}
		});
		Activity next = Robolectric.buildActivity(MwcqSplashActivity.class).setup().get();
		// Waits up to 5 s until the splash screen's login has been refused at least once.
		MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return refused[0] > 0;
			}
		}, 5000);
		// Advances the clock by 1100 ms so the splash screen moves on to its next screen.
		MwcqTestHost.idleFor(1100);
		next = MwcqTestHost.startedActivity(next);
		// When the splash screen leads to the guide pages, clicking the flipper until the guide
		// finishes reaches the home screen.
		if (next instanceof MwcqGuidePagesActivity) {
			View flipper = next.findViewById(R.id.ViewFlipper01);
			while (!next.isFinishing())
				flipper.performClick();
			next = MwcqTestHost.startedActivity(next);
		}
		// Restores the real login so the logins the list screens ask for later can succeed.
		mServers.http.command("userlogin", login);
		assertFalse(MwcqApplication.getInstance().getUserInfoStatus());
		return (MainActivity) next;
	}

	/** The user taps the item at position of an adapter view (a grid cell or a list row). */
	static void tap(AdapterView<?> v, int position) {
		// Only a row that is laid out has a child view. The child index is the position minus the
		// first visible position, for example 12 - 8 = 4.
		View item = v.getChildAt(position - v.getFirstVisiblePosition());
		v.performItemClick(item, position, v.getItemIdAtPosition(position));
		// Idles the main looper so work the click posted, such as a popup or a start, has run
		// before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	/** The user taps a cell of the popup menu the activity shows last. */
	static void tapPopup(int cell) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup must be showing before the tap and closed after it, so a cell that left it
		// open fails here.
		assertTrue(popup.isShowing());
		tap((GridView) popup.getContentView().findViewById(R.id.gridview), cell);
		assertFalse(popup.isShowing());
	}

	/** The user drags the list to its end and lets it come to rest there. */
	static void scrollToEnd(ListView list) {
		// Selecting the last row scrolls the list to its end before the drag.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		// Drags 200 px upward from the middle and lifts the finger a second later; with a 400 px
		// tall list the finger moves from y 200 to y 0. The list then comes to rest at its end,
		// which is when the screens ask for their next page.
		int x = list.getWidth() / 2, y = list.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 200, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The server fails the page a drag asks for: the user is told, and the next drag may ask for it again. */
	private void failNextPage(Activity screen, ListView rows, String command) {
		// The failing handler makes the server fail the request. The previous handler is kept so
		// it can be restored once the toast has been seen.
		InterfaceServer.Command answer = mServers.http.command(command, new InterfaceServer.Command() {
			public String answer(Map<String, String> q) {
				throw new IllegalStateException(command + " down");
			}
		});
		scrollToEnd(rows);
		assertEquals(screen.getString(R.string.mwcq_str_network_error_1), ShadowToast.getTextOfLatestToast());
		mServers.http.command(command, answer);
	}

	/** The texts of the rows a list holds (each row as the list draws it), footer rows left out. */
	static List<String> rows(ListView list, int textId) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Builds each row afresh with a null convertView, so it reads what the adapter would draw
		// and not recycled views. A missing adapter gives an empty list.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView t = (TextView) a.getView(i, null, list).findViewById(textId);
			// Footer rows have no view with textId and are skipped here.
			if (t != null)
				out.add(t.getText().toString());
		}
		return out;
	}

	static void waitForRows(final ListView list, final int textId, final int count) throws Exception {
		// Waits up to 8 s for at least count rows without failing on timeout, so the caller's own
		// assertEquals reports a short list.
		MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list, textId).size() >= count;
			}
		}, 8000);
		// Gives work still posted after the rows appear 100 ms to finish.
		MwcqTestHost.idleFor(100);
	}

	/** The members the stand-in lists for the dentist screen's request (group 1, identity 3, online). */
	private List<Rec> dentists() {
		List<Rec> out = new ArrayList<Rec>();
		// Keeps the server's order, so index i here is row i of the list.
		for (Rec u : mServers.data.users())
			if (u.get("group").equals("1") && u.get("identity").equals("3") && u.get("online").equals("1"))
				out.add(u);
		return out;
	}

	static List<String> values(List<Rec> recs, String key) {
		List<String> out = new ArrayList<String>();
		for (Rec r : recs)
			out.add(r.get(key));
		return out;
	}

	/** Waits until the activity has asked Android to start another one (after a login, say). */
	static Intent waitForStart(final Activity from) throws Exception {
		MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		}, 5000);
		return shadowOf(from).getNextStartedActivity();
	}

	/** The network settings question the app asks while there is no network. */
	static void assertAsksForNetwork(Activity a) {
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(a.getString(R.string.mwcq_str_dlg_content_networksetting),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing may have been started while the question is shown.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static void setNetwork(NetworkInfo info) {
		// A null info means no active network, so the screens ask for network settings.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	private static NetworkInfo network() {
		// Read before setNetwork(null) so the test can restore the same network afterwards.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	@Test
	public void dentistListLogsInPagesThroughTheGroupAndItsPopupActs() throws Exception {
		MainActivity main = homeLoggedOut();
		tap((GridView) main.findViewById(R.id.home), 3);
		MwcqDentistListActivity list = MwcqTestHost.startedActivity(main);
		assertEquals("VideoChat - 视频呼叫", list.getTitle().toString());
		ListView rows = (ListView) list.findViewById(R.id.listview_roomlist);
		List<Rec> group = dentists();
		List<String> all = values(group, "nickname");
		assertTrue(all.size() > 16);
		// The first page holds 8 rows, and showing it logs the user in on demand.
		waitForRows(rows, R.id.room_list_text, 8);
		assertTrue(MwcqApplication.getInstance().getUserInfoStatus());
		assertEquals(all.subList(0, 8), rows(rows, R.id.room_list_text));
		// One footer row stays while more pages remain.
		assertEquals(1, rows.getFooterViewsCount());
		// After one failed page, two more drags load pages two and three, 24 rows at most. all
		// must fit in them, and the footer then goes.
		failNextPage(list, rows, "groupmembers");
		for (int page = 1; page < 3; page++)
			scrollToEnd(rows);
		assertEquals(all, rows(rows, R.id.room_list_text));
		assertEquals(values(group, "listhint"), rows(rows, R.id.room_list_text2));
		assertEquals(0, rows.getFooterViewsCount());

		// The popup cells act on the tapped row: 0 starts a video call with its name and id, 2
		// dials its mobile number, 3 opens an SMS to it.
		tap(rows, 0);
		tapPopup(0);
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(MwcqDentistP2PActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(all.get(0), call.getStringExtra("username"));
		assertEquals(group.get(0).get("userid"), call.getStringExtra("userid"));
		tap(rows, 1);
		tapPopup(2);
		Intent phone = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, phone.getAction());
		assertEquals("tel:" + group.get(1).get("mobile"), phone.getDataString());
		tap(rows, 1);
		tapPopup(3);
		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + group.get(1).get("mobile"), sms.getDataString());

		// the first page is stored: a second visit shows it while the server's group has changed
		mServers.data.section("users").remove(group.get(0));
		tap((GridView) main.findViewById(R.id.home), 3);
		list = MwcqTestHost.startedActivity(main);
		rows = (ListView) list.findViewById(R.id.listview_roomlist);
		waitForRows(rows, R.id.room_list_text, 8);
		assertEquals(all.subList(0, 8), rows(rows, R.id.room_list_text));
		// a drag loads the server's first page in place of the stored one
		scrollToEnd(rows);
		// With the first member gone from the server, its first page of 8 starts at the old second
		// member.
		assertEquals(all.subList(1, 9), rows(rows, R.id.room_list_text));
	}

	@Test
	public void dentistVideoCallChecksNetworkThenLogsIn() throws Exception {
		Rec first = dentists().get(0);
		MwcqMedicalItem stored = new MwcqMedicalItem();
		stored.setId(first.get("userid"));
		stored.setName(first.get("nickname"));
		stored.setMobileNumber(first.get("mobile"));
		stored.setListhint(first.get("listhint"));
		// Seeds the dentist database with one stored member, so the list shows a row before any
		// login.
		new MwcqDentistsDataBase(RuntimeEnvironment.getApplication(), MwcqDentistListActivity.DB_NAME, null,
				MwcqDentistListActivity.VERSION).insertMedicalItems(Arrays.asList(stored));
		MainActivity main = homeLoggedOut();
		tap((GridView) main.findViewById(R.id.home), 3);
		MwcqDentistListActivity list = MwcqTestHost.startedActivity(main);
		ListView rows = (ListView) list.findViewById(R.id.listview_roomlist);
		waitForRows(rows, R.id.room_list_text, 1);
		assertEquals(Arrays.asList(first.get("nickname")), rows(rows, R.id.room_list_text));
		assertFalse(MwcqApplication.getInstance().getUserInfoStatus());

		NetworkInfo net = network();
		// Without a network the call asks for network settings and stays logged out. With the
		// network back, the same call logs in and then starts.
		setNetwork(null);
		tap(rows, 0);
		tapPopup(0);
		assertAsksForNetwork(list);
		setNetwork(net);
		tap(rows, 0);
		tapPopup(0);
		Intent call = waitForStart(list);
		assertTrue(MwcqApplication.getInstance().getUserInfoStatus());
		assertEquals(MwcqDentistP2PActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(first.get("nickname"), call.getStringExtra("username"));
		assertEquals(first.get("userid"), call.getStringExtra("userid"));
	}

	@Test
	public void msnListPagesThroughTheContactsAndLeavesWords() throws Exception {
		MwcqTestHost.home();
		MwcqMsnListActivity msn = Robolectric.buildActivity(MwcqMsnListActivity.class).setup().get();
		ListView rows = (ListView) msn.findViewById(R.id.listview_roomlist);
		List<Rec> contacts = mServers.data.section("msn");
		List<String> all = values(contacts, "msn_nick_name");
		// Pages of 20 rows need three pages to show more than 40 contacts.
		assertTrue(all.size() > 40);
		waitForRows(rows, R.id.room_list_text, 20);
		assertEquals(all.subList(0, 20), rows(rows, R.id.room_list_text));
		failNextPage(msn, rows, "msncontactlist");
		for (int page = 1; page < 3; page++)
			scrollToEnd(rows);
		assertEquals(all, rows(rows, R.id.room_list_text));
		assertEquals(values(contacts, "msn_account"), rows(rows, R.id.room_list_text2));

		// The popup cells set shared state on the core before starting the record screen: cell 0
		// records a leave-word with the flag set, cell 1 clears the flag.
		MwcqCore core = MwcqApplication.getInstance().getMwcqCore();
		tap(rows, 0);
		tapPopup(0);
		assertEquals(MwcqAvRecordActivity.class.getName(), shadowOf(msn).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MwcqCore.TCoreType.EFromLeaveWord, core.GetFromType());
		assertEquals("203.0.113.10", core.getChatRoomIP());
		assertEquals(5570, core.getChatRoomPort());
		assertEquals(all.get(0), core.getSecretFriendName());
		assertEquals(contacts.get(0).get("msn_account"), core.getSecretFriendID());
		assertTrue(core.videoLeaveWordFlag);
		tap(rows, 1);
		tapPopup(1);
		assertEquals(MwcqAvRecordActivity.class.getName(), shadowOf(msn).getNextStartedActivity().getComponent().getClassName());
		assertEquals(all.get(1), core.getSecretFriendName());
		assertEquals(contacts.get(1).get("msn_account"), core.getSecretFriendID());
		assertFalse(core.videoLeaveWordFlag);
		// a recording server address without its port: no record screen, the user is told
		MwcqModelItem recServer = new MwcqModelItem();
		// A recording server address that ends in a colon without a port makes cell 0 start
		// nothing and show the network error toast.
		recServer.setName("MwcqRECVideoDomain");
		recServer.setUrl("http://203.0.113.10:");
		MwcqGlobalData.AddModelItem(recServer);
		tap(rows, 0);
		tapPopup(0);
		assertNull(shadowOf(msn).getNextStartedActivity());
		assertEquals(msn.getString(R.string.mwcq_str_network_error_1), ShadowToast.getTextOfLatestToast());
		// MwcqGlobalData is static, so the server's real address is put back for later tests.
		recServer.setUrl(mServers.data.moduleUrl("MwcqRECVideoDomain"));
		MwcqGlobalData.AddModelItem(recServer);
	}

	@Test
	public void messageBoxBadgesUnsentItemsAndOpensEachBox() throws Exception {
		// Each entry is id, file name and type. Send flag "1" marks them unsent, and the screen's
		// toast counts all three.
		String[][] unsent = { { "1", "a.mp4", "2" }, { "2", "b.mp4", "2" }, { "3", "c.jpg", "4" } };
		for (String[] u : unsent) {
			MwcqInOutBoxData d = new MwcqInOutBoxData();
			d.setId(Integer.parseInt(u[0]));
			d.setFilename(u[1]);
			d.setType(u[2]);
			d.setSendflag("1");
			d.setDate("2024-01-10 08:00:00");
			MwcqInOutBoxDataManager.saveSendVideo(d);
		}
		MainActivity main = homeLoggedOut();
		tap((GridView) main.findViewById(R.id.home), 7);
		MwcqMessageBoxActivity box = MwcqTestHost.startedActivity(main);
		assertEquals("您有3条视频或图片未发送", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) box.findViewById(R.id.home);
		assertEquals(5, grid.getChildCount());
		int[] plain = { R.drawable.info_grid_1, R.drawable.info_grid_5, R.drawable.info_grid_3, R.drawable.info_grid_2,
				R.drawable.info_grid_4 };
		// the outbox videos and pictures show a drawn badge, the other cells their plain icon
		for (int i = 0; i < 5; i++) {
			Drawable icon = ((ImageView) grid.getChildAt(i).findViewById(R.id.icon_homeItem)).getDrawable();
			// A badge drawn in code has no resource, so the shadow reports -1 for the first two
			// cells. The others must show their resource icons.
			assertEquals(i < 2 ? -1 : plain[i], shadowOf(icon).getCreatedFromResId());
		}

		// The expected "type" extra per cell: cell 2 opens the inbox without a type, and cell 3 is
		// the web inbox tested below.
		String[] types = { "leavevideo", "pic", null, null, "offVideo" };
		for (int i : new int[] { 0, 1, 2, 4 }) {
			tap(grid, i);
			Intent open = shadowOf(box).getNextStartedActivity();
			assertEquals((i == 2 ? MwcqInBoxTabsActivity.class : MwcqOutBoxTabsActivity.class).getName(),
					open.getComponent().getClassName());
			assertEquals(types[i], open.getStringExtra("type"));
		}

		NetworkInfo net = network();
		setNetwork(null);
		tap(grid, 3);
		assertAsksForNetwork(box);
		setNetwork(net);
		// The web inbox needs a network and a login; once both hold it opens the MwcqInBoxMsg
		// address in the browser.
		tap(grid, 3);
		Intent web = waitForStart(box);
		assertTrue(MwcqApplication.getInstance().getUserInfoStatus());
		assertEquals(MwcqSysBrowserActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(mServers.data.moduleUrl("MwcqInBoxMsg"), web.getStringExtra("strurl"));
	}

	@Test
	public void contactPickerFiltersAndReturnsTheCheckedContacts() throws Exception {
		MwcqTestHost.home();
		// Registers PhoneContacts under the contacts authority, so the picker's queries reach its
		// rows.
		Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
		Intent forward = new Intent(RuntimeEnvironment.getApplication(), MwcqMultipleChoiceContactActivity.class);
		MwcqMultipleChoiceContactActivity picker = Robolectric.buildActivity(MwcqMultipleChoiceContactActivity.class, forward).setup().get();
		ListView rows = (ListView) picker.findViewById(R.id.multlist);
		EditText search = (EditText) picker.findViewById(R.id.edittext_input_contact);
		waitForRows(rows, R.id.first_list_text, 5);
		assertEquals(Arrays.asList("李娜", "刘强", "王芳", "张伟", "张敏"), rows(rows, R.id.first_list_text));
		assertEquals(Arrays.asList("13900139002", "18600186005", "13700137003", "13800138001", "15800158004"),
				rows(rows, R.id.second_list_text));
		// The filter matches names and numbers: "0186" is found only in the second row's number.
		search.setText("王");
		assertEquals(Arrays.asList("王芳"), rows(rows, R.id.first_list_text));
		search.setText("0186");
		assertEquals(Arrays.asList("刘强"), rows(rows, R.id.first_list_text));
		search.setText("");
		assertEquals(5, rows(rows, R.id.first_list_text).size());

		// Only the row checked in the current filtered list, id 4, comes back in the result.
		check(rows, 3);
		search.setText("zhang");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("张伟", "张敏"), rows(rows, R.id.first_list_text));
		check(rows, 1);
		picker.findViewById(R.id.okbtn).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		ArrayList<MwcqContactItem> got = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("GET_CONTACT");
		assertEquals(1, got.size());
		assertEquals("张敏", got.get(0).getName());
		assertEquals("15800158004", got.get(0).getMobileNumber());
		assertEquals("4", got.get(0).getId());

		picker = Robolectric.buildActivity(MwcqMultipleChoiceContactActivity.class, forward).setup().get();
		rows = (ListView) picker.findViewById(R.id.multlist);
		waitForRows(rows, R.id.first_list_text, 5);
		check(rows, 0);
		picker.findViewById(R.id.cancelbtn).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		// Cancel returns RESULT_CANCELED with a result intent that carries no extras.
		assertNull(shadowOf(picker).getResultIntent().getExtras());
	}

	/** The user ticks the check box of a shown row. */
	static void check(ListView list, int position) {
		// Idles first so the rows are laid out. It then clicks every CheckBox the row holds.
		ShadowLooper.idleMainLooper();
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		for (int i = 0; i < row.getChildCount(); i++)
			if (row.getChildAt(i) instanceof CheckBox)
				row.getChildAt(i).performClick();
	}

	@Test
	public void searchPanelsStepBackAndATabCloses() throws Exception {
		MwcqSearchActivity search = Robolectric.buildActivity(MwcqSearchActivity.class).setup().get();
		ViewFlipper panels = (ViewFlipper) search.findViewById(R.id.panelswitch);
		ListView provinces = (ListView) search.findViewById(R.id.listview_condition_3rdpage);
		assertEquals(Arrays.asList("北京", "上海", "浙江", "广东", "四川"), rows(provinces, R.id.text_body_item));
		// the first province shows the selected mark, the others hide it
		for (int i = 0; i < 2; i++)
			assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE,
					provinces.getAdapter().getView(i, null, provinces).findViewById(R.id.image_status_item).getVisibility());
		// Panel indices: 0 is the start, 2 the search conditions, 3 provinces, 1 the city or
		// gender choice. Back steps toward 2 and then 0, and does not finish the screen there.
		assertEquals(0, panels.getDisplayedChild());
		search.findViewById(R.id.condition_search_item).performClick();
		assertEquals(2, panels.getDisplayedChild());
		search.findViewById(R.id.relativelayout_province_item).performClick();
		assertEquals(3, panels.getDisplayedChild());
		search.onBackPressed();
		assertEquals(2, panels.getDisplayedChild());
		search.findViewById(R.id.relativelayout_city_item).performClick();
		assertEquals(1, panels.getDisplayedChild());
		search.onBackPressed();
		assertEquals(2, panels.getDisplayedChild());
		search.findViewById(R.id.relativelayout_gender_item).performClick();
		assertEquals(1, panels.getDisplayedChild());
		search.onBackPressed();
		assertEquals(2, panels.getDisplayedChild());
		search.onBackPressed();
		assertEquals(0, panels.getDisplayedChild());
		assertFalse(search.isFinishing());

		// tab_home leaves the screen open. tab_msg stores focus index 3 and finishes it.
		search.findViewById(R.id.tab_home).performClick();
		assertFalse(search.isFinishing());
		search.findViewById(R.id.tab_msg).performClick();
		assertEquals(3, MwcqUiGlobalData.getTabFocusIndex());
		assertTrue(search.isFinishing());
	}

	@Test
	public void bestVideoCategoriesOpenTheirVideosPageByPage() throws Exception {
		MwcqTestHost.home();
		ActivityController<MwcqBestVideoTypeListActivity> types = Robolectric.buildActivity(MwcqBestVideoTypeListActivity.class).setup();
		ListView typeRows = (ListView) types.get().findViewById(R.id.listview_roomlist);
		List<Rec> all = mServers.data.section("bestvideo");
		waitForRows(typeRows, R.id.room_list_text, all.size());
		assertEquals(values(all, "name"), rows(typeRows, R.id.room_list_text));

		// The tapped category's id travels to the detail screen as the int extra "typeid".
		tap(typeRows, 3);
		MwcqBestVideoDetailActivity detail = MwcqTestHost.startedActivity(types.get());
		assertEquals(Integer.parseInt(all.get(3).get("id")), detail.getIntent().getIntExtra("typeid", 0));
		List<String> videos = values(all.get(3).kids, "name");
		assertTrue(videos.size() > 20);
		ListView rows = (ListView) detail.findViewById(R.id.listview_roomlist);
		waitForRows(rows, R.id.room_list_text, 20);
		assertEquals(videos.subList(0, 20), rows(rows, R.id.room_list_text));
		// each video keeps the id and count the server gave it
		com.video.bestvideo.MwcqBestVideoItem second = com.video.bestvideo.MwcqBestVideos.getBestVideos().get(1);
		assertEquals(all.get(3).kids.get(1).get("id") + " " + all.get(3).kids.get(1).get("count"),
				second.getId() + " " + second.getCount());
		// One drag loads the rest of the videos. A second drag finds nothing more, shows the
		// network error toast and leaves the rows unchanged.
		scrollToEnd(rows);
		assertEquals(videos, rows(rows, R.id.room_list_text));
		scrollToEnd(rows);
		assertEquals(videos, rows(rows, R.id.room_list_text));
		assertEquals(detail.getString(R.string.mwcq_str_network_error_1), ShadowToast.getTextOfLatestToast());
		// Position 20 is the first row of the second page; it is played with ACTION_VIEW and type
		// video/mp4.
		tap(rows, 20);
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(all.get(3).kids.get(20).get("url"), play.getDataString());
		assertEquals("video/mp4", play.getType());

		// a screen destroyed while its categories load takes its dialog with it, and the next one lists them once
		types.pause().stop().destroy();
		// Created and destroyed at once, before its load ends. The extra second lets that
		// abandoned load finish before the next screen lists the categories.
		Robolectric.buildActivity(MwcqBestVideoTypeListActivity.class).create().destroy();
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		MwcqTestHost.idleFor(1000);
		types = Robolectric.buildActivity(MwcqBestVideoTypeListActivity.class).setup();
		typeRows = (ListView) types.get().findViewById(R.id.listview_roomlist);
		waitForRows(typeRows, R.id.room_list_text, all.size());
		assertEquals(values(all, "name"), rows(typeRows, R.id.room_list_text));

		// no categories at all: the worker thread's "no data" message reaches the screen
		types.pause().stop().destroy();
		// all is the server's category list, so clearing it leaves nothing to serve. Resetting the
		// toasts lets the wait see only a new toast.
		all.clear();
		ShadowToast.reset();
		types = Robolectric.buildActivity(MwcqBestVideoTypeListActivity.class).setup();
		MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		}, 5000);
		assertEquals(types.get().getString(R.string.mwcq_str_network_error_1), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows((ListView) types.get().findViewById(R.id.listview_roomlist), R.id.room_list_text).size());
	}
}
