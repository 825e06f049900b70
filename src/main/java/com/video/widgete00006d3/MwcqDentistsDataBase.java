/*
 * Caches list items in one SQLite table whose columns match the item's fields, with id as an
 * integer primary key. The activity refreshes the cache by calling deleteAllMwcqMedicalItem and
 * then insertMedicalItems, and reads it back with getAllMedicalItem on start. Each method opens
 * its own database handle. Any change of the version number drops the table and creates it again
 * empty.
 */
package com.video.widgete00006d3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.video.medicalprofession.MwcqMedicalItem;

import java.util.ArrayList;
import java.util.List;

public class MwcqDentistsDataBase extends SQLiteOpenHelper {
    public static final String MWCQ_TABLE_NAME = "mwcq_dentists";  
    public static final String MWCQ_ID ="id";  
    public static final String MWCQ_NAME="name";
    public static final String MWCQ_MOBLIENUMBER="moblie";
    public static final String MWCQ_EMAIL="email";
    public static final String MWCQ_TYPE="type";
    public static final String MWCQ_LISTHINT="listhint";
    
	public MwcqDentistsDataBase(Context context, String name, CursorFactory cursorFactory, int version) {
		super(context, name, cursorFactory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
        // Column order matters: getAllMedicalItem reads the columns by index 0 to 5 in this order.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(MWCQ_TABLE_NAME).append(" (")  
               .append(MWCQ_ID + " INTEGER PRIMARY KEY , ")  
               .append(MWCQ_NAME + " VARCHAR,")
               .append(MWCQ_MOBLIENUMBER + " VARCHAR,")
               .append(MWCQ_EMAIL + " VARCHAR,")
               .append(MWCQ_TYPE + " VARCHAR,")
               .append(MWCQ_LISTHINT + " VARCHAR")           
                .append(")");
        db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade discards all cached rows and recreates the empty table.
		db.execSQL("DROP TABLE IF EXISTS " + MWCQ_TABLE_NAME);  
        onCreate(db); 
	}

    public void insertMedicalItem(MwcqMedicalItem data) {
    	SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The string id is stored as an integer; a non-numeric id makes Integer.valueOf throw
        // NumberFormatException.
        values.put(MWCQ_ID,Integer.valueOf(data.getId())); 
        values.put(MWCQ_NAME, data.getName());
        values.put(MWCQ_MOBLIENUMBER, data.getMobileNumber());
        values.put(MWCQ_EMAIL,data.getEmail());
        values.put(MWCQ_TYPE, data.getType());
        values.put(MWCQ_LISTHINT,data.GetListhint());        
        // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, such as a
        // duplicate id, so that row is skipped.
        db.insert(MWCQ_TABLE_NAME,MWCQ_ID, values);
        db.close();
    }
    
    public void insertMedicalItems(List<MwcqMedicalItem> medicalItems) {
    	// One handle serves every row and is closed after the loop; as in insertMedicalItem, a
    	// duplicate id skips only that row.
    	SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < medicalItems.size(); i++) {
            MwcqMedicalItem data = medicalItems.get(i);
            ContentValues values = new ContentValues();
            values.put(MWCQ_ID,Integer.valueOf(data.getId())); 
            values.put(MWCQ_NAME, data.getName());
            values.put(MWCQ_MOBLIENUMBER, data.getMobileNumber());
            values.put(MWCQ_EMAIL,data.getEmail());
            values.put(MWCQ_TYPE, data.getType());
            values.put(MWCQ_LISTHINT,data.GetListhint());        
            db.insert(MWCQ_TABLE_NAME,MWCQ_ID, values);
        }
        db.close();
    }
    public List<MwcqMedicalItem> getAllMedicalItem() {
    	SQLiteDatabase db = getReadableDatabase();
        // Reads every column of every row with no ordering clause.
        Cursor c = db.query(MWCQ_TABLE_NAME, null, null, null, null, null, null);
        List<MwcqMedicalItem> medicalItems = new ArrayList<MwcqMedicalItem>(10);
        while (c.moveToNext()) {
        	MwcqMedicalItem medicalItem = new MwcqMedicalItem();
            // Each column is checked for null, so missing values leave the item's defaults; the id
            // is read as a long and turned back into a string.
            if(c.getString(0)!=null)
            	medicalItem.setId(String.valueOf(c.getLong(0)));
            if(c.getString(1)!=null)
                medicalItem.setName(c.getString(1));
            if(c.getString(2)!=null)
                medicalItem.setMobileNumber(c.getString(2));
            if(c.getString(3)!=null)
                medicalItem.setEmail(c.getString(3));
            if(c.getString(4)!=null)
                medicalItem.setType(c.getString(4));
            if(c.getString(5)!=null)
                medicalItem.setListhint(c.getString(5));
            medicalItems.add(medicalItem);
        }
        c.close();
        db.close();
        return medicalItems;
    }

    public int deleteAllMwcqMedicalItem() { 
    	SQLiteDatabase db = getWritableDatabase();
    	// Returns the number of rows deleted.
    	return db.delete(MWCQ_TABLE_NAME, null, null) ; 
    }
    
    public int deleteMwcqMedicalItem(String id) {
       
    	SQLiteDatabase db = getWritableDatabase();
        //delete(最后一个参数是where后面的"?")
        return db.delete(MWCQ_TABLE_NAME, ""+MWCQ_ID+"=?", new String[]{id}) ; 
    }  
}
