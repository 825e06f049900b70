/* Stands in for the native library "ffmpeg" (libffmpeg.so) behind com.video.media.ffmpeg.FFMpeg. */
/*
 * Room-server messages (the room-server stand-in speaks the same format).
 * Header: int type, int total length (header included). int = 4 bytes big-endian,
 * str = 2-byte big-endian length + UTF-8 bytes, bytes = the rest of the message.
 * client -> server
 *   20 login             int userId, int ipType, int sex, str nickName, str location, str latAndLng
 *   21 create room       int userId, int roomType, str title, str password, str tel
 *   22 join room         int roomId, int userId, str password
 *   23 leave room        int roomId, int userId
 *   24 set compere req   int roomId, int userId
 *   25 leave msg pub     -
 *   26 live list image   bytes jpeg
 * both ways
 *    5 chat              int roomId, int senderId, int recverId (0 = all), str time "yyyy-mm-dd hh:mm:ss", str text
 *    6 AV stream         int dataType (1 audio, 2 video), int pts (ms since muxer start), int width, int height, bytes
 *                        audio: 16-bit mono PCM 8000 Hz, 2048-byte blocks, width = height = 0; video: NV21 width x height
 * server -> client
 *   29 login reply       int result (200 ok, 0 invalid user, 1 user exists, 2 connections full)
 *   30 create room reply int roomId (0 = failed)
 *   31 join room reply   int result (200 ok, 1 full, 2 no room, 3 bad password, 4 user exists, 0 invalid guest)
 *   34 leave room reply  int result
 *   35 guest list reply  int roomId, int count, count x (int userId, int sex, str nickName)
 *   44 leave msg pub rep int result
 *   50 change compere    int roomId, int compereUserId
 *   51 join room bcast   int roomId, int userId, int sex, str nickName
 *   62 room master notice int roomId
 * The muxer sends each AV message through FFMpeg.sendData and appends it to <output dir>/mwcq_live.flv.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <time.h>

#define F(n) JNICALL Java_com_video_media_ffmpeg_FFMpeg_native_1av_1##n

enum { MSG_LOGIN = 20, MSG_CREATE_ROOM, MSG_JOIN_ROOM, MSG_LEAVE_ROOM, MSG_SET_COMPERE, MSG_LEAVE_MSG_PUB,
	MSG_LIVE_IMAGE, MSG_CHAT = 5, MSG_AV_STREAM = 6, AVS_AUDIO = 1, AVS_VIDEO = 2 };

typedef struct { unsigned char *p; int len, cap; } Msg;
typedef struct { unsigned char *p; int len, pos; } Rd;

static void put(Msg *m, const void *b, int n)
{
	if (m->len + n > m->cap) {
		m->cap = (m->len + n) * 2;
		m->p = realloc(m->p, m->cap);
	}
	memcpy(m->p + m->len, b, n);
	m->len += n;
}

static void put_int(Msg *m, int v)
{
	unsigned char b[4] = { v >> 24, v >> 16, v >> 8, v };
	put(m, b, 4);
}

static void put_array(JNIEnv *env, Msg *m, jbyteArray a, int max)
{
	int n = (*env)->GetArrayLength(env, a);
	if (n > max)
		n = max;
	jbyte *d = (*env)->GetByteArrayElements(env, a, NULL);
	put(m, d, n);
	(*env)->ReleaseByteArrayElements(env, a, d, JNI_ABORT);
}

static void put_str(JNIEnv *env, Msg *m, jstring s)
{
	jbyteArray a = NULL;
	int n = 0;
	if (s) {
		jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s), "getBytes", "(Ljava/lang/String;)[B");
		a = (*env)->CallObjectMethod(env, s, mid, (*env)->NewStringUTF(env, "UTF-8"));
		n = (*env)->GetArrayLength(env, a);
		if (n > 0xFFFF)
			n = 0xFFFF;
	}
	unsigned char b[2] = { n >> 8, n };
	put(m, b, 2);
	if (n)
		put_array(env, m, a, n);
}

static int be32(const unsigned char *b)
{
	return (int) (((unsigned) b[0] << 24) | ((unsigned) b[1] << 16) | ((unsigned) b[2] << 8) | b[3]);
}

static void set_len(Msg *m)
{
	unsigned char *l = m->p + 4;
	l[0] = m->len >> 24; l[1] = m->len >> 16; l[2] = m->len >> 8; l[3] = m->len;
}

static void begin(Msg *m, int type)
{
	m->p = NULL;
	m->len = m->cap = 0;
	put_int(m, type);
	put_int(m, 0);
}

static jbyteArray finish(JNIEnv *env, Msg *m)
{
	set_len(m);
	jbyteArray a = (*env)->NewByteArray(env, m->len);
	(*env)->SetByteArrayRegion(env, a, 0, m->len, (jbyte *) m->p);
	free(m->p);
	return a;
}

/* hands a finished message to FFMpeg.sendData(byte[], int) */
static int send_msg(JNIEnv *env, jobject thiz, Msg *m)
{
	int len = m->len;
	jbyteArray a = finish(env, m);
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "sendData", "([BI)V");
	(*env)->CallVoidMethod(env, thiz, mid, a, len);
	(*env)->DeleteLocalRef(env, a);
	return len;
}

