/*
 * Stores string values by string key in one SQLite table, which is created on the first open and
 * dropped and recreated whenever DATABASE_VERSION rises. setValue upserts through the primary key
 * on chave, getValue reads a single value back, and deleteData empties the table.
 */
package com.example.myapplication.ViewHolder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local key/value store (token, empresa, fendianid, caixa). One row per key: setting a key again
 * replaces its value.
 */
public class KeyValueDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "KeyValue.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "keyvalue";
    private static final String COLUMN_KEY = "chave";
    private static final String COLUMN_VALUE = "valor";

    public KeyValueDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on chave is what lets CONFLICT_REPLACE in setValue replace the row an
        // existing key already has.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, " + COLUMN_VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION discards every stored key and value.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns null when the key was never set.
     */
    public String getValue(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The key is passed as a bound argument rather than joined into the SQL text.
        Cursor cursor = db.rawQuery("SELECT " + COLUMN_VALUE + " FROM " + TABLE_NAME + " WHERE " + COLUMN_KEY + " = ?", new String[]{key});
        String value = null;
        if (cursor.moveToFirst()) {
            // A key stored with a null value also returns null, exactly like a key that was never
            // set.
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    // Inserts the key, or replaces the value it already has
    public void setValue(String key, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);
        // On a clash with an existing key, CONFLICT_REPLACE deletes that row and inserts this one
        // in its place.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // Removes every key
    public void deleteData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
    }
}
