/*
 * Gives read-only access to a country, province and city lookup database that ships as an app
 * asset. createDataBase copies the asset into the app's database directory when no readable copy
 * is there. openDataBase then opens that file read-only into mDataBase, and the three query
 * methods read from it, so the calls must come in that order, with close releasing the connection.
 * Provinces are looked up by country code and cities by province code, and each row becomes a
 * LocationItem code/name pair.
 */
package com.video.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CountryLocationDatabase {
    /**
     * The app's databases directory with a trailing slash, so appending DB_NAME gives the full
     * file path.
     */
    private final String DB_PATH;
    private static final String DB_NAME = "country_province_city.db";
    private static final String COUNTRY_TAB = "country";
    private static final String PROVINCE_TAB = "province";
    private static final String CITY_TAB = "city";

    private final Context mContext;
    /**
     * Null until openDataBase succeeds; every query dereferences it.
     */
    private SQLiteDatabase mDataBase;

    public CountryLocationDatabase(Context context) {
        this.mContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Returns true only when the file at DB_PATH + DB_NAME opens read-only. A missing or
     * unreadable file raises SQLiteException, which leaves checkdb null and gives false. The probe
     * connection is closed at once.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkdb = null;
        boolean checkdbFlag = true;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkdb = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }

        if (checkdb != null) {
            checkdb.close();
        } else {
            checkdbFlag = false;
        }
        return checkdbFlag;
    }

    public void createDataBase() throws IOException {
        // An existing readable copy is kept as is, so a changed asset is not copied over it.
        if (checkDataBase() == false) {
            try {
                this.copyDataBase();
            } catch (IOException e) {
                // The checked IOException is rethrown as an unchecked Error, so callers do not
                // receive it through the declared throws clause.
                throw new Error("\u077f\u2d34\u02a7");
            }
        }
    }

    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        mDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Streams the asset named DB_NAME to DB_PATH + DB_NAME. The directory is created first because
     * FileOutputStream does not create missing parent directories.
     */
    private void copyDataBase() throws IOException {
        File dbdirectory = new File(DB_PATH);
        if (!dbdirectory.exists()) {
            dbdirectory.mkdirs();
        }
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at end of stream, which ends the loop; a 3000-byte asset read in full
        // chunks is written as 1024, 1024 and 952 bytes.
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mOutput.close();
    }

    public void close() {
        if (mDataBase != null) {
            mDataBase.close();
        }
    }

    /**
     * Reads every country row. Returns null only if rawQuery gives no cursor; otherwise the list
     * is empty when the table has no rows.
     */
    public ArrayList<LocationItem> getCountryList() {
        Cursor mCursor = mDataBase.rawQuery("SELECT * FROM " + COUNTRY_TAB, null);
        ArrayList<LocationItem> countryList = null;
        if (mCursor != null) {
            countryList = new ArrayList<LocationItem>();
            //获取列下标
            int countryNameIndex = mCursor.getColumnIndex("countryName");
            // getColumnIndex returns -1 for a missing column, so the columns must be named exactly
            // as written here.
            int countryCodeIndex = mCursor.getColumnIndex("countryCode");

            // moveToFirst is false on an empty result, which skips the do-while so no row is read.
            if (mCursor.moveToFirst()) {
                do {
                    LocationItem country = new LocationItem();

                    String countryName =
                            mCursor.getString(countryNameIndex);
                    country.setLocationName(countryName);

                    int countryCode =
                            mCursor.getInt(countryCodeIndex);
                    country.setCode(countryCode);
                    countryList.add(country);

                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return countryList;
    }

    public ArrayList<LocationItem> getProvinceListByCountry(int countryCode) {
        // The code is bound to the ? placeholder, so 12 is sent as the string "12" and compared
        // with the countryCode column.
        Cursor mCursor = mDataBase.rawQuery("SELECT * FROM " + PROVINCE_TAB + " WHERE "
                        + "countryCode" + " = ? ",
                new String[]{String.valueOf(countryCode)});
        ArrayList<LocationItem> provinceList = null;
        if (mCursor != null) {
            provinceList = new ArrayList<LocationItem>();
            //获取列下标
            int provinceNameIndex = mCursor.getColumnIndex("provinceName");
            int provinceCodeIndex = mCursor.getColumnIndex("provinceCode");

            if (mCursor.moveToFirst()) {
                do {
                    LocationItem province = new LocationItem();

                    String provinceName =
                            mCursor.getString(provinceNameIndex);
                    province.setLocationName(provinceName);

                    int provinceCode =
                            mCursor.getInt(provinceCodeIndex);
                    province.setCode(provinceCode);
                    provinceList.add(province);

                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return provinceList;
    }

    public ArrayList<LocationItem> getCityListByProvince(int provinceCode) {
        // Same pattern as the province lookup, filtered by provinceCode and reading cityName and
        // cityCode from each row.
        Cursor mCursor = mDataBase.rawQuery("SELECT * FROM " + CITY_TAB + " WHERE "
                        + "provinceCode" + " = ? ",
                new String[]{String.valueOf(provinceCode)});

        ArrayList<LocationItem> cityList = null;
        if (mCursor != null) {
            cityList = new ArrayList<LocationItem>();
            //获取列下标
            int cityNameIndex = mCursor.getColumnIndex("cityName");
            int cityCodeIndex = mCursor.getColumnIndex("cityCode");

            if (mCursor.moveToFirst()) {
                do {
                    LocationItem city = new LocationItem();

                    String cityName =
                            mCursor.getString(cityNameIndex);
                    city.setLocationName(cityName);

                    int cityCode =
                            mCursor.getInt(cityCodeIndex);
                    city.setCode(cityCode);
                    cityList.add(city);

                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return cityList;
    }
}