/* reads a whole message; len is cut to the header's total length */
static void rd_open(JNIEnv *env, jbyteArray a, Rd *r)
{
	r->len = (*env)->GetArrayLength(env, a);
	r->p = malloc(r->len + 1);
	(*env)->GetByteArrayRegion(env, a, 0, r->len, (jbyte *) r->p);
	r->pos = r->len < 8 ? r->len : 8;
	if (r->len >= 8 && be32(r->p + 4) >= 8 && be32(r->p + 4) < r->len)
		r->len = be32(r->p + 4);
}

static int get_int(Rd *r)
{
	if (r->pos + 4 > r->len) {
		r->pos = r->len;
		return 0;
	}
	r->pos += 4;
	return be32(r->p + r->pos - 4);
}

static jbyteArray new_array(JNIEnv *env, const unsigned char *p, int n)
{
	jbyteArray a = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) p);
	return a;
}

static jbyteArray get_str(JNIEnv *env, Rd *r)
{
	int n = 0;
	if (r->pos + 2 <= r->len) {
		n = (r->p[r->pos] << 8) | r->p[r->pos + 1];
		r->pos += 2;
		if (n > r->len - r->pos)
			n = r->len - r->pos;
	}
	jbyteArray a = new_array(env, r->p + r->pos, n);
	r->pos += n;
	return a;
}

/* messages whose only field (after the header) is one int */
static jint first_int(JNIEnv *env, jbyteArray data)
{
	Rd r;
	rd_open(env, data, &r);
	int v = get_int(&r);
	free(r.p);
	return v;
}

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

/* ---- muxer ---- */

static pthread_mutex_t mux_lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *mux_file;
static int mux_width, mux_height, mux_started;
static long long mux_start_ms;

static void mux_frame(JNIEnv *env, jobject thiz, int type, int pts, int w, int h, jbyteArray frame)
{
	pthread_mutex_lock(&mux_lock);
	if (mux_started) {
		Msg m;
		begin(&m, MSG_AV_STREAM);
		put_int(&m, type);
		put_int(&m, pts);
		put_int(&m, w);
		put_int(&m, h);
		put_array(env, &m, frame, 0x7FFFFFFF);
		set_len(&m);
		if (mux_file)
			fwrite(m.p, 1, m.len, mux_file);
		send_msg(env, thiz, &m);
	}
	pthread_mutex_unlock(&mux_lock);
}

JNIEXPORT void F(register_1all)(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void F(createFlvMuxer)(JNIEnv *env, jobject thiz, jint dstWidth, jint dstHeight,
		jint srcWidth, jint srcHeight, jstring output)
{
	const char *dir = (*env)->GetStringUTFChars(env, output, NULL);
	char *path = malloc(strlen(dir) + 16);
	sprintf(path, "%s/mwcq_live.flv", dir);
	(*env)->ReleaseStringUTFChars(env, output, dir);
	pthread_mutex_lock(&mux_lock);
	if (mux_file)
		fclose(mux_file);
	mux_file = fopen(path, "wb");
	mux_width = srcWidth;
	mux_height = srcHeight;
	mux_started = 0;
	pthread_mutex_unlock(&mux_lock);
	free(path);
}

JNIEXPORT void F(startFlvMuxer)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&mux_lock);
	mux_start_ms = now_ms();
	mux_started = 1;
	pthread_mutex_unlock(&mux_lock);
}

