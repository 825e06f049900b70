/*
 * Stores one upload source id per file path in a small SQLite table, so a later upload of the same
 * file can look the id up and resume. find returns the first stored id for the file's absolute
 * path, or null if there is none. save inserts a new row, and delete removes every row for the
 * path. Each method opens and closes its own database handle, so calls do not depend on one
 * another.
 */
package com.video.network.upload.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Remembers the source id the upload server gave each file, so an interrupted upload resumes.
 */
public class FileService {
	private static final String DBNAME = "mwcq_upload";
	private static final String TABLE = "uploadlog";
	private DBOpenHelper openHelper;

	public FileService(Context context) {
		openHelper = new DBOpenHelper(context);
	}

	public String find(File file) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Matches on the absolute path, so a relative and an absolute File for the same location
		// find the same row.
		Cursor cursor = db.query(TABLE, new String[] { "sourceid" }, "path=?", new String[] { file.getAbsolutePath() }, null, null, null);
		String sourceid = null;
		if (cursor.moveToFirst()) {
			sourceid = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return sourceid;
	}

	public void save(File file, String sourceid) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("path", file.getAbsolutePath());
		values.put("sourceid", sourceid);
		db.insert(TABLE, null, values);
		db.close();
	}

	public void delete(File file) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.delete(TABLE, "path=?", new String[] { file.getAbsolutePath() });
		db.close();
	}

	private static class DBOpenHelper extends SQLiteOpenHelper {
		public DBOpenHelper(Context context) {
			super(context, DBNAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path VARCHAR(1024), sourceid VARCHAR(64))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table, so every stored source id is lost and uploads start
			// over.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
