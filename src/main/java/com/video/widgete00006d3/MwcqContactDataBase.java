/*
 * Stores contact items in a single SQLite table through SQLiteOpenHelper. onCreate builds the
 * table with an integer primary key id and four text columns, and onUpgrade drops and recreates
 * it, so any version change loses every stored row. The insert methods map MwcqContactItem getters
 * to columns, getAllContactItems reads rows back by column position, and the delete methods remove
 * all rows or one by id. The insert and read methods close the database after use, while the
 * delete methods return with it open.
 */
package com.video.widgete00006d3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.video.contact.MwcqContactItem;

import java.util.ArrayList;
import java.util.List;

public class MwcqContactDataBase extends SQLiteOpenHelper {
	public static final String MWCQ_TABLE_NAME = "mwcq_contactsitem";
	public static final String MWCQ_ID = "id";
	public static final String MWCQ_NAME = "name";
	public static final String MWCQ_MOBLIENUMBER = "moblie";
	public static final String MWCQ_EMAIL = "email";
	public static final String MWCQ_TYPE = "type";

	public String mTablename = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            数据库名称
	 * @param factory
	 * @param version
	 *            版本号
	 */
	public MwcqContactDataBase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(MWCQ_TABLE_NAME);
		sb.append(" (");
		// The id is the primary key, so a second insert with the same id fails;
		// SQLiteDatabase.insert then returns -1 instead of throwing.
		sb.append(MWCQ_ID + " INTEGER PRIMARY KEY , ");
		sb.append(MWCQ_NAME + " VARCHAR,");
		sb.append(MWCQ_MOBLIENUMBER + " VARCHAR,");
		sb.append(MWCQ_EMAIL + " VARCHAR,");
		sb.append(MWCQ_TYPE + " VARCHAR");
		sb.append(")");

		// 只有一个Table
		db.execSQL(sb.toString());

	}

	/**
	 * 数据库版本升级时调用此方法
	 * 
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + MWCQ_TABLE_NAME);
		onCreate(db);
	}

	public void insertMwcqContactItem(MwcqContactItem ContactItem) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// A null or non-numeric id string throws NumberFormatException here, before anything is
		// written.
		values.put(MWCQ_ID, Integer.valueOf(ContactItem.getId()));
		values.put(MWCQ_NAME, ContactItem.getName());
		values.put(MWCQ_MOBLIENUMBER, ContactItem.getMobileNumber());
		values.put(MWCQ_EMAIL, ContactItem.getEmail());
		values.put(MWCQ_TYPE, ContactItem.getType());
		// The return value is ignored, so a duplicate id is skipped without notice.
		db.insert(MWCQ_TABLE_NAME, "id", values);
		db.close();

	}

	/**
	 * One database handle serves the whole list, with no transaction, so each row commits on its
	 * own; if one item throws, the rows before it stay stored. An empty list only opens and closes
	 * the database.
	 */
	public void insertMwcqContactItems(List<MwcqContactItem> ContactItems) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < ContactItems.size(); i++) {
			MwcqContactItem ContactItem = ContactItems.get(i);
			ContentValues values = new ContentValues();
			values.put(MWCQ_ID, Integer.valueOf(ContactItem.getId()));
			values.put(MWCQ_NAME, ContactItem.getName());
			values.put(MWCQ_MOBLIENUMBER, ContactItem.getMobileNumber());
			values.put(MWCQ_EMAIL, ContactItem.getEmail());
			values.put(MWCQ_TYPE, ContactItem.getType());
			db.insert(MWCQ_TABLE_NAME, "id", values);
		}
		// call db.close()后，所有数据库操作将不能使用。
		db.close();

	}

	/**
	 * 取得所有数据库记录
	 * 
	 * @return 搜索列表的Array集合
	 */
	public List<MwcqContactItem> getAllContactItems() {
		SQLiteDatabase db = this.getReadableDatabase();
		// All columns are returned in table-definition order, so indices 0 to 4 are id, name,
		// mobile, email and type.
		Cursor c = db.query(MWCQ_TABLE_NAME, null, null, null, null, null, null);
		// 将整个Cursor读取到ContactItems中
		List<MwcqContactItem> ContactItems = new ArrayList<MwcqContactItem>(10);
		while (c.moveToNext()) {
			MwcqContactItem ContactItem = new MwcqContactItem();

			// A NULL column leaves that item field unset; the id is read as a number and turned
			// back into text, so 42 becomes "42".
			if (c.getString(0) != null)
				ContactItem.setId(String.valueOf(c.getLong(0)));

			if (c.getString(1) != null)
				ContactItem.setName(c.getString(1));

			if (c.getString(2) != null)
				ContactItem.setMobileNumber(c.getString(2));

			if (c.getString(3) != null)
				ContactItem.setEmail(c.getString(3));

			if (c.getString(4) != null)
				ContactItem.setType(c.getString(4));

			ContactItems.add(ContactItem);
		}
		db.close();
		return ContactItems;
	}

	/**
	 * 删除所有记录
	 * 
	 * @return int : 删除的记录数
	 */
	public int deleteAllMwcqContactItem() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row in the table.
		return db.delete(MWCQ_TABLE_NAME, null, null);
	}

	/**
	 * 删除指定id的记录
	 * 
	 * @param id
	 *            数据库id
	 * @return int : 删除的记录数
	 */
	public int deleteMwcqContactItem(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The id is bound as text; SQLite applies the column's integer affinity to it, so "42"
		// matches the row with id 42.
		return db.delete(MWCQ_TABLE_NAME, "id=?", new String[] { id });
	}

}
