/*
 * Connects Java code to one native library. The constructor loads the library and registers
 * codecs, then thin public wrappers pass encoder settings, FLV muxer frames and protocol-message
 * build and parse calls unchanged to private native methods. Parse results that come back as int,
 * String or byte[] go straight to the caller. Chat and join-room data instead sit in fields that
 * public setters fill and getters read. sendData copies a buffer, counts its length for getBPS and
 * hands it to the network manager set by setNetWorkObserver. The loaded-library flag is static and
 * shared by all instances.
 */
package com.video.media.ffmpeg;

import android.util.Log;

import com.video.network.MwcqNetManger;

import java.util.ArrayList;
import java.util.List;

/**
 * JNI wrapper around the native ffmpeg library: FLV muxing of captured
 * audio/video frames and building/parsing of the Mwcq room and chat protocol
 * messages.
 */
public class FFMpeg {

	/**
	 * Stream payload kinds: the combined value is the bitwise OR of the two single kinds (1 | 2 =
	 * 3).
	 */
	public static final int AVS_DATATYPE_UNKNOWN = 0;
	public static final int AVS_DATATYPE_AUDIO = 1;
	public static final int AVS_DATATYPE_VIDEO = 2;
	public static final int AVS_DATATYPE_AUDIOD_AND_VIDEO = 3;

	/**
	 * Message type codes, each value distinct within the MSG_ group.
	 */
	public static final int MSG_STREAM_HEADER = 40;
	public static final int MSG_LOGIN_REPLY = 29;

	public static final int MSG_CREATE_ROOM_REPLY = 30;
	public static final int MSG_JOIN_ROOM_REPLY = 31;
	public static final int MSG_LEAVE_ROOM_REPLY = 34;
	public static final int MSG_GET_GUEST_ID_LIST_REPLY = 35;
	public static final int MSG_AV_STREAM = 6;
	public static final int MSG_LEAVE_MSG_PUB_REPLY = 44;
	public static final int MSG_IS_KEEP_ALIVE = 60;
	public static final int MSG_CHAT = 5;
	public static final int MSG_ROOM_MASTER_NOTICE = 62;
	
	public static final int MSG_INVALID_AV_PACKET = 61;

	/**
	 * The same number means different things across groups. 200 is success for joins, logins,
	 * image uploads, location and room-info updates. 1 is ROOM_IS_FULL, LIVE_IMAGE_NETWORK_BUSY,
	 * LOGIN_ERR_USER_EXISTS and IPTYPE_PC. So compare a code only against the constants of the
	 * reply it came from.
	 */
	public static final int ROOM_IS_FULL = 1;
	public static final int ROOM_JOIN_SUCCESSED = 200;
	public static final int ROOM_INVALID_GUEST = 0;
	public static final int ROOM_USER_ALREADY_EXISTS = 4;
	public static final int ROOM_ERR_PASSWORD = 3;
	public static final int ROOM_NOT_EXISTS = 2;

	public static final int BOARDCAST_CHANGE_COMPERE = 50;
	public static final int BOARDCAST_JOIN_ROOM = 51;
	
	public static final int LIVE_IMAGE_UPLOAD_SUCCESS = 200;
	public static final int LIVE_IMAGE_NETWORK_BUSY = 1; 

	public static final int LOCATION_UPDATE_SUCCESSED = 200;
	public static final int LOCATION_UPDATE_FAILED = 0;
	
	/**
	 * The login builder takes the IP type as a char, so these ints need a cast, e.g. (char)
	 * IPTYPE_PDA.
	 */
	public static final int IPTYPE_PC = 1;
	public static  final int IPTYPE_PDA= 2;
	public static  final int IPTYPE_OTHER= 3;
	
	public static final int ROOM_CREATE_FAILED = 0;
	public static final int UPDATE_ROOM_INFO_SUCCESSED = 200;
	public static final int UPDATE_ROOM_INFO_FAILED = 0;
	
