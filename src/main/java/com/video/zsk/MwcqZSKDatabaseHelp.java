/*
 * Keeps a tree of items, per-module style entries and per-module start ids in one SQLite database
 * with three tables: r_item, style and modulestateidtb. Every public method is synchronized on
 * this helper, so calls run one at a time; each opens the database, runs one statement and reads
 * or writes through its own cursor or values. Items are linked only by parent_id: the root level
 * is the set of rows whose parent_id equals a start id, and each deeper level is found by passing
 * an item's item_id as the next parent_id. The row readers map columns by position, so they depend
 * on the column order in onCreate.
 */
package com.video.zsk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MwcqZSKDatabaseHelp extends SQLiteOpenHelper {
	/** 数据库名称 */
	public static final String MWCQ_ZSKDBNAME = "zsk";
	/** 数据库版本号 */
	public static final int ZSK_VERSION = 4;
	/** 数据库表名 */
	public static final String MWCQ_TABLE_NAME = "r_item";
	public static final String MWCQ_STYLE_TABLE_NAME = "style";
	public static final String MWCQ_MODULE_STATEID_TABLE_NAME = "modulestateidtb";

	/** 数据项 */
	public static final String MWCQ_ITEM_ID = "item_id";
	public static final String MWCQ_CREATETIME = "createtime";
	public static final String MWCQ_ACTIVETIME = "activetime";
	public static final String MWCQ_PARENT_ID = "parent_id";
	public static final String MWCQ_TITLE = "title";
	public static final String MWCQ_ICON = "icon";
	public static final String MWCQ_URL = "url";
	public static final String MWCQ_IMAGE = "image";
	public static final String MWCQ_CONTENT = "content";
	public static final String MWCQ_PATTERN = "pattern";
	public static final String MWCQ_TEMPLATE = "template";
	public static final String MWCQ_STYLE = "style";

	/** 模块起始id数据项 */
	public static final String MWCQ_MODULE_STATEID = "stateid";
	public static final String MWCQ_MODULE_NAME = "modulename";

	/** 样式表 */
	public static final String MWCQ_STYLE_ID = "id";
	/**
	 * Pattern and template use the same strings as the r_item constants, so either constant names
	 * that column in its own table.
	 */
	public static final String MWCQ_STYLE_PATTERN = "pattern";
	public static final String MWCQ_STYLE_TEMPLATE = "template";
	public static final String MWCQ_STYLE_AT = "at";
	public static final String MWCQ_STYLE_MN = "mn";

	public MwcqZSKDatabaseHelp(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns are created in the order buildData reads them by index: item_id is at 0 and
		// template at 11, with style at 9 coming before pattern at 10. Adding or reordering a
		// column here shifts every index there.
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(MWCQ_TABLE_NAME);
		sb.append(" (");
		// item_id has no PRIMARY KEY or UNIQUE constraint, so the table accepts several rows with
		// the same id.
		sb.append("item_id INTEGER , ");
		sb.append("createtime VARCHAR, ");
		sb.append("activetime VARCHAR, ");
		sb.append("parent_id INTEGER,");
		sb.append("title VARCHAR,");
		sb.append("icon VARCHAR,");
		sb.append("url VARCHAR,");
		sb.append("image VARCHAR,");
		sb.append("content VARCHAR,");
		sb.append("style VARCHAR, ");
		sb.append("pattern VARCHAR,");
		sb.append("template VARCHAR");
		sb.append(")");

		db.execSQL(sb.toString());

		StringBuilder style_sb = new StringBuilder();
		style_sb.append("CREATE TABLE IF NOT EXISTS ");
		style_sb.append(MWCQ_STYLE_TABLE_NAME);
		style_sb.append(" (");
		// id is the only key in the database, so SQLite rejects a second style row with the same
		// id.
		style_sb.append("id INTEGER PRIMARY KEY, ");
		style_sb.append("pattern VARCHAR, ");
		style_sb.append("template VARCHAR, ");
		style_sb.append("at VARCHAR,");
		style_sb.append("mn VARCHAR");
		style_sb.append(")");

		db.execSQL(style_sb.toString());

		StringBuilder stateid_sb = new StringBuilder();
		stateid_sb.append("CREATE TABLE IF NOT EXISTS ");
		stateid_sb.append(MWCQ_MODULE_STATEID_TABLE_NAME);
		stateid_sb.append(" (");
		// stateid is text even though it holds a number: insertModuleStartId writes String.valueOf
		// of the id, and buildModuleData reads it back with getInt, so text such as "12" comes
		// back as 12.
		stateid_sb.append("stateid VARCHAR, ");
		stateid_sb.append("modulename VARCHAR");
		stateid_sb.append(")");

		db.execSQL(stateid_sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every stored item, style and start id and recreates empty tables.
		db.execSQL("DROP TABLE IF EXISTS " + MWCQ_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + MWCQ_STYLE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + MWCQ_MODULE_STATEID_TABLE_NAME);
		onCreate(db);
	}
	
	/**
	 * 判断主键(item_id)是否已存在于数据表中
	 * 
	 * @param id
	 * @return true:存在; false:不存在
	 */
	public synchronized boolean idExists(int id) {
		boolean res = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(MWCQ_TABLE_NAME, null, MWCQ_ITEM_ID + "= ?",
				new String[]{String.valueOf(id)}, null, null, MWCQ_ITEM_ID
						+ " asc");

		// The answer depends only on whether any row comes back: the first moveToNext is true when
		// at least one r_item row has this item_id. The sort order does not affect it.
		if (c.moveToNext()) {
			res = true;
		}
		c.close();

		db.close();
		return res;
	}
	
	/**
	 * 数据库插入操作
	 * 
	 * @param data
	 */
	public synchronized void insert(MwcqZSKElement data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MWCQ_ITEM_ID, data.getItemId());
		values.put(MWCQ_CREATETIME, data.getCreatetime());
		values.put(MWCQ_ACTIVETIME, data.getActivetime());
		values.put(MWCQ_PARENT_ID, data.getParentId());
		values.put(MWCQ_TITLE, data.getTitle());
		values.put(MWCQ_ICON, data.getIcon());
		values.put(MWCQ_URL, data.getUrl());
		values.put(MWCQ_IMAGE, data.getImage());
		values.put(MWCQ_CONTENT, data.getContent());
		values.put(MWCQ_STYLE, data.getStyle());
		values.put(MWCQ_PATTERN, data.getPattern());
		values.put(MWCQ_TEMPLATE, data.getTemplate());
		// Because item_id is not unique, inserting an id that is already stored adds a duplicate
		// row instead of failing. idExists lets a caller choose between this method and
		// updateData.
		db.insert(MWCQ_TABLE_NAME, MWCQ_ITEM_ID, values);
		db.close();
	}
	
	/**
	 * 获取根层数据(parentId值为startId)
	 * 
	 * @param startId
	 */
	public synchronized List<MwcqZSKElement> getTopLevelData(int startId) {
		SQLiteDatabase db = this.getReadableDatabase();
		// This runs the same query as getNextLevelData; the root level is simply the rows whose
		// parent_id equals startId. For example, getTopLevelData(100) returns every item stored
		// with parent_id 100, in no defined order.
		Cursor c = db.query(
				MWCQ_TABLE_NAME,
				null, MWCQ_PARENT_ID + "= ?",
				new String[] { String.valueOf(startId) }, null, null, null);
		List<MwcqZSKElement> data = buildData(c);
		c.close();
		db.close();
		return data;
	}

	/**
	 * 获取下一层数据
	 * 
	 * @param parentId
	 */
	public synchronized List<MwcqZSKElement> getNextLevelData(int parentId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(MWCQ_TABLE_NAME, null, MWCQ_PARENT_ID + " = ?",
				new String[] { String.valueOf(parentId) }, null, null, null);
		List<MwcqZSKElement> data = buildData(c);
		c.close();
		db.close();
		return data;
	}
	
	/**
	 * 更新数据
	 * 
	 * @param data
	 */
	public synchronized int updateData(MwcqZSKElement data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// item_id is left out of the values, so it serves only as the match key. Every row with
		// that item_id has all its other columns overwritten, and the return value is the number
		// of rows changed, which is 0 when the id is not stored.
		cv.put(MWCQ_CREATETIME, data.getCreatetime());
		cv.put(MWCQ_ACTIVETIME, data.getActivetime());
		cv.put(MWCQ_PARENT_ID, data.getParentId());
		cv.put(MWCQ_TITLE, data.getTitle());
		cv.put(MWCQ_ICON, data.getIcon());
		cv.put(MWCQ_URL, data.getUrl());
		cv.put(MWCQ_IMAGE, data.getImage());
		cv.put(MWCQ_CONTENT, data.getContent());
		cv.put(MWCQ_STYLE, data.getStyle());
		cv.put(MWCQ_PATTERN, data.getPattern());
		cv.put(MWCQ_TEMPLATE, data.getTemplate());
		int i = db.update(MWCQ_TABLE_NAME, cv, MWCQ_ITEM_ID + "=?",
				new String[] { String.valueOf(data.getItemId()) });
		db.close();
		return i;
	}
	
	/**
	 * Reading by position works because the callers ask for all columns (a null projection or
	 * select *), which SQLite returns in table order.
	 */
	private List<MwcqZSKElement> buildData(Cursor cursor) {
		List<MwcqZSKElement> datas = new ArrayList<MwcqZSKElement>(10);
		while (cursor.moveToNext()) {
			MwcqZSKElement data = new MwcqZSKElement();
			data.setItemId(cursor.getInt(0));
			data.setCreatetime(cursor.getString(1));
			data.setActivetime(cursor.getString(2));
			data.setParentId(cursor.getInt(3));
			data.setTitle(cursor.getString(4));
			data.setIcon(cursor.getString(5));
			data.setUrl(cursor.getString(6));
			data.setImage(cursor.getString(7));
			data.setContent(cursor.getString(8));
			data.setStyle(cursor.getString(9));
			data.setPattern(cursor.getString(10));
			data.setTemplate(cursor.getString(11));
			datas.add(data);
		}
		return datas;
	}

	// 根据关键字搜索，得到搜索结果
	public synchronized List<MwcqZSKElement> search(String keyword, int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Matches titles that contain the keyword anywhere, but only among rows whose parent_id
		// equals id, so it searches one level of the tree and not deeper descendants. SQLite's
		// LIKE ignores case for ASCII letters, and a % or _ inside the keyword acts as a wildcard.
		Cursor cursor = getReadableDatabase().rawQuery(
				"select * from " + MWCQ_TABLE_NAME + " where " + MWCQ_TITLE
						+ " like ? and " + MWCQ_PARENT_ID + " =?",
				new String[] { "%" + keyword + "%", String.valueOf(id) });
		List<MwcqZSKElement> data = buildData(cursor);
		cursor.close();
		db.close();
		return data;
	}

	/** 样式表操作 **/
	/** 插入样式表命令项 **/
	public synchronized void insertStyle(MwcqZSKStyleElement data) {
		// A null element is ignored. Otherwise the row is inserted with its own id; since id is
		// the primary key, SQLiteDatabase.insert returns -1 rather than adding a duplicate.
		if (data != null) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(MWCQ_STYLE_ID, data.getId());
			values.put(MWCQ_STYLE_PATTERN, data.getPattern());
			values.put(MWCQ_STYLE_TEMPLATE, data.getTemplate());
			values.put(MWCQ_STYLE_AT, data.getActiveTime());
			values.put(MWCQ_STYLE_MN, data.getModuleName());
			db.insert(MWCQ_STYLE_TABLE_NAME, MWCQ_STYLE_ID, values);
			db.close();
		}
	}

	/** 更新样式表命令项 **/
	public synchronized int updateStyle(MwcqZSKStyleElement data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(MWCQ_STYLE_PATTERN, data.getPattern());
		cv.put(MWCQ_STYLE_TEMPLATE, data.getTemplate());
		cv.put(MWCQ_STYLE_AT, data.getActiveTime());
		// Rows are matched by module name alone, so every style row of that module gets the same
		// pattern, template and at values, while id and mn stay unchanged. The method returns the
		// number of rows changed.
		int i = db.update(MWCQ_STYLE_TABLE_NAME, cv, MWCQ_STYLE_MN + "=?",
				new String[] { data.getModuleName() });
		return i;
	}

	/** 删除样式表命令项 **/
	public synchronized int deleteStyle(MwcqZSKStyleElement data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Removes every style row of the module, whatever its id; the element's id is not used.
		int i = db.delete(MWCQ_STYLE_TABLE_NAME, MWCQ_STYLE_MN + "=?",
				new String[] { data.getModuleName() });
		return i;
	}

	/** 根据模块名得到样式命令项 **/
	public synchronized MwcqZSKStyleElement getStyleByModuleName(String moduleName, int id) {
		MwcqZSKStyleElement data = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// Matching on both mn and id selects at most one row, since id is the primary key. The
		// loop takes the first row and breaks, and the method returns null when nothing matches.
		// Indexes 0 to 4 follow the table order: id, pattern, template, at, mn.
		Cursor cursor = db.query(MWCQ_STYLE_TABLE_NAME, null, MWCQ_STYLE_MN
				+ "= ? and " + MWCQ_STYLE_ID + "=? ", new String[] {
				moduleName, String.valueOf(id) }, null, null,
				MWCQ_STYLE_ID + " asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				data = new MwcqZSKStyleElement();
				data.setId(cursor.getInt(0));
				data.setPattern(cursor.getString(1));
				data.setTemplate(cursor.getString(2));
				data.setActiveTime(cursor.getString(3));
				data.setModuleName(cursor.getString(4));
				break;
			}
			cursor.close();
		}
		db.close();
		return data;
	}

	/** 模块起始id操作 **/
	/** 添加模块起始id项 **/
	public synchronized void insertModuleStartId(MwcqZSKModuleElement data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MWCQ_MODULE_STATEID, String.valueOf(data.getStartId()));
		values.put(MWCQ_MODULE_NAME, data.getModule());
		// modulename is not unique, so inserting the same module twice stores two rows;
		// moduleStartIdExists lets a caller choose between this method and updateModuleStartId.
		db.insert(MWCQ_MODULE_STATEID_TABLE_NAME, MWCQ_MODULE_NAME, values);
		db.close();
	}

	/** 更新模块起始id项 **/
	public synchronized int updateModuleStartId(MwcqZSKModuleElement data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(MWCQ_MODULE_STATEID, String.valueOf(data.getStartId()));
		// Every row with this module name gets the new start id. The return value is how many rows
		// changed, 0 if the module was never inserted.
		int i = db
				.update(MWCQ_MODULE_STATEID_TABLE_NAME, cv, MWCQ_MODULE_NAME
						+ "=?",
						new String[] { String.valueOf(data.getModule()) });
		return i;
	}

	/**
	 * 判断某模块起始id是否已存在于数据表中
	 * 
	 * @param moduleName
	 * @return true:存在; false:不存在
	 */
	public synchronized boolean moduleStartIdExists(String moduleName) {
		boolean res = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(MWCQ_MODULE_STATEID_TABLE_NAME, null,
				MWCQ_MODULE_NAME + "= ?", new String[] { moduleName }, null,
				null, null);

		if (c.moveToNext()) {
			res = true;
		}
		c.close();

		db.close();
		return res;
	}

	/** 得到所有模块起始id项 **/
	public synchronized List<MwcqZSKModuleElement> getModuleStartIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns all start-id rows in no defined order; duplicate rows for one module come back
		// as separate elements.
		Cursor c = db.query(MWCQ_MODULE_STATEID_TABLE_NAME, null, null, null,
				null, null, null);
		List<MwcqZSKModuleElement> data = buildModuleData(c);
		c.close();
		db.close();
		return data;
	}

	private List<MwcqZSKModuleElement> buildModuleData(Cursor cursor) {
		List<MwcqZSKModuleElement> datas = new ArrayList<MwcqZSKModuleElement>(
				10);
		while (cursor.moveToNext()) {
			MwcqZSKModuleElement data = new MwcqZSKModuleElement();
			data.setStartId(cursor.getInt(0));
			data.setModule(cursor.getString(1));
			datas.add(data);
		}
		return datas;
	}

}
