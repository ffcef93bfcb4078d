package com.android.jsbcmasterapp.utils;

import com.android.jsbcmasterapp.application.MyApplication;

public class NewsHolderUtil {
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
