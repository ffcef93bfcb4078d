/*
 * Reads and writes booked TV programmes in the appointment table that OpenHelper creates, through
 * the writable database from MyApplication.helper. A booking is found and removed by epgId and
 * stores the nid the caller passes in. queryAll turns the rows back into EPGDetailBean objects.
 */
package com.android.jsbcmasterapp.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;

import java.util.ArrayList;
import java.util.List;

/** The booked programmes in the app database's appointment table. */
public class AppointmentDBDao {

    private SQLiteDatabase db() {
        return MyApplication.helper.getWritableDatabase();
    }

    /** The reminder id of the booking of epgId, or null when it is not booked. */
    public String queryNidByEpgId(String epgId) {
        // String.valueOf turns a null epgId into the text null, which then matches only rows
        // holding that text; when several rows share an epgId, the first row returned wins.
        Cursor cursor = db().rawQuery("SELECT nid FROM " + OpenHelper.TABLE_APPOINTMENT + " WHERE epgId = ?", new String[]{String.valueOf(epgId)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void insert(String nid, EPGDetailBean bean) {
        ContentValues values = new ContentValues();
        values.put("nid", nid);
        values.put("epgId", bean.ID);
        values.put("ProgramName", bean.ProgramName);
        values.put("channelName", bean.channelName);
        values.put("channelId", bean.channelId);
        values.put("StartTime", bean.StartTime);
        values.put("articletype", bean.articletype);
        // No check for an existing booking is made, so booking one epgId twice leaves two rows;
        // deleteByEpgId then removes both.
        db().insert(OpenHelper.TABLE_APPOINTMENT, null, values);
    }

    public void deleteByEpgId(String epgId) {
        db().delete(OpenHelper.TABLE_APPOINTMENT, "epgId = ?", new String[]{String.valueOf(epgId)});
    }

    /** All bookings, soonest first. */
    public List<EPGDetailBean> queryAll() {
        List<EPGDetailBean> list = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT epgId, ProgramName, channelName, channelId, StartTime, articletype FROM "
                + OpenHelper.TABLE_APPOINTMENT + " ORDER BY StartTime", null);
        while (cursor.moveToNext()) {
            EPGDetailBean bean = new EPGDetailBean();
            bean.ID = cursor.getString(0);
            bean.ProgramName = cursor.getString(1);
            bean.channelName = cursor.getString(2);
            bean.channelId = cursor.getString(3);
            bean.StartTime = cursor.getString(4);
            // articletype is read with getInt, so a NULL column gives 0.
            bean.articletype = cursor.getInt(5);
            list.add(bean);
        }
        // An empty table gives an empty list, never null.
        cursor.close();
        return list;
    }
}
