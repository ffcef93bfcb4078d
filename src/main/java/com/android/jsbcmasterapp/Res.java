/*
 * Resolves resource ids by name through Resources.getIdentifier in the app's own package. init
 * must run before any lookup, because every method reads the static context it stores. getString,
 * getColor and getDrawable build on the id lookups and map a zero id to null or 0 instead of
 * loading.
 */
package com.android.jsbcmasterapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name. An unknown name gives 0 (or null), so optional views and art can be
 * checked by the caller.
 */
public class Res {
    private static Context context;

    public static void init(Context context) {
        // Only the application context is kept, so the static field never holds on to an activity.
        Res.context = context.getApplicationContext();
    }

    private static int getID(String name, String type) {
        // getIdentifier returns 0 when the package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(String name) {
        return getID(name, "layout");
    }

    public static int getWidgetID(String name) {
        return getID(name, "id");
    }

    public static int getMipMapID(String name) {
        return getID(name, "mipmap");
    }

    public static int getDrawableID(String name) {
        return getID(name, "drawable");
    }

    public static int getStringID(String name) {
        return getID(name, "string");
    }

    public static int getColorID(String name) {
        return getID(name, "color");
    }

    public static int getAnimID(String name) {
        return getID(name, "anim");
    }

    public static int getStyleID(String name) {
        return getID(name, "style");
    }

    public static String getString(String name) {
        int id = getStringID(name);
        return id == 0 ? null : context.getString(id);
    }

    public static int getColor(String name) {
        int id = getColorID(name);
        // A missing color gives 0, which as a color int is fully transparent.
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    public static Drawable getDrawable(String name) {
        int id = getDrawableID(name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
