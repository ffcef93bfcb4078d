/*
 * Single shared service that keeps programme bookings in a database table and pairs each booking
 * with a local reminder. Booking schedules the reminder first and stores the id it returns with
 * the programme, and cancelling reads that id back to cancel the reminder before deleting the row.
 * The programme's ID is the key for both steps.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGInfoBean;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;

/** Books a programme (a row in the database and a reminder at its start) and cancels a booking. */
public class AppointmentUtils {

    /**
     * The holder class is loaded on the first getInstance call, which creates the instance lazily
     * with no locking.
     */
    private static final class AppointmentUtilsInstance {
        private static final AppointmentUtils instance = new AppointmentUtils();
    }

    public static AppointmentUtils getInstance() {
        return AppointmentUtilsInstance.instance;
    }

    /**
     * One DAO serves every call through the shared instance.
     */
    private final AppointmentDBDao dao = new AppointmentDBDao();

    /** False when the programme is booked already. */
    public boolean addAppointment(Context context, String date, EPGDetailBean bean, EPGInfoBean epg) {
        // A stored reminder id for this programme ID means it is already booked, so nothing is
        // scheduled twice.
        if (!TextUtils.isEmpty(dao.queryNidByEpgId(bean.ID))) {
            return false;
        }
        // The channel name is filled in from the EPG only when the programme lacks one, and the
        // bean itself is changed.
        if (epg != null && bean.channelName == null) {
            bean.channelName = epg.channelName;
        }
        // The payload carries articleType 8 for radio and 7 otherwise, plus channel and programme
        // ids. The id passed in is the absolute value of the ID string's hash widened to long, so
        // a hash of -5 gives 5. The reminder fires at bean.timeStamp.
        long nid = MyApplication.setLocalPush(context, bean.channelName, bean.ProgramName,
                "{\"articleType\":" + (bean.isRadio ? 8 : 7) + ",\"extraId\":\"" + bean.channelId + "\",\"ID\":\"" + bean.ID + "\"}",
                Math.abs((long) String.valueOf(bean.ID).hashCode()), bean.timeStamp);
        // The returned reminder id is saved with the programme, so a cancel can find it later.
        dao.insert(String.valueOf(nid), bean);
        ToastUtils.showToast(context, "预约成功");
        return true;
    }

    public void cancalAppointment(Context context, EPGDetailBean bean, int position) {
        String nid = dao.queryNidByEpgId(bean.ID);
        // The stored id was written from a long, so it parses back; with none, the reminder step
        // is skipped.
        if (!TextUtils.isEmpty(nid)) {
            MyApplication.cancelLocalPush(context, Long.parseLong(nid));
        }
        // The row is deleted even when no reminder id was found.
        dao.deleteByEpgId(bean.ID);
    }
}
