/*
 * Class checks by fully qualified name through reflection, so callers need no compile-time link to
 * the class. Class.forName loads and initialises the class on its first use.
 */
package com.android.jsbcmasterapp.utils;

public class InstanceOfUtils {
    /** Whether obj is an instance of the class so named; false when there is no such class. */
    public static boolean isInstanceOf(Object obj, String className) {
        try {
            return Class.forName(className).isInstance(obj);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Whether the screen is the home screen. */
    public static boolean isInstanceOfMain(Object obj) {
        return isInstanceOf(obj, "com.android.jsbcmasterapp.moduleconfig.MainActivity");
    }
}
