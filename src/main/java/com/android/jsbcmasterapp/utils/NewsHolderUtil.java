package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

public class NewsHolderUtil {
    /** List dividers are one pixel high. */
    public static void setDividerHeight(Context context, View line) {
        ViewGroup.LayoutParams params = line.getLayoutParams();
        params.height = 1;
        line.setLayoutParams(params);
    }

    /** A new storage key for a local file: the file type's folder, a unique name and the file's extension. */
    public static String getQiNiuKey(String path, int fileType) {
        int dot = path.lastIndexOf('.');
        return fileType + "/" + UUID.randomUUID() + (dot > path.lastIndexOf('/') ? path.substring(dot) : "");
    }
}
