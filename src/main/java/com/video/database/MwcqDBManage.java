/*
 * Keeps two user values in a local SQLite database named MWCQ_DB: a video custom name and a yes/no
 * string, each in its own table. Callers use the four static methods. Each builds a helper on the
 * application context, runs one private read or write and closes the helper. Saving deletes every
 * row of the table before inserting, so each table holds the last saved value, and reading returns
 * the first row or a default.
 */
package com.video.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.video.widgete00006d3.MwcqApplication;

public class MwcqDBManage extends SQLiteOpenHelper {
    private static final String MWCQDATABASE = "MWCQ_DB";
    /**
     * Raising this makes onUpgrade run on the next open, which drops both tables and loses the
     * stored values.
     */
    public static final int VERSION = 1;
    private static final String MWCQ_RECORD_TAB_ID = "ID";
    private static final String MWCQ_RECORD_VIDEOCUSTOMENAME_TAB = "videocustomename";
    private static final String MWCQ_RECORD_TAB_CUSTOMENAME_YESORNO = "yesorno";
    private static final String MWCQ_RECORD_VIDEOCUSTOMENAMEYESORNO_TAB = "videocustomenameyesorno";
    private static final String MWCQ_RECORD_TAB_CUSTOMENAME = "customename";

    public MwcqDBManage(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only when the database file is first created and makes both tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createvoideocustomenametable(db);
        createvoideocustomenametableyesorno(db);
    }


    /**
     * On any version change both tables are replaced with empty ones; oldVersion and newVersion
     * are not consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MWCQ_RECORD_VIDEOCUSTOMENAME_TAB);
        db.execSQL("DROP TABLE IF EXISTS " + MWCQ_RECORD_VIDEOCUSTOMENAMEYESORNO_TAB);
        onCreate(db);
    }

    /**
     * Replaces the stored custom name. A new helper is made for each call, so no connection stays
     * open between calls.
     */
    public static void saveVideoCustomName(String customename) {
        MwcqDBManage helper = new MwcqDBManage(
                MwcqApplication.getInstance().getApplicationContext(),
                MWCQDATABASE, null, VERSION);

            helper.doSaveVideoCustomName(customename);
            helper.close();
    }

    public static void saveVideoCustomNameYesOrNo(String customenameyesorno) {
        MwcqDBManage helper = new MwcqDBManage(
                 MwcqApplication.getInstance().getApplicationContext(),
                 MWCQDATABASE, null, VERSION);

            helper.doSaveVideoCustomNameYesOrNo(customenameyesorno);
            helper.close();
    }

    /**
     * Returns the stored custom name, or an empty string if none has been saved.
     */
    public static String getVideoCustomeName() {
        MwcqDBManage helper = new MwcqDBManage(
              MwcqApplication.getInstance().getApplicationContext(),
              MWCQDATABASE, null, VERSION);

        String customename =   helper.doGetVideoCustomeName();
            helper.close();
            return customename;
    }

    public static String getVideoCustomeNameYesOrNo() {
        MwcqDBManage helper = new MwcqDBManage(
              MwcqApplication.getInstance().getApplicationContext(),
              MWCQDATABASE, null, VERSION);

        String customenameyesorno =   helper.doGetVideoCustomeNameYesOrNo();
            helper.close();
            return customenameyesorno;
    }

    /**
     * Builds the table with columns ID INTEGER PRIMARY KEY AUTOINCREMENT and customename VARCHAR.
     * IF NOT EXISTS lets this run again without failing.
     */
    private  void createvoideocustomenametable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS ").append(
                MWCQ_RECORD_VIDEOCUSTOMENAME_TAB);
        sql.append(" (");
        sql.append(MWCQ_RECORD_TAB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append(MWCQ_RECORD_TAB_CUSTOMENAME + " VARCHAR");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Same layout as the name table, with the value column named yesorno.
     */
    private  void createvoideocustomenametableyesorno(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS ").append(
                MWCQ_RECORD_VIDEOCUSTOMENAMEYESORNO_TAB);
        sql.append(" (");
        sql.append(MWCQ_RECORD_TAB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , ");
        sql.append(MWCQ_RECORD_TAB_CUSTOMENAME_YESORNO + " VARCHAR");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    private  void doSaveVideoCustomName(String customename) {
        // Clearing first leaves only the row inserted below, so the reader, which takes the first
        // row, sees this value.
        cleanCustomName();
       SQLiteDatabase db = this.getWritableDatabase();
        ContentValues record = new ContentValues();
        record.put(MWCQ_RECORD_TAB_CUSTOMENAME, customename);

        // ID is passed as the null-column hack, which applies only to an empty record; here the
        // record always holds one key.
        db.insert(MWCQ_RECORD_VIDEOCUSTOMENAME_TAB, MWCQ_RECORD_TAB_ID, record);
        // The helper hands out its cached database, so this also closes the connection that
        // cleanCustomName opened.
        db.close();
    }

    private  void doSaveVideoCustomNameYesOrNo(String customenameyesorno) {
        cleanCustomNameYesOrNo();
       SQLiteDatabase db = this.getWritableDatabase();
        ContentValues record = new ContentValues();
        record.put(MWCQ_RECORD_TAB_CUSTOMENAME_YESORNO, customenameyesorno);

        db.insert(MWCQ_RECORD_VIDEOCUSTOMENAMEYESORNO_TAB, MWCQ_RECORD_TAB_ID, record);
        db.close();
    }

    /**
     * Deletes all rows because the where clause is null, and returns the count;
     * doSaveVideoCustomName ignores that count.
     */
    private int cleanCustomName() {
        int ret = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        ret = db.delete(MWCQ_RECORD_VIDEOCUSTOMENAME_TAB, null, null);

        return ret;
    }

    private int cleanCustomNameYesOrNo() {
        int ret = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        ret = db.delete(MWCQ_RECORD_VIDEOCUSTOMENAMEYESORNO_TAB, null, null);

        return ret;
    }

    private String doGetVideoCustomeName() {
        // Returned when the table has no rows.
        String customename = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(MWCQ_RECORD_VIDEOCUSTOMENAME_TAB, null,
                null, null, null, null, null);
        // Only the first row is read; after a save through this class it is the only row.
        if(cursor.moveToFirst())
        {
            int customenameIndex = cursor.getColumnIndex(MWCQ_RECORD_TAB_CUSTOMENAME);
            customename = cursor.getString(customenameIndex);
        }
        db.close();
        return customename;
    }

    private String doGetVideoCustomeNameYesOrNo() {
        // Unlike the name, the flag defaults to the string "false" when nothing is stored.
        String customenameyesorno="false";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(MWCQ_RECORD_VIDEOCUSTOMENAMEYESORNO_TAB, null,
                null, null, null, null, null);
        if(cursor.moveToFirst()) {
            int customenameyesornoIndex = cursor.getColumnIndex(MWCQ_RECORD_TAB_CUSTOMENAME_YESORNO);
            customenameyesorno = cursor.getString(customenameyesornoIndex);
        }
        db.close();
        return customenameyesorno;
    }
}
