/*
 * Lists the messages the SMS database reports as read and lets the user act on one through a
 * pop-up grid menu: play its video, forward it to chosen contacts, or delete it. Forwarding checks
 * the network and login first, then opens a contact picker for a result. onActivityResult joins
 * the chosen numbers and hands them, with a title, to MwcqForwardVideoTask. The chosen message is
 * held in currentItem, which is shared by the menu, the delete confirmation and the picker result.
 * Video files are looked up by file name under ImageManager.CAMERA_IMAGE_BUCKET_NAME, not in the
 * stored URL's own directory.
 */
package com.video.inoutbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.video.contact.MwcqContactItem;
import com.video.listener.IMwcqLoginListener;
import com.video.smse00006d3.MwcqGetSmsInfoFromDBTask;
import com.video.smse00006d3.MwcqSMSDatabaseHelper;
import com.video.smse00006d3.MwcqSMSEntity;
import com.video.util.MwcqGlobalData;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.MwcqMultipleChoiceContactActivity;
import com.video.widgete00006d3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvelia.sipua.ui.camera.ImageManager;

public class MwcqInBoxReadedActivity extends Activity implements IMwcqLoginListener {
	List<String> numContents = null;
	ListView smsList = null;
	List<MwcqSMSEntity> smsEntitys = null;
	ArrayAdapter<String> displayStrs = null;
	private ListView ReadedList;
	ReadedListAdapter adapter = null;
	private LinearLayout mProgressBar;
	private GridView mMenuGrid;
	private PopupWindow mPopupWindow;
	/**
	 * Request code for the contact picker; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int GET_CODE = 1;

	/**
	 * Set by the forward and delete menu actions and read later by the delete dialog and
	 * onActivityResult, so it must stay set until those callbacks run.
	 */
	private MwcqSMSEntity currentItem = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mwcq_inoutbox_outbox);
		mProgressBar = (LinearLayout) this
				.findViewById(R.id.loading_indicator);
		mProgressBar.setVisibility(View.INVISIBLE);
		// initData must run before initList, which reads the list that initData fills.
		initData();
		initList();

	}

	private void initList() {
		// With no read messages, no adapter or click listener is installed and adapter stays null.
		if (smsEntitys.size() > 0) {
			adapter = new ReadedListAdapter(this, smsEntitys);
			ReadedList = (ListView) this.findViewById(R.id.outboxlist);
			// A transparent cache colour hint lets the layout background show while the list
			// scrolls.
			ReadedList.setCacheColorHint(0);
			ReadedList.setAdapter(adapter);

			ReadedList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The message is looked up in smsEntitys by its list position.
							MwcqSMSEntity item = smsEntitys.get(position);
							if (item != null) {
								openPopupwin(item);
							}
						}
					});
		}

	}

	private void initData() {
		this.smsEntitys = new ArrayList<MwcqSMSEntity>();
		// A new helper is built on every call, using the database name and version from
		// MwcqGetSmsInfoFromDBTask.
		MwcqSMSDatabaseHelper myHelper = new MwcqSMSDatabaseHelper(this,
				MwcqGetSmsInfoFromDBTask.DB_NAME, null, MwcqGetSmsInfoFromDBTask.VERSION);
		smsEntitys = myHelper.getReadedSMS();
	}

	public int deleteSms(long id) {
		MwcqSMSDatabaseHelper myHelper = new MwcqSMSDatabaseHelper(this,
				MwcqGetSmsInfoFromDBTask.DB_NAME, null, MwcqGetSmsInfoFromDBTask.VERSION);

		// Returns the helper's delete result for the row with this id; deleteVideo ignores that
		// value.
		return myHelper.deleteMwcqSms(id);
	}

	/**
	 * Pairs each name with the image at the same index, so the image array must be at least as
	 * long as the name array or this throws ArrayIndexOutOfBoundsException. The keys itemImage and
	 * itemText map onto item_image and item_text in item_menu.
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> aMap = new HashMap<String, Object>();
			aMap.put("itemImage", imageResourceArray[i]);
			aMap.put("itemText", menuNameArray[i]);
			data.add(aMap);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simpleAdapter;

	}

	/**
	 * Builds a new grid and popup on every call and replaces mPopupWindow. The names and icons are
	 * ordered to match the switch below: 0 is play, 1 is forward, 2 is delete.
	 */
	private void openPopupwin(final MwcqSMSEntity item) {
		String[] mMenu_name_array = {
				getResources().getString(R.string.msgbox_popmenu_play),
				getResources().getString(R.string.msgbox_popmenu_ccsend),
				getResources().getString(R.string.msgbox_popmenu_del) };
		int[] mMenu_image_array = { R.drawable.video, R.drawable.forward,
				R.drawable.remove };
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) inflater.inflate(
				R.layout.gridview_pop, null, true);
		mMenuGrid = (GridView) menuView.findViewById(R.id.gridview);
		mMenuGrid.setAdapter(getMenuAdapter(mMenu_name_array, mMenu_image_array));
		mMenuGrid.requestFocus();
		mMenuGrid.setGravity(Gravity.CENTER);
		mMenuGrid.setVerticalSpacing(10);
		mMenuGrid.setHorizontalSpacing(10);
		mMenuGrid.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));
		// Three columns put all three entries on a single row.
		mMenuGrid.setNumColumns(3);
		// 监听menu选项
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int aSelectedIndex, long id) {
				switch (aSelectedIndex) {
				case 0:
					String url = item.getUrl();
					// Only the file name of the stored URL is kept. For example, a URL ending in
					// /a/b/clip.mp4 opens clip.mp4 inside the camera bucket directory.
					File tmpfileobj = new File(url);
					String fileName = tmpfileobj.getName();
					String path = ImageManager.CAMERA_IMAGE_BUCKET_NAME + "/";
					String videoFile = path + fileName;
					Intent it = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse("file://" + videoFile);
					// The MIME type is always video/mp4, whatever the file's extension.
					it.setDataAndType(uri, "video/mp4");
					startActivity(it);
					break;
				case 1:
					// Stored before any network or login step, so that onActivityResult knows
					// which message to forward.
					currentItem = item;
					// Without a connection only the network prompt appears and the forward stops
					// there; the user must choose forward again.
					if (!MwcqApplication.getInstance().isConnect(
							MwcqInBoxReadedActivity.this)) {
						MwcqApplication.getInstance().askNetConfig(
								MwcqInBoxReadedActivity.this);
					} else {

						// When not logged in, login starts with this activity as its listener, and
						// onLoginResult opens the picker on success.
						if (!hasLogin())
							startLogin(0);
						else
							forwardVideo();
					}

					break;
				case 2:
					currentItem = item;
					deleteVideo();

					break;

				default:
					break;

				}
				// Every choice, including an unknown index, closes the popup once its action has
				// started.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});

		mMenuGrid.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_BACK:
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					break;
				}
				// Returning true for every key means the grid consumes all key events, not only
				// menu and back.
				return true;
			}
		});

		// The popup is focusable, full width and as tall as its grid, so it receives the key
		// events handled above.
		mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
				}

				// Returning false lets the touch continue to normal handling after the dismissal.
				return false;
			}
		});

		// Anchored to the main_layout view, which must exist in the content layout.
		mPopupWindow.showAtLocation((View) findViewById(R.id.main_layout),
				Gravity.CENTER, 0, 0);
		mPopupWindow.update();
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
				}
				return false;
			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful picker result for GET_CODE is handled, so cancelling the picker does
		// nothing.
		if (requestCode == GET_CODE && resultCode == RESULT_OK) {
			ArrayList<MwcqContactItem> array = new ArrayList<MwcqContactItem>();
			array = data.getParcelableArrayListExtra("GET_CONTACT");
			String receiveNumbers = "";
			// Joins the mobile numbers with commas: contacts 111 and 222 give "111,222,", and the
			// trailing comma is cut below. An empty selection leaves an empty string, and
			// substring(0, -1) then throws.
			for (MwcqContactItem item : array) {
				System.out.println(item);
				receiveNumbers += item.getMobileNumber() + ",";
			}
			receiveNumbers = receiveNumbers.substring(0,
					receiveNumbers.length() - 1);
			System.out.println(receiveNumbers);
			File file = new File(currentItem.getUrl());
			String filename = file.getName();
			// Removes the last four characters, which strips a four-character extension: clip.mp4
			// becomes clip. A name shorter than four characters throws.
			filename = filename.substring(0, filename.length() - 4);
			MwcqForwardVideoTask forward = new MwcqForwardVideoTask();
			String title;
			// The title is the nickname, or the user id when the nickname is empty, followed by
			// the msgbox_voide_title_end string.
			if (MwcqGlobalData.getUserInfo().getNickName().isEmpty())
				title = MwcqGlobalData.getUserInfo().getUserId()
						+ this.getResources().getString(
								R.string.msgbox_voide_title_end);
			else
				title = MwcqGlobalData.getUserInfo().getNickName()
						+ this.getResources().getString(
								R.string.msgbox_voide_title_end);

			// setData must come before execute(), because the task's onPreExecute reads the
			// context.
			forward.setData(this, title, receiveNumbers, filename);
			forward.execute();

		}
	}

	/**
	 * Asks for confirmation, showing currentItem's title in the message. The negative button only
	 * closes the dialog.
	 */
	protected void deleteVideo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.msgbox_del_dialog_title_begin)
				+ currentItem.getTitle()
				+ getResources().getString(R.string.msgbox_del_dialog_title_end));
		builder.setTitle(getResources().getString(
				R.string.msgbox_del_dialog_title));
		builder.setPositiveButton(
				getResources().getString(R.string.msgbox_del_dialog_del),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (currentItem != null) {

							// The database row is always deleted. Deleting the file and updating
							// the list below run only if the file exists under the camera bucket.
							deleteSms(currentItem.getId());
							String url = currentItem.getUrl();
							File tmpfileobj = new File(url);
							String fileName = tmpfileobj.getName();
							String path = ImageManager.CAMERA_IMAGE_BUCKET_NAME
									+ "/";
							String videoFile = path + fileName;
							File file = new File(videoFile);
							if (file.exists()) {
								file.delete();
								adapter.remove(currentItem);
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.msgbox_del_dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}

	/**
	 * Called through IMwcqLoginListener after startLogin. A result of 0 opens the contact picker,
	 * and any other result does nothing.
	 */
	public void onLoginResult(int aResult) {
		if (aResult == 0)
			forwardVideo();

	}

	private void forwardVideo() {
		Intent intent = new Intent(this, MwcqMultipleChoiceContactActivity.class);
		this.startActivityForResult(intent, GET_CODE);
	}

	/**
	 * Login state comes from the application's stored user-info status.
	 */
	public boolean hasLogin() {
		return MwcqApplication.getInstance().getUserInfoStatus();
	}

	/**
	 * Registers this activity as the login listener before starting login, so that onLoginResult
	 * receives the outcome.
	 */
	public void startLogin(int aType) {
		MwcqApplication.getInstance().setMwcqLoginListener(this);
		MwcqApplication.getInstance().startLogin(aType);
	}

}
