package com.example.myapplication.SqliteDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local settings row (ID 1): the interface language ("中文" or the Portuguese entry), the loja
 * type ("1" is a restaurant with tables) and the print language (""/"0" Portuguese, "1" Chinese).
 * Every getter gives "" when there is no row or the column is empty.
 */
public class yuyan extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "yuyan.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "yuyan_table";
    private static final String COL_ID = "ID";
    private static final String COL_YUYAN = "yuyan";
    private static final String COL_LOJATYPE = "lojaType";
    private static final String COL_SHIYONGGUOJIA = "shiyongguojia";

    public yuyan(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + "(" + COL_ID + " INTEGER PRIMARY KEY, " + COL_YUYAN + " TEXT, "
                + COL_LOJATYPE + " TEXT, " + COL_SHIYONGGUOJIA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // Adds the settings row as ID 1; a row LojaSetting already added keeps its loja type and print language
    public boolean insertData(String yuyan, String lojaType, String shiyongguojia) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (DatabaseUtils.queryNumEntries(db, TABLE_NAME) > 0) {
            return updateYuyan("1", yuyan);
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_ID, 1);
        contentValues.put(COL_YUYAN, yuyan);
        contentValues.put(COL_LOJATYPE, lojaType);
        contentValues.put(COL_SHIYONGGUOJIA, shiyongguojia);
        long result = db.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return result != -1;
    }

    public boolean updateYuyan(String id, String yuyan) {
        return update(id, COL_YUYAN, yuyan);
    }

    public boolean setLojaType(String lojaType) {
        return update("1", COL_LOJATYPE, lojaType);
    }

    public boolean setShiyongguojia(String shiyongguojia) {
        return update("1", COL_SHIYONGGUOJIA, shiyongguojia);
    }

    public String getYuyan() {
        return get(COL_YUYAN);
    }

    public String getLojaType() {
        return get(COL_LOJATYPE);
    }

    public String getShiyongguojia() {
        return get(COL_SHIYONGGUOJIA);
    }

    // Writes one column of the row; with no row yet, the row is added with the other columns empty
    private boolean update(String id, String column, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(column, value);
        if (db.update(TABLE_NAME, contentValues, COL_ID + "=?", new String[]{id}) > 0) {
            return true;
        }
        contentValues.put(COL_ID, id);
        return db.insert(TABLE_NAME, null, contentValues) != -1;
    }

    private String get(String column) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select " + column + " from " + TABLE_NAME + " order by " + COL_ID + " limit 1", null);
        String x = "";
        if (res.moveToFirst() && !res.isNull(0)) {
            x = res.getString(0);
        }
        res.close();
        return x;
    }
}