	public static final int LOGIN_SUCCESS = 200;
	public static final int LOGIN_ERR_INVALID_USER = 0;
	public static final int LOGIN_ERR_USER_EXISTS = 1;
	public static final int LOGIN_ERR_CONN_FULL = 2;
	
	
	
	
	/** libs to load (with respect to dependencies) */
	public static final String[] LIBS = new String[] { "ffmpeg" };

	/** supported extensions */
	public static final String[] EXTENSIONS = { ".mp4", ".flv", ".avi", ".wmv" };

	/** library is loaded */
	private static boolean sLoaded = false;

	/** instance is converting */
	private boolean mConverting;

	/** background thread that waitOnEnd() joins */
	private Thread mThread;
	/**
	 * dataSent counts bytes passed to sendData since the last rate sample. lastBPS holds that
	 * sample's bytes-per-second. lastTick is its millisecond timestamp and stays 0 until the first
	 * sample.
	 */
	int dataSent, lastBPS;
	long lastTick;

	/**
	 * Destination for every sendData buffer; null until setNetWorkObserver is called.
	 */
	private MwcqNetManger netWorkObserver;
	/**
	 * A single reused object: SetBoardcastMsgJoinRoom overwrites its fields in place, so a
	 * reference obtained earlier from the getter sees the newer values.
	 */
	private MwcqBoardCastMsgJoinRoom mBoardCastMsgJoinRoom;
	/**
	 * Null until the first AppendBoardCastMsgJoinRoom, so the getter can return null. The setter
	 * may replace the list, including with null, and a later append then starts a fresh one.
	 */
	private List<MwcqBoardCastMsgJoinRoom> mBoardCastMsgJoinRoomListArray = null;

	/**
	 * Null until setMsgChatValues first runs, so getChatMsgData returns null before any chat
	 * values arrive.
	 */
	private MwcqChatMsgData mchatMsgData = null;
	
	
	
	public MwcqBoardCastMsgJoinRoom getmBoardCastMsgJoinRoom() {
		return mBoardCastMsgJoinRoom;
	}

	public void setmBoardCastMsgJoinRoom(
			MwcqBoardCastMsgJoinRoom mBoardCastMsgJoinRoom) {
		this.mBoardCastMsgJoinRoom = mBoardCastMsgJoinRoom;
	}

	public List<MwcqBoardCastMsgJoinRoom> getmBoardCastMsgJoinRoomListArray() {
		return mBoardCastMsgJoinRoomListArray;
	}

	public void setmBoardCastMsgJoinRoomListArray(
			List<MwcqBoardCastMsgJoinRoom> mBoardCastMsgJoinRoomListArray) {
		this.mBoardCastMsgJoinRoomListArray = mBoardCastMsgJoinRoomListArray;
	}
	
	/**
	 * Adds a new entry per call and never checks for an existing userId, so the same user appended
	 * twice appears twice. The roomId of these entries is never set here.
	 */
	public void AppendBoardCastMsgJoinRoom(int userId, byte[] nickName, int sex) {
		if (mBoardCastMsgJoinRoomListArray == null) {
			mBoardCastMsgJoinRoomListArray = new ArrayList<MwcqBoardCastMsgJoinRoom>();
		}

		MwcqBoardCastMsgJoinRoom  item = new MwcqBoardCastMsgJoinRoom();
		// new String uses the platform default charset, and trim strips leading and trailing chars
		// up to U+0020, which includes NUL padding in a fixed-size name buffer.
		item.setNickName(new String(nickName).trim());
		item.setSex(sex);
		item.setUserId(userId);
		mBoardCastMsgJoinRoomListArray.add(item);

	}

	/**
	 * Load the native libraries and register all ffmpeg formats and codecs.
	 * 
	 * @throws FFMpegException
	 *             if the native libraries could not be loaded
	 */
	public FFMpeg() throws FFMpegException {
		// The library must load before any native method runs; calling native_av_register_all
		// against an unloaded library would throw UnsatisfiedLinkError rather than
		// FFMpegException.
		if (!loadLibs())
			throw new FFMpegException(-1, "Couldn't load native libs");
		native_av_register_all();
		mConverting = false;
	}

