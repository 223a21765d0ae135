/*
 * Keeps account settings in a one-table local SQLite database on the device and loads some of them
 * into static fields used by other screens. Every getter reads all rows in descending ID order and
 * keeps the last value it sees, so with several rows the lowest-ID row wins. With no rows the
 * getters return null, and empresaidGet leaves the statics unchanged. The update methods target
 * one row by ID and report true whatever the outcome.
 */
package com.example.myapplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Databasehelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "YONGHU.db";
    public static final String TABLE_NAME = "YONGHU_TABALE";
    /**
     * empresaid and shujukux are process-wide. They change only when empresaidGet runs, and
     * CardShow builds image paths from empresaid.
     */
    public static String empresaid="";
    public static String shujukux="";
    public static final String COL_1 = "ID";
    public static final String COL_2 = "COUNT";
    public static final String COL_3 = "MIMA";
    public static final String COL_4 = "NAME";
    public static final String COL_5 = "xempresaid";
    public static final String COL_6 = "operador";
    public static final String COL_7 = "fendianid";
    public static final String COL_8 = "version";
    public static final String COL_9 = "shujuku";

    public Databasehelper(Context context) {
        // Raising the version passed here makes onUpgrade drop the table with all its rows.
        super(context, DATABASE_NAME, null, 1);
        // Opening a writable database here runs onCreate on first use, so the table exists before
        // any query.
        SQLiteDatabase db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is the only non-text column. The other columns hold strings, and the version column
        // also stays text.
        String sqldb = "create table " + TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,COUNT TEXT,MIMA TEXT,NAME TEXT,xempresaid TEXT,operador TEXT, fendianid TEXT,version TEXT,shujuku Text)";
        db.execSQL(sqldb);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // No data is migrated. The table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    //empresaid operador version fendian
    public boolean insertData(String count, String mima, String name, String xempresaid,String shujuku) {
        SQLiteDatabase DB = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, count);
        contentValues.put(COL_3, mima);
        contentValues.put(COL_4, name);
        contentValues.put(COL_5, xempresaid);
        contentValues.put(COL_6, "");
        contentValues.put(COL_7, "");
        contentValues.put(COL_8, "2020");
        contentValues.put(COL_9, shujuku);

        long result = DB.insert(TABLE_NAME, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }

    public Cursor getAllData() {

        SQLiteDatabase db = this.getWritableDatabase();
        // Descending order means loops that keep the last row end on the smallest ID. For example,
        // with IDs 1 and 2 the cursor gives 2 then 1, so row 1's values are returned.
        return db.rawQuery("select * from " + TABLE_NAME + " order by ID desc", null);


    }

    /**
     * Only the count, mima, name, xempresaid and shujuku columns change. operador, fendianid and
     * version keep their stored values.
     */
    public boolean updateData(String id, String IDX, String mima, String name,String Xempresaid,String shujuku ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, IDX);
        contentValues.put(COL_3, mima);
        contentValues.put(COL_4, name);
        contentValues.put(COL_5, Xempresaid);
        contentValues.put(COL_9, shujuku);

        db.update(TABLE_NAME, contentValues, "ID=?", new String[]{id});
        return true;
    }
    /**
     * Writes the given value into the operador column of the row with this ID.
     */
    public boolean ClearOperador(String id, String name ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_6, name);

        db.update(TABLE_NAME, contentValues, "ID=?", new String[]{id});
        return true;
    }
    /**
     * Both statics end up with the lowest-ID row's values. The cursor is closed here, unlike the
     * one getAllData returns to outside callers.
     */
    public void empresaidGet(){
        Cursor res = this.getAllData();
        if (res.getCount() != 0) {
            while (res.moveToNext()) {
                empresaid = res.getString(res.getColumnIndex("xempresaid"));
                shujukux= res.getString(res.getColumnIndex("shujuku"));
            }
        }
        res.close();
    }
    /**
     * Returns null when the table is empty.
     */
    public String shujuku(){
        String x=null;
        Cursor res = this.getAllData();
        if (res.getCount() != 0) {
            while (res.moveToNext()) {
               x= res.getString(res.getColumnIndex("shujuku"));
            }
        }
        res.close();
        return x;

    }
    public String fendianidGet(){
        String x=null;
        Cursor res = this.getAllData();
        if (res.getCount() != 0) {
            while (res.moveToNext()) {
               x = res.getString(res.getColumnIndex("fendianid"));
            }
        }
        res.close();
        return x;
    }
    public String operadordget(){
        String x=null;
        Cursor res = this.getAllData();
        if (res.getCount() != 0) {
            while (res.moveToNext()) {
                // Only this getter trims its value. The others return the stored text as it is.
                x = res.getString(res.getColumnIndex("operador")).trim();
            }
        }
        res.close();
        return x;
    }
    public String countGet(){
        String x=null;
        Cursor res = this.getAllData();
        if (res.getCount() != 0) {
            while (res.moveToNext()) {
                x = res.getString(res.getColumnIndex("COUNT"));
            }
        }
        res.close();
        return x;
    }

    /**
     * Changes only the version column of the row with this ID.
     */
    public boolean updateVersion(String id,String version ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_8, version);
        db.update(TABLE_NAME, contentValues, "ID=?", new String[]{id});
        return true;
    }
    /**
     * Sets operador and fendianid together for one row.
     */
    public boolean updateDataOperador(String id,String operador,String fendianid ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_6, operador);
        contentValues.put(COL_7, fendianid);

        db.update(TABLE_NAME, contentValues, "ID=?", new String[]{id});
        return true;
    }
    /**
     * Like updateData, but it leaves xempresaid and shujuku untouched.
     */
    public boolean updateDataNoempresaid(String id, String IDX, String mima, String name ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, IDX);
        contentValues.put(COL_3, mima);
        contentValues.put(COL_4, name);

        db.update(TABLE_NAME, contentValues, "ID=?", new String[]{id});
        return true;
    }

    /**
     * Deletes every row and closes the database. Later calls reopen it through
     * getWritableDatabase.
     */
    public void deleteData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

}
