/*
 * Opens the app's SQLite database at schema version 1 and creates the appointment table, with one
 * row per booked programme.
 */
package com.android.jsbcmasterapp.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database "name". MyApplication runs onCreate on it at every launch, so its statements
 * tolerate tables that exist.
 */
public class OpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "name";
    /** Bookings of TV programmes: the local notification id of each booked programme. */
    public static final String TABLE_APPOINTMENT = "appointment";

    public OpenHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is only a row key; lookups go by epgId, which has no unique constraint, so duplicate
        // bookings are possible.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APPOINTMENT
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, nid TEXT, epgId TEXT, ProgramName TEXT, channelName TEXT,"
                + " channelId TEXT, StartTime TEXT, articletype INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
