package com.android.jsbcmasterapp.utils;

import android.Manifest;

public class Configs {
    public static final String[] PERMESSION_CAMERA = {Manifest.permission.CAMERA};
}
