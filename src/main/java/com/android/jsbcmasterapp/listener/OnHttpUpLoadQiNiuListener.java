package com.android.jsbcmasterapp.listener;

/** The end and progress of an upload to the file store. */
public interface OnHttpUpLoadQiNiuListener<T> {
    /** statusCode 200 on success; url is the uploaded file's address, snapFileName its snapshot's. */
    void onResult(int statusCode, String desc, String dirPath, String localId, String snapFileName, String url);

    /** percent from 0 to 1. */
    void onProgress(double percent);
}