JNIEXPORT void F(writeVideoFrame)(JNIEnv *env, jobject thiz, jbyteArray yuv, jdouble pts)
{
	mux_frame(env, thiz, AVS_VIDEO, (int) pts, mux_width, mux_height, yuv);
}

JNIEXPORT void F(writeAudioFrame)(JNIEnv *env, jobject thiz, jbyteArray pcm)
{
	mux_frame(env, thiz, AVS_AUDIO, (int) (now_ms() - mux_start_ms), 0, 0, pcm);
}

JNIEXPORT void F(destroyFlvMuxer)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&mux_lock);
	mux_started = 0;
	if (mux_file)
		fclose(mux_file);
	mux_file = NULL;
	pthread_mutex_unlock(&mux_lock);
}

JNIEXPORT jint F(Mwcq_1MakeMsgLiveListImage)(JNIEnv *env, jobject thiz, jbyteArray jpeg)
{
	Msg m;
	begin(&m, MSG_LIVE_IMAGE);
	put_array(env, &m, jpeg, 0x7FFFFFFF);
	return send_msg(env, thiz, &m);
}

/* ---- message builders ---- */

JNIEXPORT jbyteArray F(mwcqmakemsglogin)(JNIEnv *env, jobject thiz, jint bufSize, jchar ipType, jboolean sex,
		jint userId, jstring nickName, jstring location, jstring latAndLng)
{
	Msg m;
	begin(&m, MSG_LOGIN);
	put_int(&m, userId);
	put_int(&m, ipType);
	put_int(&m, sex ? 1 : 0);
	put_str(env, &m, nickName);
	put_str(env, &m, location);
	put_str(env, &m, latAndLng);
	return finish(env, &m);
}

JNIEXPORT jbyteArray F(mwcq_1createroom)(JNIEnv *env, jobject thiz, jint bufSize, jstring title, jstring password,
		jint roomType, jint userId, jstring tel)
{
	Msg m;
	begin(&m, MSG_CREATE_ROOM);
	put_int(&m, userId);
	put_int(&m, roomType);
	put_str(env, &m, title);
	put_str(env, &m, password);
	put_str(env, &m, tel);
	return finish(env, &m);
}

JNIEXPORT jbyteArray F(Mwcq_1MakeMsgJoinRoom)(JNIEnv *env, jobject thiz, jint roomId, jint userId, jstring password)
{
	Msg m;
	begin(&m, MSG_JOIN_ROOM);
	put_int(&m, roomId);
	put_int(&m, userId);
	put_str(env, &m, password);
	return finish(env, &m);
}

static jbyteArray two_ints(JNIEnv *env, int type, int a, int b)
{
	Msg m;
	begin(&m, type);
	put_int(&m, a);
	put_int(&m, b);
	return finish(env, &m);
}

JNIEXPORT jbyteArray F(Mwcq_1MakeMsgLeaveRoom)(JNIEnv *env, jobject thiz, jint roomId, jint userId)
{
	return two_ints(env, MSG_LEAVE_ROOM, roomId, userId);
}

JNIEXPORT jbyteArray F(Mwcq_1MakeMsgSetCompereReq)(JNIEnv *env, jobject thiz, jint roomId, jint selfId)
{
	return two_ints(env, MSG_SET_COMPERE, roomId, selfId);
}

JNIEXPORT jbyteArray F(Mwcq_1MakeLeaveMsgPub)(JNIEnv *env, jobject thiz)
{
	Msg m;
	begin(&m, MSG_LEAVE_MSG_PUB);
	return finish(env, &m);
}