	/**
	 * Load needed native libs
	 * 
	 * @return <code>true</code> if libraries are loaded successfully
	 */
	private static boolean loadLibs() {
		// Loading runs only while the static flag is false, so later constructions skip it.
		if (!sLoaded) {
			boolean err = false;
			for (int i = 0; i < LIBS.length; i++) {
				try {
					// A failing library is logged and the loop carries on with the rest. The flag
					// is set only when every entry in LIBS loads, so a later call tries them all
					// again.
					System.loadLibrary(LIBS[i]);
				} catch (UnsatisfiedLinkError e) {
					Log.d("FFMpeg", "Couldn't load lib: " + LIBS[i] + " - "
							+ e.getMessage());
					err = true;
				}
			}
			if (!err)
				sLoaded = true;
		}

		return sLoaded;
	}

	/*
	 * 设置用于发送封装后数据的网络管理对象
	 */
	public void setNetWorkObserver(MwcqNetManger observer) {
		netWorkObserver = observer;
	}

	/**
	 * Check, whether conversion process is running
	 * 
	 * @return <code>true</code> if process is in progress
	 */
	public boolean isConverting() {
		return mConverting;
	}

	// 设置码率
	public void setBitrate(String bitrate) {
		// Passes the fixed option key "b" with the caller's string. The native int result is
		// discarded, so a rejected value goes unreported.
		native_av_setBitrate("b", bitrate);
	}

	// 设置屏幕宽高比
	public void setFrameAspectRatio(int x, int y) {
		native_av_setFrameAspectRatio(x, y);
	}

	// 设置视频编码
	public void setVideoCodec(String format) {
		native_av_setVideoCodec(format);
	}

	// 设置音频采样率
	public void setAudioRate(int hz) {
		native_av_setAudioRate(hz);
	}

	// 设置声道数
	public void setAudioChannels(int num) {
		native_av_setAudioChannels(num);
	}

	// 设置屏幕宽高
	public void setFrameSize(int width, int height) {
		native_av_setFrameSize(width, height);
	}

	/**
	 * Forwards destination size, source size and output path in that order to the native muxer
	 * constructor.
	 */
	public void nativeAvCreateFlvMuxer(int dWidth, int dHeight, int sWidth,
			int sHeight, String path) {

		native_av_createFlvMuxer(dWidth, dHeight, sWidth, sHeight, path);
	}

	public void nativeAvStartFlvMuxer() {
		native_av_startFlvMuxer();
	}

	/**
	 * The pts value is passed through as given; no conversion or check happens in Java.
	 */
	public void nativeAvWriteVideoFrame(byte[] yuvSrc, double pts) {
		native_av_writeVideoFrame(yuvSrc, pts);
	}

	public void nativeAvWriteaudioFrame(byte[] pcmSrc) {
		native_av_writeAudioFrame(pcmSrc);
	}

	/**
	 * Blocking call while conversion is in progress
	 * 
	 * @throws InterruptedException
	 *             if conversion is interrupted
	 */
	public void waitOnEnd() throws InterruptedException {
		if (mThread != null)
			mThread.join();
	}

	// 释放资源
	public void release() {
		// The native status result is discarded.
		native_av_release(1);
	}

	/**
	 * Cleanup: mark the libs as not loaded
	 */
	@Override
	protected void finalize() throws Throwable {
		Log.d("FFMpeg", "finalizing ffmpeg main class");
		// Clearing the static flag makes the next loadLibs call run System.loadLibrary again. The
		// flag is shared, so this affects every other instance too.
		sLoaded = false;
	}


	public int getBPS() {
		// Recomputes only when more than 1000 ms have passed; calls within that window return the
		// previous lastBPS unchanged.
		long tick = System.currentTimeMillis();
		long delta = tick - lastTick;
		if (delta > 1000) {
			// Example: 3000 bytes over a 1500 ms delta gives 3000 * 1000 / 1500 = 2000 bytes per
			// second. Because lastTick starts at 0, the first call divides by the whole epoch time
			// and yields about 0.
			lastBPS = (int) (dataSent * 1000 / delta);
			lastTick = tick;
			dataSent = 0;
		}
		return lastBPS;
	}

