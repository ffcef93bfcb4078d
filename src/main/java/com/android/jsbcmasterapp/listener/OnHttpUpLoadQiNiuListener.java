/*
 * onProgress reports the upload's progress as a percent; onResult ends it with the status and the
 * addresses.
 */
package com.android.jsbcmasterapp.listener;

/** Result of an upload to the storage service: the token, the storage address and the file's url. */
public interface OnHttpUpLoadQiNiuListener<T> {
    void onResult(int statusCode, String desc, T token, String path, String imageUrl, String url);

    void onProgress(double percent);
}
