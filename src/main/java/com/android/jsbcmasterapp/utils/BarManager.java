/*
 * Shared holder of a toolbar class, chosen once through setaClass, that builds a fresh bar by
 * reflection on each request.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.base.BaseToolBar;

/** Builds the top bar of the class chosen for the app's layout. */
public class BarManager {
    /**
     * Null until setaClass is called.
     */
    private Class<? extends BaseToolBar> aClass;

    private static final class BarManagerInstance {
        private static final BarManager instance = new BarManager();
    }

    public static BarManager getInstance() {
        return BarManagerInstance.instance;
    }

    public void setaClass(Class<? extends BaseToolBar> aClass) {
        this.aClass = aClass;
    }

    /** A new bar of the chosen class, or null when none can be built. */
    public BaseToolBar getTopBar(Context context) {
        try {
            // The class needs a public constructor taking just a Context. Without one, or before
            // setaClass (a NullPointerException), the catch returns null.
            return aClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
