/*
 * Runs once when the process starts: it stores the screen size, the density and an installation id
 * in static fields, then initialises Res, the Constants cache directory, the image loader and
 * xUtils. It keeps itself in a static field so static helpers such as setUserAlias have a Context.
 * None of the statics hold values before onCreate.
 */
package com.android.jsbcmasterapp.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.xutils.x;

import java.util.UUID;

public class BaseApplication extends Application {
    /** Screen size in pixels. */
    public static int width, height;
    public static float screenDensity;
    /** A stable id of this installation, sent as the device's uuid. */
    public static String imei;
    /** Server time less device time, in milliseconds. */
    public static long serverTimeDiff;
    private static BaseApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        screenDensity = metrics.density;
        // The stored id is read first; a random UUID is made and saved only when none exists, so
        // the same id returns on every later start.
        imei = Utils.obtainData(this, "imei", null);
        if (imei == null) {
            imei = UUID.randomUUID().toString();
            Utils.saveData(this, "imei", imei);
        }
        Res.init(this);
        Constants.Const.APK_DIR = getCacheDir().getPath();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        x.Ext.init(this);
    }

    /** Pushes to this device go to the user with this id. */
    public static void setUserAlias(String uid) {
        JPushInterface.setAlias(application, 0, uid);
    }

    /**
     * Shared options for list pictures: cached in memory and on disk, decoded at power-of-two
     * sample sizes in RGB_565 to use less memory per pixel, with img_default shown for an empty
     * address or a failed load.
     */
    public static DisplayImageOptions initDisplayImageOptions(Context context) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(Res.getMipMapID("img_default"))
                .showImageOnFail(Res.getMipMapID("img_default"))
                .build();
    }

}