	public void sendData(byte[] flvDataSrc, int flvLen) {
		// Locking on this serializes concurrent senders, so the dataSent increment and the
		// hand-off to the network manager happen as one step per buffer.
		synchronized (this) {
			byte[] flvData = new byte[flvLen];
			// Copies only the first flvLen bytes, so the caller may reuse a larger source buffer
			// afterwards. flvLen above the source length throws IndexOutOfBoundsException before
			// anything is counted or sent.
			System.arraycopy(flvDataSrc, 0, flvData, 0, flvLen);

			dataSent += flvLen;
			// Throws NullPointerException unless setNetWorkObserver was called first. dataSent is
			// already increased by then.
			netWorkObserver.SendDatatoServer(flvData);
		}
	}

	public int nativeAvMwcqParserMsgCreateRoomReply(byte[] flvMuxerData) {
		return native_av_Mwcq_ParserMsgCreateRoomReply(flvMuxerData);
	}

	public byte[] nativeAvMwcqMakeMsgLogin(int dwBufSize, char bIPType,
			boolean sex, int userId, String nickName, String location,
			String latAndLng) {
		// Arguments pass through in declaration order, and the returned array is the built message
		// as the native side produced it.
		return native_av_mwcqmakemsglogin(dwBufSize, bIPType,
				sex, userId, nickName, location, latAndLng);
	}

	public int nativeAvMwcqPaserMsgHeader(byte[] pMwcqMsgDatatArray) {
		return native_av_mwcq_parsermsgheader(pMwcqMsgDatatArray);
	}

	public int nativeAvMwcqParserMsgLoginReply(byte[] pMwcqMsgDatatArray) {
		return native_av_mwcq_parsermsgloginreply(pMwcqMsgDatatArray);
	}

	/**
	 * Like the login builder, the caller supplies the buffer size as the first argument.
	 */
	public byte[] nativeAvMwcqCreateRoom(int dwBufSize, String pRoomTitle,
			String pRoomPW, int dwRoomType, int dwUserID, String pTel) {
		return native_av_mwcq_createroom(dwBufSize, pRoomTitle, pRoomPW,
				dwRoomType, dwUserID, pTel);
	}

	public byte[] nativeAvMwcqMakeMsgSetCompereReq(int dwRoomID,
			int dwSelfID) {
		return native_av_Mwcq_MakeMsgSetCompereReq(dwRoomID, dwSelfID);
	}

	public int nativeAvMwcqParseMsgRoomMasterNotice(byte[] pMwcqMsgDatatArray) {
		return native_av_Mwcq_ParseMsgRoomMasterNotice(pMwcqMsgDatatArray) ;
	}
	
	
	public int nativeAvMwcq_ParseBoardcastMsgChangeCompere(
			byte[] pMwcqMsgDatatArray) {
		return native_av_Mwcq_ParseBoardcastMsgChangeCompere(pMwcqMsgDatatArray);

	}

	public byte[] nativeAvMwcqMakeMsgCloseRoom(int dwRoomID) {
		return native_av_Mwcq_MakeMsgCloseRoom(dwRoomID);
	}

	public byte[] nativeAvMwcqMakeMsgJoinRoom(int dwRoomID, int userID,
			String pPW) {
		return native_av_Mwcq_MakeMsgJoinRoom(dwRoomID, userID, pPW);

	}

	public byte[] nativeAvMwcq_MakeMsgLeaveRoom(int dwRoomID, int dwUserID) {
		return native_av_Mwcq_MakeMsgLeaveRoom(dwRoomID, dwUserID);

	}

	public byte[] nativeAvMwcqMakeMsgChat(String pRoomMsg, int dwRoomID,
			int dwRecverID, int dwSenderID) {
		return native_av_Mwcq_MakeMsgChat(pRoomMsg,dwRoomID,dwRecverID,dwSenderID);

	}

