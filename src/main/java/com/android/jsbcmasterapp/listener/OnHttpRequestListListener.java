/*
 * Callback for a request whose result is a list, with its status code and message.
 */
package com.android.jsbcmasterapp.listener;

import java.util.ArrayList;

public interface OnHttpRequestListListener<T> {
    void onResult(int code, String msg, ArrayList<T> list);
}
