/*
 * Both folders are computed once, when the class loads, from the external storage roots; nothing
 * here creates them. The permission array holds only WRITE_EXTERNAL_STORAGE.
 */
package com.android.jsbcmasterapp.model;

import android.Manifest;
import android.os.Environment;

public class Const {
    /** Where saved pictures go. */
    public static String APP_IMAGES = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/jsbc";
    /** Where pictures made to be shared are written. */
    public static String APP_TEMP = Environment.getExternalStorageDirectory() + "/jsbc/temp";
    public static final String[] PERMESSION_WRITE_EXTERNAL_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