	public byte[] nativeAvMwcqMakeMsgKickingAUser(int dwRoomID, int dwHostID,
			int dwGuestID) {
		return native_av_Mwcq_MakeMsgKickingAUser(dwRoomID, dwHostID,dwGuestID);

	}

	public byte[] nativeAvMwcqMakeMsgUpdateRoomInfo( String pRoomTitle,String pRoomPW, 
			int dwRoomType, int dwRoomID, String pTel) {
		return native_av_Mwcq_MakeMsgUpdateRoomInfo( pRoomTitle,pRoomPW, dwRoomType, dwRoomID,pTel);
	}

	public byte[] nativeAvMwcq_MakeLeaveMsgPub() {
		return native_av_Mwcq_MakeLeaveMsgPub();
	}

	public byte[] nativeAvMwcq_MakeGetARSRoom() {
		return native_av_Mwcq_MakeGetARSRoom();
	}

	public int nativeAvMwcq_ParseMsgJoinRoomReply(byte[] pMwcqMsgDatatArray) {
		return native_av_Mwcq_ParseMsgJoinRoomReply(pMwcqMsgDatatArray);
	}

	
	public void nativeAvMwcq_MakeMsgLiveListImage(byte[] data){
		native_av_Mwcq_MakeMsgLiveListImage( data);
	}

	
	public void nativeAvMwcqParserBoaderInfo(byte[] data){
	}
	
	/**
	 * Returns nothing to the caller. Any result is read afterwards through the join-room getters,
	 * and only if the native side fills them via the public setters.
	 */
	public void nativeAvMwcqParseBoardcastMsgJoinRoom(byte[] pMwcqMsgDatatArray) {
		native_av_Mwcq_ParseBoardcastMsgJoinRoom(pMwcqMsgDatatArray);

	}

	public void nativeAvMwcqParseMsgGetGuestIDListReply(
			byte[] pMwcqMsgDatatArray) {
		native_av_Mwcq_ParseMsgGetGuestIDListReply(pMwcqMsgDatatArray);

	}

	public int nativeAvMwcq_ParseMsgLiveListImageReply(
			byte[] pMwcqMsgDatatArray) {
		return native_av_Mwcq_ParseMsgLiveListImageReply(pMwcqMsgDatatArray);

	}

	public int nativeAvMwcq_ParseMsgUpdateRoomInfoReply(
			byte[] pMwcqMsgDatatArray) {
		return native_av_Mwcq_ParseMsgUpdateRoomInfoReply(pMwcqMsgDatatArray);

	}

	/**
	 * The reply content arrives as a Java String built on the native side, unlike the other
	 * room-info parser, which returns an int code.
	 */
	public String nativeAvMwcq_ParseMsgUpdateRoomInfo(
			byte[] pMwcqMsgDatatArray) {
		return native_av_Mwcq_ParseMsgUpdateRoomInfo(pMwcqMsgDatatArray);

	}

	public int nativeAvMwcq_ParseMsgLocationUpdateReply(
			byte[] pMwcqMsgDatatArray) {
		return native_av_Mwcq_ParseMsgLocationUpdateReply(pMwcqMsgDatatArray);

	}

	public int nativeAvMwcq_ParseMsgOfAVStreamDataType(byte[] pMwcqMsgDatatArray) {
		return native_av_Mwcq_ParseMsgOfAVStreamDataType(pMwcqMsgDatatArray);

	}

	public byte[] nativeAvMwcq_ParseShowImageOnIdle(byte[] pMwcqMsgDatatArray) {
		return native_av_Mwcq_ParseShowImageOnIdle(pMwcqMsgDatatArray);

	}

	/**
	 * Creates the holder once, then overwrites all four fields on every call; earlier join data is
	 * not kept.
	 */
	public void SetBoardcastMsgJoinRoom(int roomId, int userId,
			byte[] nickName, int sex) {

		if (mBoardCastMsgJoinRoom == null) {
			mBoardCastMsgJoinRoom = new MwcqBoardCastMsgJoinRoom();

		}

		// Same decoding as in AppendBoardCastMsgJoinRoom: default charset, then trim removes NUL
		// or space padding.
		mBoardCastMsgJoinRoom.setNickName(new String(nickName).trim());
		mBoardCastMsgJoinRoom.setRoomId(roomId);
		mBoardCastMsgJoinRoom.setSex(sex);
		mBoardCastMsgJoinRoom.setUserId(userId);
	}
	
	
	

