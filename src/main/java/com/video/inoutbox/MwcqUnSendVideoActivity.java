/*
 * Lists the outbox items still waiting to be sent for the kind named by the intent's "type" extra
 * ("leavevideo", "offVideo" or "pic"), and lets the user open, resend or delete each one. onCreate
 * reads the type, initData loads the matching rows with send state "1", and initList binds them to
 * the list view. Tapping a row opens a three-entry popup grid, and its choice stores the row in
 * currentItem, which the confirm dialogs of reSendVideo and deleteVideo read later. A resend
 * checks the network first, then login; when login is needed the activity registers itself as the
 * login listener and onLoginResult resumes the resend.
 */
package com.video.inoutbox;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.Window;
import android.widget.AdapterView;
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
import com.video.widgete00006d3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvelia.sipua.ui.camera.MwcqSendBigJPEGTask;

public class MwcqUnSendVideoActivity
  extends Activity implements IMwcqLoginListener
{

	/**
	 * Rows of the current type. initData replaces this list with the manager's result, and row
	 * clicks index into it by list position.
	 */
	List<MwcqInOutBoxData> array = null;
	private UnSendListAdapter adapter = null;
	public ListView sendList = null;
	/**
	 * Request code passed to startLogin and matched again in onActivityResult.
	 */
	private static final int GET_CODE = 0;
	private static final int MESSAGETYPE_01 = 1;
	private LinearLayout	mProgressBar;
    /**
     * Row picked from the popup, kept so the dialog buttons and onLoginResult act on it after the
     * popup has closed.
     */
    private MwcqInOutBoxData currentItem = null;
    /**
     * Value of the "type" extra. It picks the data query, the menu labels and how file names are
     * turned into picture paths.
     */
    private String type;
	private GridView mMenuGrid;
	/**
	 * Menu shown by openPopupwin; each row tap replaces it with a new one.
	 */
	private PopupWindow mPopupWindow;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The feature must be requested before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.mwcq_inoutbox_outbox);
    mProgressBar = (LinearLayout)findViewById(R.id.loading_indicator);
    // The indicator is hidden but still takes up its space.
    mProgressBar.setVisibility(View.INVISIBLE);
    // Must be read before initData and initList, which both branch on it.
    type = getIntent().getStringExtra("type");
    initData();
    initList();
  }
  
  private void initList()
  {
	  // With no rows, no adapter or click listener is set, so the list stays empty and sendList
	  // stays null.
	  if(array.size()>0)
		  {
          adapter = new UnSendListAdapter(this,array,type);
          sendList =(ListView) findViewById(R.id.outboxlist);
          // A zero cache colour hint turns off the list's cached solid background, so rows draw
          // over the layout's own background while scrolling.
          sendList.setCacheColorHint(0);		
          sendList.setAdapter(adapter);
          sendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // The click position is used as an index into array, the list the adapter was built
		    // from.
		    MwcqInOutBoxData item = array.get(position);
		    openPopupwin(item);
		}
	});
		  }
  }
  
  private void initData(){
	    // Starts with an empty list so an unknown type gives no rows. Each known type replaces it
	    // with the manager's query for send state "1", and the three values differ, so at most one
	    // branch runs.
	    array = new ArrayList<MwcqInOutBoxData>();
	    if(type.equals("leavevideo"))
	    {
	    array = MwcqInOutBoxDataManager.getOutBoxBySendState("1");
	    }
	    if(type.equals("offVideo"))
	    {
	    	array = MwcqInOutBoxDataManager.getOutBoxBySendStateForOffVideo("1");
	    }
	    if(type.equals("pic"))
	    {
	    	array = MwcqInOutBoxDataManager.getOutBoxBySendStateForPic("1");
	    }
  }
  /***
	 * 获取菜单适配器 
	 * @return
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,int[] menuImageArray)
	{
		// One map per menu entry pairs image i with name i, so the image array must be at least as
		// long as the name array. SimpleAdapter then binds "itemImage" to item_image and
		// "itemText" to item_text.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<menuNameArray.length;i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menuImageArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data,
			R.layout.item_menu,
			new String[] { "itemImage", "itemText" }, new int[] {
				R.id.item_image, R.id.item_text });
		
		return simpleAdapter;
	}
	
	/***
	 * 打开菜单
	 */
	private void openPopupwin(final MwcqInOutBoxData item) {

		/***
		 * 点击列表项弹出菜单
		 * 0 预览
		 * 1 重发
		 * 2 删除
		 */
		int[] mMenu_image_array = { R.drawable.video, R.drawable.send, R.drawable.remove};
		// Positions 0, 1 and 2 of these arrays match the cases in the grid's click handler below.
		// The pic set changes only the first entry, to open a picture instead of playing a video.
		String[] mMenu_name_array = {getResources().getString(R.string.msgbox_popmenu_play), getResources().getString(R.string.msgbox_popmenu_send),getResources().getString(R.string.msgbox_popmenu_del)};
		int[] mMenu_image_array_pic = { R.drawable.openpic, R.drawable.send, R.drawable.remove};
		String[] mMenu_name_array_pic = {getResources().getString(R.string.msgbox_popmenu_openpic), getResources().getString(R.string.msgbox_popmenu_send),getResources().getString(R.string.msgbox_popmenu_del)};
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the inflated layout's own root view is returned, so menuView is the
		// top of gridview_pop.
		ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.gridview_pop, null,
				true);

		mMenuGrid = (GridView) menuView.findViewById(R.id.gridview);
		if(type.equals("pic"))
		{
			mMenuGrid.setAdapter(this.getMenuAdapter(mMenu_name_array_pic, mMenu_image_array_pic));
		}
		else
		{
			mMenuGrid.setAdapter(this.getMenuAdapter(mMenu_name_array, mMenu_image_array));
		}

		mMenuGrid.requestFocus();
		mMenuGrid.setGravity(Gravity.CENTER);
		mMenuGrid.setVerticalSpacing(10);
		mMenuGrid.setHorizontalSpacing(10);
		mMenuGrid.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		// Three columns put all three entries on a single row.
		mMenuGrid.setNumColumns(3);
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, // The
																// AdapterView
																// where the
																// click
																// happened
					View view, // The view within the AdapterView that was
								// clicked
					int aSelectedIndex, // The position of the view in the
															// adapter
					long id // The row id of the item that was clicked
			) {
				// item is the row captured when this popup was opened, not whatever currentItem
				// holds.
				switch (aSelectedIndex) {
				case 0:
					if(type.equals("pic"))
					{
					String imageUrl = item.getFilename();
					//将图片文件改成jpg
					String filepath = imageUrl.substring(0, imageUrl.length()-3);
					String jpgPath = filepath + "jpg"; 
					File file = new File(jpgPath);
					 Intent it=new Intent(Intent.ACTION_VIEW);   
				        //设置数据的路径及类型   
				        Uri mUri = Uri.parse("file://" + file.getPath());   
				        it.setDataAndType(mUri,"image/*");   
				        //启动显示图像的activity   
				        startActivity(it);
					}
					else
					{
					Intent it = new Intent(Intent.ACTION_VIEW);
					String videoFile = item.getFilename();
					// The stored filename is used directly as a local file path, with a fixed
					// video/mp4 type, so any app that handles that type may open it.
					Uri uri = Uri.parse("file://" + videoFile);
					it.setDataAndType(uri, "video/mp4");
					startActivity(it);
					}
					break;
				case 1:
					currentItem = item;
					// Without a connection the user is asked to configure the network and nothing
					// is resent.
					if(!MwcqApplication.getInstance().isConnect(MwcqUnSendVideoActivity.this)){
						 MwcqApplication.getInstance().askNetConfig(MwcqUnSendVideoActivity.this);
					}else
					{//设置登陆回调
						// When login is needed the resend waits for onLoginResult; otherwise the
						// confirm dialog opens at once.
						if(!hasLogin())
							startLogin(GET_CODE);
						else
							reSendVideo();
					}
					break;
				case 2:
					currentItem = item;
					deleteVideo();
					break;
				default:
					break;
				}
				// The popup closes after every choice, including those that open a dialog or
				// another activity.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}

		});
		
		mMenuGrid.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					break;
				case KeyEvent.KEYCODE_BACK:
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					break;
				}
				// Returning true consumes every key, so keys other than menu and back do nothing
				// while the grid has focus.
				return true;
			}

		});

		// The last argument makes the popup focusable, which lets the grid receive the menu and
		// back keys handled above.
		mPopupWindow = new PopupWindow(menuView,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
				}
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				
			}
		});

		// Shown centred over main_layout, which must exist in the activity's layout.
		mPopupWindow.showAtLocation((View) this.findViewById(R.id.main_layout), Gravity.CENTER,
				0, 0); // 设置layout在PopupWindow中显示的位置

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
	/***
	 * 删除发送中视频
	 */
	protected void deleteVideo() {
		//  显示删除提示框，确认后进行删除，没有进入到已删除文件夹。
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg;
		 // For pictures, the dialog names the title stored in the text record of the matching
		 // .jpg, found by swapping the last three characters of the item title. Other types show
		 // the item title directly.
		 if(type.equals("pic"))
		  {
			  String filename = this.currentItem.getTitle();
			  String filepath = filename.substring(0, filename.length()-3);
				String jpgName = filepath + "jpg";
				MwcqInOutBoxTxtData info = MwcqInOutBoxDataManager.getTxtInfoByName(jpgName);
				msg =info.getTitle();
		  }
		  else
		  {
			  msg =this.currentItem.getTitle();
		  }
		builder.setMessage(getResources().getString(R.string.msgbox_del_dialog_title_begin)+msg+getResources().getString(R.string.msgbox_del_dialog_title_end));
		builder.setTitle(getResources().getString(R.string.msgbox_del_dialog_title));
		builder.setPositiveButton(getResources().getString(R.string.msgbox_del_dialog_del), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				// The manager record is deleted whenever an item is set, but the file is deleted
				// and the row removed from the list only when the file still exists.
				if(currentItem!=null){
					MwcqInOutBoxDataManager.deleteSendVideo(currentItem);
					String videoFile = currentItem.getFilename();
					File file = new File(videoFile);
					if(file.exists())
					{
						file.delete();
						adapter.remove(currentItem);
						adapter.notifyDataSetChanged();
				      }
				}
			}

		});
		// Cancel only closes the dialog.
		builder.setNegativeButton(getResources().getString(R.string.msgbox_del_dialog_cancel), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 				
			} 
		});
		builder.create().show();
	}

	/***
	 * 重新发送 
	 */
	protected void reSendVideo() {
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    String msg;
			// The confirm message is built the same way as in deleteVideo.
			if(type.equals("pic"))
			{
				String filename = this.currentItem.getTitle();
				  String filepath = filename.substring(0, filename.length()-3);
					String jpgName = filepath + "jpg";
					MwcqInOutBoxTxtData info = MwcqInOutBoxDataManager.getTxtInfoByName(jpgName);
					msg = info.getTitle();
			}
			else
			{
				msg = this.currentItem.getTitle();
			}
			builder.setMessage(getResources().getString(R.string.msgbox_dialog_msg_begin)+msg+getResources().getString(R.string.msgbox_dialog_msg_end));
			builder.setTitle(getResources().getString(R.string.msgbox_dialog_title));
			builder.setPositiveButton(getResources().getString(R.string.msgbox_dialog_send), new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					if(currentItem!=null)
					{
						// Pictures go to the image upload server through MwcqSendBigJPEGTask.
						// Every other type goes to the video server through
						// MwcqInOutBoxSendVideoTask, which reports back to listener.
						if(type.equals("pic"))
						{
							// The target server and port (as a string) are written onto the item
							// itself before the task receives it.
							currentItem.setServerIP(MwcqGlobalData.getUploadImageIp());
							currentItem.setPort(String.valueOf(MwcqGlobalData.getUploadImagePort()));
							MwcqSendBigJPEGTask task = new MwcqSendBigJPEGTask();
							task.setData(MwcqUnSendVideoActivity.this, currentItem, false);
							task.execute();
						}
						else
						{
							currentItem.setServerIP(MwcqGlobalData.getUploadVideoIp());
							currentItem.setPort(String.valueOf(MwcqGlobalData.getUploadVideoPort()));
							MwcqInOutBoxSendVideoTask task = new MwcqInOutBoxSendVideoTask();
							task.setData(currentItem, listener, MwcqUnSendVideoActivity.this, true);
							task.execute();
						}
						
					}
				}

			});
			builder.setNegativeButton(getResources().getString(R.string.msgbox_dialog_cancel), new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 				
				} 
			});
			builder.create().show();
	}

	/**
	 * Receives events from video resends and shows each stage as a long toast; progress updates
	 * are ignored.
	 */
	public MwcqInOutBoxSendVideoListener listener = new MwcqInOutBoxSendVideoListener() {

		@Override
		public void beginSend() {
			Toast.makeText(MwcqUnSendVideoActivity.this, getResources().getString(R.string.msgbox_voide_send_sending), Toast.LENGTH_LONG).show();
		}

		@Override
		public void endSend(String aFileName) {
			// The file name reported by the task is put in front of the success text.
			Toast.makeText(MwcqUnSendVideoActivity.this, aFileName+getResources().getString(R.string.msgbox_voide_send_ok), Toast.LENGTH_LONG).show();
		}

		@Override
		public void SendError(String aError) {

			Toast.makeText(MwcqUnSendVideoActivity.this, aError+getResources().getString(R.string.msgbox_voide_send_fail), Toast.LENGTH_LONG).show();
		}

		@Override
		public void SendProgress(int aProgress) {

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For GET_CODE with RESULT_OK, reads the contacts under "GET_CONTACT" and joins their
		// mobile numbers with commas, then drops the trailing comma: numbers "1" and "2" give
		// "1,2", which is printed.
		switch (requestCode)
		{
			case GET_CODE:
				if (resultCode == Activity.RESULT_OK)
				{ 
					List<MwcqContactItem> list = new ArrayList<MwcqContactItem>();
					list = data.getParcelableArrayListExtra("GET_CONTACT");
					String numbers = "";
					for(MwcqContactItem item:list)
					{
						System.out.println(item);
						numbers = numbers + item.getMobileNumber() +",";
					}
					numbers = numbers.substring(0,numbers.length()-1);
					System.out.println(numbers);
				}
			break;
				default:
				break;
		}
	}
	
	public boolean hasLogin(){
		// Login state comes from the application's user-info status.
		return MwcqApplication.getInstance().getUserInfoStatus();
	}
	
	public void startLogin(int aType){
		// The listener is registered before login starts, so the result comes back to
		// onLoginResult here; aType is passed through unchanged.
		MwcqApplication.getInstance().setMwcqLoginListener(this);
		MwcqApplication.getInstance().startLogin(aType);
	}

	
	@Override
	public void onLoginResult(int aResult) {
		// After a successful login, resends the item stored when the menu was used.
		if (aResult == 0)
			reSendVideo();
	}

}
