/*
 * Callback for a request whose result is one object, with its status code and message.
 */
package com.android.jsbcmasterapp.listener;

public interface OnHttpRequestListener<T> {
    void onResult(int code, String msg, T object);
}
