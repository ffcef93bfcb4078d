/*
 * Thin wrappers over Toast.makeText. showToast, both toast overloads and showShort all show a
 * short toast, and showLong shows a long one. Each call must run on a thread with a Looper,
 * normally the main thread.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String text) {
        showShort(context, text);
    }

    public static void toast(Context context, String text) {
        showShort(context, text);
    }

    public static void toast(Context context, int textId) {
        // The resource id is resolved to text through the given context before showing.
        showShort(context, context.getString(textId));
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** A long toast placed by gravity, e.g. Gravity.CENTER. */
    public static void showLong(Context context, String text, int gravity) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        // Zero offsets place the toast exactly at the gravity position.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