	public byte[] nativeAvMwcqParseStreamHeader(byte[] pMwcqMsgDatatArray) {
		return native_av_Mwcq_ParseStreamHeader(pMwcqMsgDatatArray);
	}

	public byte[] nativeAvMwcqParseAVStream(byte[] pMwcqMsgDatatArray) {
		return native_av_Mwcq_ParseAVStream(pMwcqMsgDatatArray);
	}

	/**
	 * Returns nothing; chat content is read from getChatMsgData.
	 */
	public void nativeAvMwcqParseMsgChat(byte[] pMwcqMsgDatatArray) {
		native_av_Mwcq_ParseMsgChat(pMwcqMsgDatatArray);

	}
	
	
	
	// 把c层传来的数据赋值
	public void setMsgChatValues(int roomid,int senderid,int recverID,byte[] time,byte[] chatText){
		// The holder is created once and reused, so each call replaces the previous message's
		// values.
		if(mchatMsgData==null){
			mchatMsgData=new MwcqChatMsgData();
		}
		
		mchatMsgData.setRoomid(roomid);
		mchatMsgData.setSenderid(senderid);
		mchatMsgData.setRecverID(recverID);
		// Both strings are decoded with the platform default charset and, unlike the nick names,
		// are not trimmed, so any padding bytes stay in the text.
		mchatMsgData.setTime(new String(time));
		mchatMsgData.setChatText(new String(chatText));
}
	
	public MwcqChatMsgData getChatMsgData(){
		return mchatMsgData;
	}
	
	public void nativeAvDestroyFlvMuxer() {
		native_av_destroyFlvMuxer();
	}

	/**
	 * JNI binds these declarations to symbols in the libraries listed in LIBS. Calling one before
	 * loadLibs succeeds throws UnsatisfiedLinkError.
	 */
	private native void native_avcodec_register_all();

	/**
	 * Register all an native av stuff
	 */
	private native void native_av_register_all();

	private native void native_av_init() throws RuntimeException;

	private native int native_av_setBitrate(String b, String bit);

	private native void native_av_setFrameAspectRatio(int a, int b);

	private native void native_av_setVideoCodec(String str);

	private native void native_av_setAudioRate(int a);

	private native void native_av_setAudioChannels(int a);

	private native void native_av_setVideoChannel(int a);

	private native void native_av_setFrameSize(int a, int w);

	private native void native_av_newVideoStream(int a);

	private native void native_av_createFlvMuxer(int dstWidth, int dstHeight,
			int srcWidth, int srcHeight, String output);

	private native void native_av_startFlvMuxer();

	private native void native_av_writeVideoFrame(byte[] yuvSrc, double pts);

	private native void native_av_writeAudioFrame(byte[] pcmSrc);

	private native void native_av_stopFlvMuxer();

	private native void native_av_destroyFlvMuxer();

	private native int native_av_release(int err);

	/**
	 * Parse the custom options command
	 * 
	 * @param cmd
	 *            array of commands to parse
	 * @throws RuntimeException
	 *             if error occurred
	 */
	private native void native_av_parse_options(String[] cmd)
			throws RuntimeException;

	/**
	 * Do the conversion
	 * 
	 * @throws RuntimeException
	 *             if error occurred
	 */
	private native void native_av_convert() throws RuntimeException;



	private native int native_av_Mwcq_ParserMsgCreateRoomReply(
			byte[] pMwcqMsgDatatArray);

	private native char[] native_av_mwcqtest();

	private native byte[] native_av_mwcqmakemsglogin(int dwBufSize,
			char bIPType, boolean sex, int userId, String nickName,
			String location, String latAndLng);

	private native int native_av_mwcq_parsermsgheader(byte[] pMwcqMsgDatatArray);

