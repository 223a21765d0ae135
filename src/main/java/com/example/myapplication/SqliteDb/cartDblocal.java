/*
 * Keeps cart lines in a SQLite table opened through SQLiteOpenHelper, which runs onCreate on the
 * first open and onUpgrade when DATABASE_VERSION rises. Callers add a line with insertData, change
 * a line's quantity or drop it by cod, or clear the whole table. Every read goes through the
 * getAllData cursor, which the two total methods walk and parse. Because every value column is
 * text, the totals depend on quanti and preco holding strings that Double.parseDouble accepts.
 */
package com.example.myapplication.SqliteDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cart: one row per product line. quanti and preco are stored as text, as the screens
 * read and parse them. proDetail sums a repeated cod itself and calls updateQuanti.
 */
public class cartDblocal extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cart.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "cart_table";
    public static final String COL_1 = "ID";
    public static final String COL_2 = "name";
    public static final String COL_3 = "cod";
    public static final String COL_4 = "quanti";
    public static final String COL_5 = "fendianid";
    public static final String COL_6 = "empresaid";
    public static final String COL_7 = "date";
    public static final String COL_8 = "operador";
    public static final String COL_9 = "preco";

    public cartDblocal(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is the only typed column, and AUTOINCREMENT keeps new IDs rising even after deletes,
        // so ordering by ID follows insertion.
        db.execSQL("create table " + TABLE_NAME + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,cod TEXT,quanti TEXT,"
                + "fendianid TEXT,empresaid TEXT,date TEXT,operador TEXT,preco TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION drops every stored line before the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData(String name, String cod, String quanti, String fendianid, String empresaid, String date, String operador, String preco) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, name);
        contentValues.put(COL_3, cod);
        contentValues.put(COL_4, quanti);
        contentValues.put(COL_5, fendianid);
        contentValues.put(COL_6, empresaid);
        contentValues.put(COL_7, date);
        contentValues.put(COL_8, operador);
        contentValues.put(COL_9, preco);
        // insert returns -1 on failure. Nothing here checks cod, so the same cod inserted twice
        // gives two rows.
        long result = db.insert(TABLE_NAME, null, contentValues);
        return result != -1;
    }

    // Rows in the order they were added
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("select * from " + TABLE_NAME + " order by ID", null);
    }

    public boolean updateQuanti(String cod, String quanti) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_4, quanti);
        // Every row with this cod gets the new quantity. The result is true when at least one row
        // matched; a cod with no row adds nothing and gives false.
        return db.update(TABLE_NAME, contentValues, "cod=?", new String[]{cod}) > 0;
    }

    public Integer deleteDataWithCod(String cod) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns how many rows were removed, which is 0 when no row has this cod.
        return db.delete(TABLE_NAME, "cod=?", new String[]{cod});
    }

    public void deleteData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    // Sum of preco x quanti over the cart, summed as CardShow sums it
    public Double totalcart() {
        double total = 0.0;
        Cursor res = getAllData();
        while (res.moveToNext()) {
            // A line with preco "2.5" and quanti "3" adds 7.5, and an empty cart gives 0.0. A
            // value that parseDouble rejects throws rather than being skipped.
            total += Double.parseDouble(res.getString(res.getColumnIndexOrThrow(COL_9))) * Double.parseDouble(res.getString(res.getColumnIndexOrThrow(COL_4)));
        }
        res.close();
        return total;
    }

    public Double totalQuanti() {
        double total = 0.0;
        Cursor res = getAllData();
        while (res.moveToNext()) {
            // Quantities are summed as doubles, so rows holding "2" and "1.5" give 3.5.
            total += Double.parseDouble(res.getString(res.getColumnIndexOrThrow(COL_4)));
        }
        res.close();
        return total;
    }
}