JNIEXPORT jbyteArray F(Mwcq_1MakeMsgChat)(JNIEnv *env, jobject thiz, jstring text, jint roomId, jint recverId,
		jint senderId)
{
	char stamp[32];
	time_t t = time(NULL);
	struct tm tm;
	localtime_r(&t, &tm);
	int n = strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", &tm);
	unsigned char b[2] = { n >> 8, n };
	Msg m;
	begin(&m, MSG_CHAT);
	put_int(&m, roomId);
	put_int(&m, senderId);
	put_int(&m, recverId);
	put(&m, b, 2);
	put(&m, stamp, n);
	put_str(env, &m, text);
	return finish(env, &m);
}

/* ---- message parsers ---- */

JNIEXPORT jint F(mwcq_1parsermsgheader)(JNIEnv *env, jobject thiz, jbyteArray data)
{
	unsigned char b[4];
	if ((*env)->GetArrayLength(env, data) < 8)
		return 0;
	(*env)->GetByteArrayRegion(env, data, 0, 4, (jbyte *) b);
	return be32(b);
}

JNIEXPORT jint F(mwcq_1parsermsgloginreply)(JNIEnv *env, jobject thiz, jbyteArray data)
{
	return first_int(env, data);
}

JNIEXPORT jint F(Mwcq_1ParserMsgCreateRoomReply)(JNIEnv *env, jobject thiz, jbyteArray data)
{
	return first_int(env, data);
}

JNIEXPORT jint F(Mwcq_1ParseMsgJoinRoomReply)(JNIEnv *env, jobject thiz, jbyteArray data)
{
	return first_int(env, data);
}

JNIEXPORT jint F(Mwcq_1ParseMsgRoomMasterNotice)(JNIEnv *env, jobject thiz, jbyteArray data)
{
	return first_int(env, data);
}

JNIEXPORT jint F(Mwcq_1ParseBoardcastMsgChangeCompere)(JNIEnv *env, jobject thiz, jbyteArray data)
{
	Rd r;
	rd_open(env, data, &r);
	get_int(&r);
	int userId = get_int(&r);
	free(r.p);
	return userId;
}

JNIEXPORT void F(Mwcq_1ParseMsgChat)(JNIEnv *env, jobject thiz, jbyteArray data)
{
	Rd r;
	rd_open(env, data, &r);
	int roomId = get_int(&r);
	int senderId = get_int(&r);
	int recverId = get_int(&r);
	jbyteArray stamp = get_str(env, &r);
	jbyteArray text = get_str(env, &r);
	free(r.p);
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "setMsgChatValues", "(III[B[B)V");
	(*env)->CallVoidMethod(env, thiz, mid, roomId, senderId, recverId, stamp, text);
}

JNIEXPORT jbyteArray F(Mwcq_1ParseAVStream)(JNIEnv *env, jobject thiz, jbyteArray data)
{
	Rd r;
	rd_open(env, data, &r);
	r.pos += 16;
	if (r.pos > r.len)
		r.pos = r.len;
	jbyteArray a = new_array(env, r.p + r.pos, r.len - r.pos);
	free(r.p);
	return a;
}

JNIEXPORT void F(Mwcq_1ParseMsgGetGuestIDListReply)(JNIEnv *env, jobject thiz, jbyteArray data)
{
	Rd r;
	rd_open(env, data, &r);
	get_int(&r);
	int count = get_int(&r);
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "AppendBoardCastMsgJoinRoom", "(I[BI)V");
	for (int i = 0; i < count && r.pos < r.len; i++) {
		int userId = get_int(&r);
		int sex = get_int(&r);
		jbyteArray nick = get_str(env, &r);
		(*env)->CallVoidMethod(env, thiz, mid, userId, nick, sex);
		(*env)->DeleteLocalRef(env, nick);
	}
	free(r.p);
}

JNIEXPORT void F(Mwcq_1ParseBoardcastMsgJoinRoom)(JNIEnv *env, jobject thiz, jbyteArray data)
{
	Rd r;
	rd_open(env, data, &r);
	int roomId = get_int(&r);
	int userId = get_int(&r);
	int sex = get_int(&r);
	jbyteArray nick = get_str(env, &r);
	free(r.p);
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "SetBoardcastMsgJoinRoom", "(II[BI)V");
	(*env)->CallVoidMethod(env, thiz, mid, roomId, userId, nick, sex);
}