	private native int native_av_mwcq_parsermsgloginreply(
			byte[] pMwcqMsgDatatArray);

	private native byte[] native_av_mwcq_createroom(int dwBufSize,
			String pRoomTitle, String pRoomPW, int dwRoomType,
			int dwUserID, String pTel);

	private native byte[] native_av_Mwcq_MakeMsgSetCompereReq(int dwRoomID,
			int dwSelfID);
	
	private native int native_av_Mwcq_ParseBoardcastMsgChangeCompere(byte[] pMwcqMsgDatatArray);

	private native byte[] native_av_Mwcq_MakeMsgCloseRoom(int dwRoomID);
	
	private native int native_av_Mwcq_ParseMsgRoomMasterNotice(byte[] pMwcqMsgDatatArray);

	private native byte[] native_av_Mwcq_MakeMsgJoinRoom(int dwRoomID,
			int userID, String pPW);

	private native byte[] native_av_Mwcq_MakeMsgLeaveRoom(int dwRoomID,
			int dwUserID);

	private native byte[] native_av_Mwcq_MakeMsgChat(String pRoomMsg,
			int dwRoomID, int dwRecverID, int dwSenderID);

	private native byte[] native_av_Mwcq_MakeMsgKickingAUser(int dwRoomID,
			int dwHostID, int dwGuestID);

	private native byte[] native_av_Mwcq_MakeMsgUpdateRoomInfo(
			String pRoomTitle, String pRoomPW, int dwRoomType,
			int dwRoomID, String pTel);

	private native byte[] native_av_Mwcq_MakeLeaveMsgPub();

	private native byte[] native_av_Mwcq_MakeGetARSRoom();

	private native int native_av_Mwcq_ParseMsgJoinRoomReply(
			byte[] pMwcqMsgDatatArray);

	private native void native_av_Mwcq_ParseBoardcastMsgJoinRoom(
			byte[] pMwcqMsgDatatArray);

	private native void native_av_Mwcq_ParseMsgGetGuestIDListReply(
			byte[] pMwcqMsgDatatArray);

	private native int native_av_Mwcq_ParseMsgLiveListImageReply(
			byte[] pMwcqMsgDatatArray);

	private native int native_av_Mwcq_ParseMsgUpdateRoomInfoReply(
			byte[] pMwcqMsgDatatArray);

	private native String native_av_Mwcq_ParseMsgUpdateRoomInfo(
			byte[] pMwcqMsgDatatArray);

	private native int native_av_Mwcq_ParseMsgLocationUpdateReply(
			byte[] pMwcqMsgDatatArray);

	private native int native_av_Mwcq_ParseMsgOfAVStreamDataType(
			byte[] pMwcqMsgDatatArray);

	private native byte[] native_av_Mwcq_ParseShowImageOnIdle(
			byte[] pMwcqMsgDatatArray);

	private native byte[] native_av_Mwcq_ParseStreamHeader(
			byte[] pMwcqMsgDatatArray);

	private native byte[] native_av_Mwcq_ParseAVStream(
			byte[] pMwcqMsgDatatArray);

	private native void native_av_Mwcq_ParseMsgChat(byte[] pMwcqMsgDatatArray);
	
	private native int native_av_Mwcq_MakeMsgLiveListImage(byte[] data);

	/**
	 * Reads the first four bytes as a big-endian int and ignores the rest. Arrays shorter than
	 * four throw ArrayIndexOutOfBoundsException.
	 */
	public static int byteToInt2(byte[] b) {
		// The 0xFF mask stops sign extension. Without it, byte -1 would become 0xFFFFFFFF and
		// corrupt the higher bytes when added.
		int ch1 = b[0] & 0xFF;
		int ch2 = b[1] & 0xFF;
		int ch3 = b[2] & 0xFF;
		int ch4 = b[3] & 0xFF;
		// Example: {0x00, 0x00, 0x01, 0x02} gives (1 << 8) + 2 = 258. A first byte of 0x80 or more
		// gives a negative result.
		return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4;
	}

}
