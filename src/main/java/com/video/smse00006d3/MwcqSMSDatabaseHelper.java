/*
 * SQLite helper that keeps two tables, both keyed by the id taken from the data. One holds
 * received items with a title, url and read flag; the other holds invitations with room address,
 * user and password fields. Reads split items by the read flag, "0" for unread and "1" for read,
 * with higher ids first. Updates, deletes and inserts each open and close their own database
 * handle. Schema upgrades drop and recreate both tables, so stored rows are lost on any version
 * change.
 */
package com.video.smse00006d3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件箱数据库 mwcqSmsDB: 收到的视频留言和视频邀请
 */
public class MwcqSMSDatabaseHelper extends SQLiteOpenHelper {
	private static final String SMS_TABLE = "mwcq_sms";
	private static final String INVITE_TABLE = "mwcq_sms_invite";

	public MwcqSMSDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SMS_TABLE
				+ " (id INTEGER PRIMARY KEY, title VARCHAR, url VARCHAR, read VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + INVITE_TABLE
				+ " (id INTEGER PRIMARY KEY, title VARCHAR, roomid VARCHAR, roomip VARCHAR, roomport VARCHAR,"
				+ " userid VARCHAR, nickname VARCHAR, password VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + SMS_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + INVITE_TABLE);
		onCreate(db);
	}

	public List<MwcqSMSEntity> getUnreadSMS() {
		// Unread rows are those inserted by insertLeaveWordInfo and not yet passed to
		// updateSmsReaded.
		return getSMS("0");
	}

	public List<MwcqSMSEntity> getReadedSMS() {
		return getSMS("1");
	}

	private List<MwcqSMSEntity> getSMS(String read) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(SMS_TABLE, new String[] { "id", "title", "url", "read" }, "read=?",
				new String[] { read }, null, null, "id desc");
		List<MwcqSMSEntity> list = new ArrayList<MwcqSMSEntity>();
		while (cursor.moveToNext()) {
			// Columns are passed to the entity constructor in the order id, title, url, read. An
			// empty result gives an empty list, never null.
			list.add(new MwcqSMSEntity(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
		}
		cursor.close();
		db.close();
		return list;
	}

	public int getUnreadSmsCount() {
		SQLiteDatabase db = getReadableDatabase();
		// Counts with the same read "0" filter as getUnreadSMS, but without loading the rows.
		int count = (int) DatabaseUtils.queryNumEntries(db, SMS_TABLE, "read=?", new String[] { "0" });
		db.close();
		return count;
	}

	public int updateSmsReaded(long id) {
		ContentValues values = new ContentValues();
		values.put("read", "1");
		SQLiteDatabase db = getWritableDatabase();
		// Returns the number of rows changed: 1 when the id exists, since id is the primary key,
		// and 0 otherwise.
		int i = db.update(SMS_TABLE, values, "id=?", new String[] { String.valueOf(id) });
		db.close();
		return i;
	}

	public int deleteMwcqSms(long id) {
		SQLiteDatabase db = getWritableDatabase();
		// Returns the number of rows deleted, which is 0 for an unknown id.
		int i = db.delete(SMS_TABLE, "id=?", new String[] { String.valueOf(id) });
		db.close();
		return i;
	}

	// 新的留言为未读; 同一id已存在时不再插入
	public long insertLeaveWordInfo(MwcqSmsLeaveWordData data) {
		ContentValues values = new ContentValues();
		values.put("id", data.getId());
		values.put("title", data.getTitle());
		values.put("url", data.getUrl());
		values.put("read", "0");
		SQLiteDatabase db = getWritableDatabase();
		// On a primary-key clash, insert returns -1 instead of throwing, which is how a repeated
		// id is skipped; otherwise it returns the new row id.
		long row = db.insert(SMS_TABLE, null, values);
		db.close();
		return row;
	}

	public long insertInviteInfo(MwcqSmsInviteVideoData data) {
		ContentValues values = new ContentValues();
		values.put("id", data.getId());
		values.put("title", data.getTitle());
		values.put("roomid", data.getRoomId());
		values.put("roomip", data.getRoomIP());
		values.put("roomport", data.getRoomPort());
		values.put("userid", data.getUserID());
		values.put("nickname", data.getUserNickName());
		values.put("password", data.getPassword());
		SQLiteDatabase db = getWritableDatabase();
		// Also returns -1 for an invitation whose id is already stored. The other fields,
		// including the password, are stored as given.
		long row = db.insert(INVITE_TABLE, null, values);
		db.close();
		return row;
	}
}
