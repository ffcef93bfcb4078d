package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.application.MyApplication;


public class NewsHolderUtil {
    /** List dividers are one pixel high. */
    public static void setDividerHeight(Context context, View line) {
        ViewGroup.LayoutParams params = line.getLayoutParams();
        params.height = 1;
        line.setLayoutParams(params);
    }

    /**
     * The upload's object key: by file type (1 image, 2 video, 3 audio), the user, the time and the
     * file's extension, e.g. "image/10001/1700000000000.jpg".
     */
    public static String getQiNiuKey(String localPath, int fileType) {
        String dir = fileType == 2 ? "video" : fileType == 3 ? "audio" : "image";
        int dot = localPath.lastIndexOf('.');
        String extension = dot > localPath.lastIndexOf('/') ? localPath.substring(dot) : "";
        return dir + "/" + MyApplication.getUid("0") + "/" + System.currentTimeMillis() + extension;
    }
}
