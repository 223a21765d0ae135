package com.example.myapplication.SqliteDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps at most one saved device: every insert first empties the table, so it holds zero or one
 * row. The public fields are filled only by getLastInsertedDeviceName.
 */
public class bluePrinterSave extends SQLiteOpenHelper {

    /**
     * These stay null until getLastInsertedDeviceName finds a row.
     */
    public String deviceName;
    public String address;
    public String uuidddevice;

    private static final String DATABASE_NAME = "BluetoothDatabase.db";
    /**
     * Raising this runs onUpgrade, which drops the table and loses the saved device.
     */
    private static final int DATABASE_VERSION = 1;

    // Table and column names
    private static final String TABLE_NAME = "BluetoothSockets";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DEVICE_NAME = "device_name";
    private static final String COLUMN_DEVICE_ADDRESS = "device_address";
    private static final String COLUMN_UUID = "uuid";

    // SQL statement to create the table
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_DEVICE_NAME + " TEXT, " +
            COLUMN_DEVICE_ADDRESS + " TEXT, " +
            COLUMN_UUID + " TEXT)";

    // Constructor
    public bluePrinterSave(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create the table
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Handle database upgrade
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // Method to insert a new Bluetooth socket record
    public boolean insertBluetoothSocket(String deviceName, String deviceAddress, String uuid) {
        // Clear the table before inserting a new record
        clearTable();

        // clearTable has already run and committed, so if this insert fails the previous device is
        // gone and the table stays empty.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_DEVICE_NAME, deviceName);
        values.put(COLUMN_DEVICE_ADDRESS, deviceAddress);
        values.put(COLUMN_UUID, uuid);

        long result = db.insert(TABLE_NAME, null, values);
        db.close();
        // insert returns -1 on failure.
        return result != -1;
    }
    // Method to check if a device with the given address already exists in the table
    public boolean isDeviceExists(String deviceAddress) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_DEVICE_ADDRESS + " = ?";
        // The address is a bound argument, so it is matched as text and never spliced into the
        // SQL.
        Cursor cursor = db.rawQuery(query, new String[]{deviceAddress});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return exists;
    }

    // Method to check if the table is empty
    public boolean isTableEmpty() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(countQuery, null);
        boolean isEmpty = true;
        // COUNT(*) always yields one row; isEmpty stays true only if that row cannot be read.
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            isEmpty = count == 0;
        }
        cursor.close();
        db.close();
        return isEmpty;
    }
    // Method to clear the table
    public void clearTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    // Method to load the last inserted device's name, address and uuid into the fields
    public void getLastInsertedDeviceName() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The highest id is the newest row. Since each insert clears the table first, it is also
        // the only row.
        String query = "SELECT " + COLUMN_DEVICE_NAME + "," + COLUMN_DEVICE_ADDRESS + "," + COLUMN_UUID + " FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " DESC LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        // On an empty table the fields keep whatever values they held before.
        if (cursor.moveToFirst()) {
            deviceName = cursor.getString(0);
            address = cursor.getString(1);
            uuidddevice = cursor.getString(2);
        }
        cursor.close();
        db.close();
    }
}
