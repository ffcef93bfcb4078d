package com.android.jsbcmasterapp.model;

import android.Manifest;

public class Const {
    public static final String[] PERMESSION_WRITE_EXTERNAL_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
