/*
 * Shows the sent outbox items of the kind named by the "type" extra and opens a popup grid menu on
 * each tap to open or play, resend, forward or delete the item. The menu records the tapped item
 * in currentItem, which the confirmation dialogs, onActivityResult and the login callback read
 * later. Resend and forward first check the network and the login state; without a login, this
 * activity registers as login listener and onLoginResult carries on. Forwarding opens a
 * multi-choice contact picker whose result starts a forward task. Resending starts the same task
 * with the receivers and title read from the item's txt record.
 */
package com.video.inoutbox;

import android.app.Activity;
import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.video.contact.MwcqContactItem;
import com.video.listener.IMwcqLoginListener;
import com.video.util.MwcqGlobalData;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.MwcqMultipleChoiceContactActivity;
import com.video.widgete00006d3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MwcqSendedVideoActivity extends Activity implements
		IMwcqLoginListener {

	private static final int MESSAGETYPE_01 = 1;
	/**
	 * Request code used both for the contact picker and for startLogin; onActivityResult only acts
	 * on results carrying it.
	 */
	private static final int GET_CODE = 0;

	public String type;

	/**
	 * Rows loaded by initData for the current type; the list adapter is built on this same list,
	 * so a list position indexes it directly.
	 */
	List<MwcqInOutBoxData> array = null;

	private SendListAdapter adapter = null;

	public ListView sendList = null;

	/**
	 * Item picked in the popup menu; it must be set before the delete or resend dialogs,
	 * onActivityResult or onLoginResult run, since each of them reads it.
	 */
	private MwcqInOutBoxData currentItem = null;

	// Grid_menu
	private GridView mMenuGrid;

	private LinearLayout mProgressBar;

	/**
	 * Recreated on every openPopupwin call; the grid's click and key handlers dismiss the latest
	 * one.
	 */
	private PopupWindow mPopupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mwcq_inoutbox_outbox);
		mProgressBar = (LinearLayout) findViewById(R.id.loading_indicator);
		mProgressBar.setVisibility(View.INVISIBLE);
		// type has to be present: initData and the menu code call type.equals on it, so a null
		// extra throws NullPointerException.
		type = this.getIntent().getStringExtra("type");
		this.initData();
		this.initList();
	}

	private void initList() {
		// With no rows, neither the adapter nor the click listener is set, so adapter stays null
		// and taps do nothing.
		if (array.size() > 0) {
			if (adapter != null) {
				adapter = null;
			}
			adapter = new SendListAdapter(this, array, type);
			sendList = null;
			sendList = (ListView) findViewById(R.id.outboxlist);
			sendList.setCacheColorHint(0);
			sendList.setAdapter(adapter);
			sendList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MwcqInOutBoxData item = array.get(position);
					openPopupwin(item);
				}
			});
		}
	}

	private void initData() {
		array = null;
		// Starts from an empty list so that a type matching none of the three branches leaves
		// array empty rather than null, and initList then skips its setup.
		array = new ArrayList<MwcqInOutBoxData>();
		if (type.equals("leavevideo")) {
			array = MwcqInOutBoxDataManager.getOutBoxBySendState("2");
		}
		if (type.equals("offVideo")) {
			array = MwcqInOutBoxDataManager.getOutBoxBySendStateForOffVideo("2");
		}
		if (type.equals("pic")) {
			array = MwcqInOutBoxDataManager.getOutBoxBySendStateForPic("2");
		}
	}

	/**
	 * Pairs names and image ids by index into maps keyed "itemImage" and "itemText", bound to the
	 * cell's image and text views; the image array must be at least as long as the name array,
	 * e.g. three names give three cells.
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data,
				R.layout.item_menu,
				new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simpleAdapter;
	}

	/**
	 * Menus differ by type: "pic" shows open picture, forward, delete; "leavevideo" shows play,
	 * resend, forward, delete; "offVideo" shows play, forward, delete. Because of this, a grid
	 * position means different actions depending on type.
	 */
	private void openPopupwin(final MwcqInOutBoxData item) {
		int[] mMenu_image_array = {R.drawable.video,
				R.drawable.forward,R.drawable.remove};

		String[] mMenu_name_array = {
				getResources()
						.getString(R.string.msgbox_popmenu_play),
				getResources().getString(
						R.string.msgbox_popmenu_ccsend),
				getResources().getString(R.string.msgbox_popmenu_del) };

		int[] mMenu_image_array_leavevideo = {R.drawable.video,R.drawable.resend,
				R.drawable.forward,R.drawable.remove};

		String[] mMenu_name_array_leavevideo = {
				getResources()
						.getString(R.string.msgbox_popmenu_play),
				getResources().getString(
						R.string.msgbox_popmenu_resend),
				getResources().getString(R.string.msgbox_popmenu_ccsend),
				getResources().getString(R.string.msgbox_popmenu_del) };

		int[] mMenu_image_array_pic = { R.drawable.openpic,
				R.drawable.forward,R.drawable.remove};

		String[] mMenu_name_array_pic = {
				getResources()
						.getString(R.string.msgbox_popmenu_openpic),
				getResources().getString(
						R.string.msgbox_popmenu_ccsend),
				getResources().getString(R.string.msgbox_popmenu_del) };

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.gridview_pop,
				null, true);
		mMenuGrid = (GridView) menuView.findViewById(R.id.gridview);
		// A type other than these three leaves the grid without an adapter.
		if(type.equals("pic")){
			mMenuGrid.setAdapter(getMenuAdapter(mMenu_name_array_pic,
					mMenu_image_array_pic));
		}
		if(type.equals("leavevideo")){
			mMenuGrid.setAdapter(getMenuAdapter(mMenu_name_array_leavevideo,
					mMenu_image_array_leavevideo));
		}
		if(type.equals("offVideo")){
			mMenuGrid.setAdapter(getMenuAdapter(mMenu_name_array,
					mMenu_image_array));
		}

		/* 取得Grid焦点 */
		mMenuGrid.requestFocus();

		/* 设置Grid的各个属性 */
		mMenuGrid.setGravity(Gravity.CENTER);
		mMenuGrid.setVerticalSpacing(10);
		mMenuGrid.setHorizontalSpacing(10);
		mMenuGrid
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		// The column count matches the entry count, so every entry fits on one row: 4 for
		// "leavevideo", 3 otherwise.
		if(type.equals("leavevideo")){
			mMenuGrid.setNumColumns(4);
		}else{
			mMenuGrid.setNumColumns(3);
		}

		/*
		 * 设置事件响应:
		 */
		mMenuGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int aSelectedIndex, long id) {
				// Position 0 is always open or play; position 1 is resend for "leavevideo" and
				// forward otherwise; position 2 is forward for "leavevideo" and delete otherwise;
				// position 3 exists only for "leavevideo" and deletes.
				switch (aSelectedIndex) {
				case 0:
					if(type.equals("pic")){
						String imageUrl = item.getFilename();
						// Replaces the last three characters of the stored file name with "jpg",
						// e.g. "clip.mp4" → "clip.jpg", and opens that file in an external image
						// viewer if it exists.
						String filepath = imageUrl.substring(0, imageUrl.length()-3)+"jpg";
				        File file = new File(filepath);
				        if(file.exists()){
				        	Intent it = new Intent(Intent.ACTION_VIEW);  
				    		Uri mUri = Uri.parse("file://"+file.getPath());  
				    		it.setDataAndType(mUri, "image/*");  
				    		startActivity(it);  
				        }else{
				        	Toast.makeText(getApplicationContext(), "图片不存在，打开失败！", Toast.LENGTH_LONG).show();
				        }
					}else{
						Intent it = new Intent(Intent.ACTION_VIEW);
						String videoFile = item.getFilename();
						Uri uri = Uri.parse("file://" + videoFile);
						it.setDataAndType(uri, "video/mp4");
						startActivity(it);
					}
					
					break;
				case 1:
					// Stored before the network and login checks because the work may continue
					// later in onLoginResult or onActivityResult, both of which read currentItem.
					currentItem = item;
					// Without a connection, the user is only asked to configure the network, and
					// nothing else happens.
					if(!MwcqApplication.getInstance().isConnect(MwcqSendedVideoActivity.this)){
						MwcqApplication.getInstance().askNetConfig(MwcqSendedVideoActivity.this);
					}else {
						// The login result is routed to onLoginResult, since startLogin registers
						// this activity as the login listener.
						if (!hasLogin()) {
							// After a successful login, onLoginResult goes on as below.
							startLogin(GET_CODE);

						}else if(type.equals("leavevideo")){
							resendvideo();
						}else {
							forwardVideo();
						}
						
					}
					
					break;
				case 2:
					currentItem = item;
					if(type.equals("leavevideo")){
						forwardVideo();
					}else{
						deleteVideo();
					}
					break;
				case 3:
					currentItem = item;
					deleteVideo();
					break;
				}
				// Runs after every choice, so the popup closes whichever action was taken.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}

		});

		/*
		 * 设置Grid监听事件
		 */
		mMenuGrid.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_BACK:
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					break;
				}
				// Returning true consumes every key while the grid has focus; only menu and back
				// do anything, which is closing the popup.
				return true;
			}

		});

		// 新建一个自定义的DIALOG界面
		mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup closes it; returning false lets the event continue to
				// normal handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
				}
				return false;
			}

		});

		// Shown centred over the main_layout view, which must exist in the current layout.
		mPopupWindow.showAtLocation((View) findViewById(R.id.main_layout),
				Gravity.CENTER, 0, 0);
		mPopupWindow.update();
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
				}
				return false;
			}

		});
	}

	protected void deleteVideo() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		String msg = "";
		// For pictures, the text shown comes from the txt record whose name is the item title with
		// its last three characters replaced by "jpg"; other types show the item title directly.
		if (type.equals("pic")) {
			String jpgFileName = currentItem.getTitle();
			MwcqInOutBoxTxtData data = MwcqInOutBoxDataManager
					.getTxtInfoByName(jpgFileName.substring(0, jpgFileName.length()-3)+"jpg");
			msg = data.getTitle();
		} else {
			msg = currentItem.getTitle();
		}
		builder.setMessage(getResources().getString(
				R.string.msgbox_del_dialog_title_begin)
				+ msg
				+ getResources().getString(R.string.msgbox_del_dialog_title_end));
		builder.setTitle(getResources()
				.getString(R.string.msgbox_del_dialog_title));
		builder.setPositiveButton(getResources().getString(
				R.string.msgbox_del_dialog_del),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 删除该行
						if (currentItem != null) {
							// The record is deleted first; the file is then removed, and the list
							// row is only removed and refreshed if the file existed.
							MwcqInOutBoxDataManager.deleteSendVideo(currentItem);
							String videoFile = currentItem.getFilename();
							File file = new File(videoFile);
							if (file.exists()) {
								file.delete();
								adapter.remove(currentItem);
								adapter.notifyDataSetChanged();

							}
						}
					}
				});

		builder.setNegativeButton(getResources().getString(
				R.string.msgbox_del_dialog_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Points the item at the upload host and port from global data, then runs the send task with
	 * the toast listener below after the user confirms.
	 */
	protected void reSendVideo() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setMessage(getResources().getString(
				R.string.msgbox_dialog_msg_begin)
				+ currentItem.getTitle()
				+ getResources().getString(R.string.msgbox_dialog_msg_end));
		builder.setTitle(getResources()
				.getString(R.string.msgbox_dialog_title));
		builder.setPositiveButton(getResources().getString(
				R.string.msgbox_dialog_send),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (currentItem != null) {
							currentItem.setServerIP(MwcqGlobalData
									.getUploadVideoIp());
							currentItem.setPort(String.valueOf(MwcqGlobalData
									.getUploadImagePort()));
							MwcqInOutBoxSendVideoTask task = new MwcqInOutBoxSendVideoTask();
							task.setData(currentItem, listener, MwcqSendedVideoActivity.this, true);
							task.execute();
						}
					}
				});

		builder.setNegativeButton(getResources().getString(
				R.string.msgbox_dialog_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();

	}

	/**
	 * Reports send progress through toasts: start, success and error each show the message plus a
	 * fixed suffix; progress updates are ignored.
	 */
	public MwcqInOutBoxSendVideoListener listener = new MwcqInOutBoxSendVideoListener() {

		@Override
		public void beginSend() {
			Toast.makeText(
					MwcqSendedVideoActivity.this,
					getResources().getString(
							R.string.msgbox_voide_send_sending),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void endSend(String msg) {
			Toast.makeText(MwcqSendedVideoActivity.this,
					msg + getResources().getString(R.string.msgbox_voide_send_ok),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void SendProgress(int progress) {

		}

		@Override
		public void SendError(String msg) {
			Toast.makeText(MwcqSendedVideoActivity.this,
					msg + getResources().getString(R.string.msgbox_voide_send_fail),
					Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the contact picker, started with GET_CODE, is handled; cancelled
		// picks do nothing.
		if (requestCode == GET_CODE && resultCode == RESULT_OK) {
			List<MwcqContactItem> tmpBackList = new ArrayList<MwcqContactItem>();
			tmpBackList = data
					.getParcelableArrayListExtra("GET_CONTACT");
			// Builds a comma-separated list and then drops the trailing comma, e.g. "111,222," →
			// "111,222"; at least one contact must come back, because with none the substring end
			// becomes -1 and throws.
			String receiveNumbers = "";
			for (MwcqContactItem item : tmpBackList) {
				System.out.println(item);
				receiveNumbers += item.getMobileNumber() + ",";
			}
			receiveNumbers = receiveNumbers.substring(0,
					receiveNumbers.length() - 1);
			System.out.println(receiveNumbers);

			File file = new File(currentItem.getFilename());
			String filename = file.getName();
			// Drops the last four characters, such as a ".mp4" extension, so the forward task gets
			// the base name: "clip.mp4" → "clip".
			filename = filename.substring(0, filename.length() - 4);

			MwcqForwardVideoTask forward = new MwcqForwardVideoTask();
			String title = "";
			// The title is the user's nickname plus a fixed suffix, falling back to the user id
			// when the nickname is empty.
			if (MwcqGlobalData.getUserInfo().getNickName().isEmpty()) {
				title = MwcqGlobalData.getUserInfo().getUserId()
						+ getResources().getString(
								R.string.msgbox_voide_title_end);
			} else {
				title = MwcqGlobalData.getUserInfo().getNickName()
						+ getResources().getString(
								R.string.msgbox_voide_title_end);
			}
			forward.setData(MwcqSendedVideoActivity.this, title, receiveNumbers,
					filename);
			forward.execute();
		}
	}

	@Override
	public void onLoginResult(int aResult) {
		// A result of 0 means success and resumes the action chosen in the menu; any other value
		// drops it.
		if (aResult == 0) {
			if (type.equals("leavevideo"))
				resendvideo();
			else
				forwardVideo();
		}
	}

	/**
	 * The chosen contacts come back through onActivityResult with GET_CODE.
	 */
	private void forwardVideo() {
		Intent intent = new Intent(this, MwcqMultipleChoiceContactActivity.class);
		startActivityForResult(intent, GET_CODE);
	}
	
	/**
	 * After confirmation, the item's txt record is found by swapping the four-character extension
	 * for ".txt" ("clip.mp4" → "clip.txt"), and its title and receiver ids are sent again with the
	 * base name "clip".
	 */
	private void resendvideo(){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.msgbox_dialog_msg_resendbegin)
				+ currentItem.getTitle()
				+ getResources().getString(R.string.msgbox_dialog_msg_end));
		builder.setTitle(getResources()
				.getString(R.string.msgbox_dialog_title));
		builder.setPositiveButton(getResources().getString(
				R.string.msgbox_dialog_send),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (currentItem != null) {
							File file = new File(currentItem.getFilename());
							String filename = file.getName();
							String txtfilename = filename.substring(0, filename.length() - 4)+".txt";
							MwcqInOutBoxTxtData data = MwcqInOutBoxDataManager.getTxtInfoByName(txtfilename);
							filename = filename.substring(0, filename.length() - 4);
							MwcqForwardVideoTask forward = new MwcqForwardVideoTask();
							String title = data.getTitle();
							String receiveNumbers = data.getReceiverID();
							forward.setData(MwcqSendedVideoActivity.this, title, receiveNumbers,
									filename);
							forward.execute();
						}
					}
				});

		builder.setNegativeButton(getResources().getString(
				R.string.msgbox_dialog_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}
	
	public boolean hasLogin() {
		return MwcqApplication.getInstance().getUserInfoStatus();
	}
	/**
	 * The listener is registered before login starts so that the result reaches onLoginResult;
	 * aType is passed through unchanged.
	 */
	public void startLogin(int aType) {
		MwcqApplication.getInstance().setMwcqLoginListener(this);
		MwcqApplication.getInstance().startLogin(aType);
	}
}
