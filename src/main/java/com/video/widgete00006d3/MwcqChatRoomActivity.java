/*
 * Runs a chat-room screen that talks to a server through a MwcqNetManger connection, using the
 * application-wide FFMpeg object to build outgoing protocol messages and to parse incoming ones.
 * onCreate wires the send button and a socket listener, then connectAvServer picks the host,
 * initialises the connection and sends a login. Replies come back through the listener into
 * parserReceivedData, which drives the next step: a successful login reply triggers joinRoom, chat
 * messages appear as toasts, and guest-list replies are appended to mChatRoomItemArray. onDestroy
 * sends a leave-room message before stopping and closing the connection.
 */
package com.video.widgete00006d3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.chatroom.MwcqChatRoomItem;
import com.video.chatroom.MwcqMsgChat;
import com.video.listener.IMwcqSocketNotifyResult;
import com.video.media.ffmpeg.FFMpeg;
import com.video.media.ffmpeg.MwcqBoardCastMsgJoinRoom;
import com.video.network.MwcqNetManger;
import com.video.util.MwcqDeviceInfo;
import com.video.util.MwcqGlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MwcqChatRoomActivity extends MwcqActivity implements
		View.OnClickListener {

	private EditText mMsgInput = null;
	private Button mSendMsg = null;
	private FFMpeg ffmpeg = null;
	private List<MwcqMsgChat> mMwcqMsgChatArray;
	private MwcqChatRoomMsgListAdapter adapter;
	/**
	 * Numeric user id taken from the global user info; it is the user id in every login, join,
	 * leave and chat message this screen builds.
	 */
	private int mOwnID;
	private ListView mChatRoomMsgList;
	public MwcqNetManger mNetManger = null;
	private IMwcqSocketNotifyResult mSocketNotifyResult;
	/**
	 * Created on the first guest-list reply; later replies append to it, so entries accumulate.
	 */
	private List<MwcqChatRoomItem> mChatRoomItemArray;
	public int mRoomId;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		leaveroom();
		// the connection ends with the screen; the shared FFMpeg observer no longer reaches it
		mNetManger.stop();
		mNetManger.close();
		mNetManger.setSocketNofityListener(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwcq_chat_room);
		mMsgInput = (EditText) findViewById(R.id.edittext_input_msg);
		mSendMsg = (Button) findViewById(R.id.button_msg_send);
		mSendMsg.setOnClickListener(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Integer.valueOf throws NumberFormatException if the stored user id is not a decimal
		// integer, which would abort onCreate before any connection exists.
		mOwnID = Integer.valueOf(MwcqGlobalData.getUserInfo().getUserId());

		// The same shared instance is handed this screen's net manager in connectAvServer, so its
		// native calls build and parse the messages for this connection.
		ffmpeg = MwcqApplication.getInstance().getFFMpeg();

		mNetManger = new MwcqNetManger();
		// Only result code 0 forwards the bytes to the parser; any other code drops the data.
		mSocketNotifyResult = new IMwcqSocketNotifyResult() {
			@Override
			public void onSocketNotifyResult(int aSocketResult,
					byte[] aRecievdData) {
				if (aSocketResult == 0)
					parserReceivedData(aRecievdData);
				return;

			}
		};
		// Registered before connectAvServer, so replies to the login sent there already have a
		// receiver.
		mNetManger.setSocketNofityListener(mSocketNotifyResult);
		connectAvServer();
	}

	@Override
	public void onClick(View v) {
		if (v == mSendMsg) {
			SendMsgToServer();
		}
	}

	public void connectAvServer() {
		ffmpeg.setNetWorkObserver(mNetManger);
		// EFromLeaveWord uses the address stored in MwcqCore by setVideoLeaveWordRoom; every other
		// type falls back to the fixed host on port 5560. Both paths use net type 1.
		switch (MwcqApplication.getInstance().getMwcqCore().GetFromType()) {
		case EFromLeaveWord:
			String roomIp = MwcqApplication.getInstance().getMwcqCore()
					.getChatRoomIP();
			int roomPort = MwcqApplication.getInstance().getMwcqCore()
					.getChatRoomPort();
			connect(1, roomPort, roomIp);
			break;
		default:
			connect(1, 5560, "203.0.113.10");
			break;
		}
		mNetManger.SetIsSendData(true);
	}

	/**
	 * Each call initialises the connection and immediately sends a login, so the login reply
	 * handled in parserReceivedData follows every connect.
	 */
	public void connect(int nettype, int port, String host) {

		mNetManger.Initnet(nettype, port, host);

		logInAvServer();
	}

	/**
	 * Login IP type is PC only for EFromLivevideo; EFromRECvideo, EFromLeaveWord and all other
	 * types keep the PDA default. Sex is always sent as false and the location field is the device
	 * cell location with ",0" appended.
	 */
	public void logInAvServer() {
		int dwBufSize = 1024;
		char localIPType = FFMpeg.IPTYPE_PDA;
		boolean sex;
		MwcqCore.TCoreType coretype = MwcqApplication.getInstance()
				.getMwcqCore().GetFromType();
		switch (coretype) {
		case EFromRECvideo:
			localIPType = FFMpeg.IPTYPE_PDA;
			break;
		case EFromLivevideo:
			localIPType = FFMpeg.IPTYPE_PC;
			break;
		case EFromLeaveWord:

			break;
		default:
			break;
		}
		sex = false;
		mOwnID = Integer.valueOf(MwcqGlobalData.getUserInfo().getUserId());
		String pNickName = MwcqGlobalData.getUserInfo().getNickName();
		String pLocation = MwcqGlobalData.getUserInfo().getAddress();

		String pLatAndLng = MwcqDeviceInfo.GetInstance()
				.getDeviceCellLocation() + ",0";
		byte[] result = ffmpeg.nativeAvMwcqMakeMsgLogin(dwBufSize,
				localIPType, sex, mOwnID, pNickName, pLocation, pLatAndLng);
		mNetManger.SendDatatoServer(result);

	}

	private void initChatRoomMsgList() {
		adapter = new MwcqChatRoomMsgListAdapter(this);
		mChatRoomMsgList = (ListView) findViewById(R.id.listview_roomlist);
		if (adapter != null)
			mChatRoomMsgList.setAdapter(adapter);
	}

	/**
	 * Requires initChatRoomMsgList to have created the adapter and mMwcqMsgChatArray to be
	 * non-null, since both are dereferenced before the adapter is notified.
	 */
	private void showChatRoomMsg() {
		for (int i = adapter.getCount(); i < mMwcqMsgChatArray.size(); i++) {
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sent only after a LOGIN_SUCCESS reply, with an empty room password.
	 */
	public void joinRoom() {
		String pRoomPW = "";
		byte[] cmddata = ffmpeg.nativeAvMwcqMakeMsgJoinRoom(2, mOwnID,
				pRoomPW);
		mNetManger.SendDatatoServer(cmddata);
	}

	/**
	 * Called from onDestroy and when the login reply reports LOGIN_ERR_USER_EXISTS.
	 */
	public void leaveroom() {
		byte[] cmddata = ffmpeg.nativeAvMwcq_MakeMsgLeaveRoom(2, mOwnID);
		mNetManger.SendDatatoServer(cmddata);
	}

	/**
	 * The input text is sent as it stands, including an empty string, and the field is not cleared
	 * afterwards.
	 */
	public void SendMsgToServer() {
		String msg = mMsgInput.getEditableText().toString();
		byte[] data = ffmpeg.nativeAvMwcqMakeMsgChat(msg, 2, 0, mOwnID);
		mNetManger.SendDatatoServer(data);
	}

	/**
	 * The header is parsed first to get the message type; each case then parses the body with a
	 * native call that stores results inside FFMpeg, read back through its getters. Unknown types
	 * are ignored.
	 */
	public void parserReceivedData(byte[] data) {
		int headtype = ffmpeg.nativeAvMwcqPaserMsgHeader(data);
		switch (headtype) {
		case FFMpeg.MSG_CHAT:
			// chat message
			ffmpeg.nativeAvMwcqParseMsgChat(data);
			String chat = ffmpeg.getChatMsgData().toString();

			Toast.makeText(MwcqChatRoomActivity.this, chat, Toast.LENGTH_LONG)
					.show();
			if (chat.length() > 20) {

			}

			break;
		case FFMpeg.MSG_LOGIN_REPLY:
			// login reply
			int replyCode = ffmpeg.nativeAvMwcqParserMsgLoginReply(data);

			// Any reply code other than success or user-exists leaves the connection as it is,
			// with no further message sent.
			if (replyCode == FFMpeg.LOGIN_SUCCESS) {
				joinRoom();
			} else if (replyCode == FFMpeg.LOGIN_ERR_USER_EXISTS) {
				leaveroom();
			}
			break;
		case FFMpeg.MSG_JOIN_ROOM_REPLY:
			// join room reply
			ParserMessageJoinRoomReply(data);

			break;
		case FFMpeg.MSG_GET_GUEST_ID_LIST_REPLY:
			// list of guests in the room
			if (mChatRoomItemArray == null)
				mChatRoomItemArray = new ArrayList<MwcqChatRoomItem>();
			ffmpeg.nativeAvMwcqParseMsgGetGuestIDListReply(data);

			// Read back from FFMpeg after the native parse above; each guest becomes a new
			// MwcqChatRoomItem with its id turned into a string.
			List<MwcqBoardCastMsgJoinRoom> guests = ffmpeg
					.getmBoardCastMsgJoinRoomListArray();
			for (int i = 0; i < guests.size(); i++) {
				MwcqBoardCastMsgJoinRoom guest = guests.get(i);
				MwcqChatRoomItem item = new MwcqChatRoomItem();
				item.setId(String.valueOf(guest.getUserId()));
				item.setName(guest.getNickName());
				item.setUserSex(guest.getSex());
				mChatRoomItemArray.add(item);
			}

			break;
		case FFMpeg.BOARDCAST_JOIN_ROOM:

			// The broadcast is parsed into FFMpeg only; this screen reads nothing back from it.
			ffmpeg.nativeAvMwcqParseBoardcastMsgJoinRoom(data);

			break;
		case FFMpeg.BOARDCAST_CHANGE_COMPERE:
			ffmpeg.nativeAvMwcq_ParseBoardcastMsgChangeCompere(data);
			break;
		default:
			break;
		}

	}

	public void ParserMessageJoinRoomReply(byte[] data) {
		int joinRoomReply = ffmpeg.nativeAvMwcq_ParseMsgJoinRoomReply(data);
		switch (joinRoomReply) {
		default:
			return;
		}

	}

	/**
	 * Rows live in mData as maps keyed "Itemhead", "ItemName" and "ItemMsg"; mData stays null
	 * until the first addMsgItem, and getCount returns 0 until then.
	 */
	public class MwcqChatRoomMsgListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public List<Map<String, Object>> mData = null;
		private int[] Listimage_array = { R.drawable.user, R.drawable.recommend };

		public MwcqChatRoomMsgListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * Every row gets the first image of Listimage_array. The list view is not notified here,
		 * so callers must call notifyDataSetChanged afterwards, as showChatRoomMsg does.
		 */
		public void addMsgItem(String name, String msg, String userhead) {
			if (mData == null)
				mData = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Itemhead", Listimage_array[0]);
			map.put("ItemName", name);
			map.put("ItemMsg", msg);
			mData.add(map);
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row reuses the child views cached in its ViewHolder tag; a new row inflates
		 * roomlist_item and caches them once. A null name or message makes toString throw.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.roomlist_item, null);
				holder.Itemhead = (ImageView) convertView
						.findViewById(R.id.room_list_image);
				holder.ItemName = (TextView) convertView
						.findViewById(R.id.room_list_text);
				holder.ItemMsg = (TextView) convertView
						.findViewById(R.id.room_list_text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder = (ViewHolder) convertView.getTag();
			holder.Itemhead.setBackgroundResource((Integer) mData
					.get(position).get("Itemhead"));
			holder.ItemName.setText(mData.get(position)
					.get("ItemName").toString());
			holder.ItemMsg.setText(mData.get(position).get("ItemMsg")
					.toString());
			return convertView;
		}

	}

	/**
	 * Caches the three child views of one inflated row so getView skips repeated findViewById
	 * lookups.
	 */
	public final class ViewHolder {
		public ImageView Itemhead;
		public TextView ItemName;
		public TextView ItemMsg;
	}
}
