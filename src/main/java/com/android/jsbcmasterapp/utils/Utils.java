/*
 * A collection of static helpers: typed reads and writes in the app's preferences file, asset
 * reading, colour and unit maths, and version and device info. It also covers phone and time
 * formatting, keyboard control, file copies and bitmap snapshots. The only shared state is the
 * preferences file, which SpUtil also uses, and the static click timer.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /** The app's preferences file. */
    public static final String PREFS_NAME = "jsbcmasterapp";
    /** True while the home screen is running. */
    public static boolean isActive;

    /**
     * Context.getSharedPreferences returns one cached instance per name, so reopening it on each
     * call is cheap and all helpers see each other's writes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Saves a string; null removes the key. */
    public static void saveData(Context context, String key, String value) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            // apply updates memory at once and writes to disk in the background, so a read
            // straight afterwards sees the new value.
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static String obtainData(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveIntData(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int obtainIntData(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void saveLongData(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long obtainLongData(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    /** The whole text of an asset, or null when it cannot be read. */
    public static String readAssets(Context context, String fileName) {
        // try-with-resources closes the asset stream on every path, including a failed read.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The share platforms' keys. No social SDK is served here: sharing hands its content to
     * Android's ACTION_SEND, which needs none of them.
     */
    public static void registerPlatform(Context context, String sinaAppKey, String sinaAppSecret, String weiXinAppId,
                                        String weiXinAppSecret, String weiXinMiniProgramId, String qqAppKey, String qqAppSecret) {
    }

    /** The colour with its alpha set to the fraction (0 clear, 1 opaque). */
    public static int changeAlpha(int color, float fraction) {
        // The fraction is clamped to 0..1 and scaled. For example, 0.5 gives round(127.5) = 128,
        // so alpha 0x80 replaces the colour's own alpha. An alpha of 128 or more makes the int
        // negative, as ARGB ints normally are.
        return (Math.round(255 * Math.min(1f, Math.max(0f, fraction))) << 24) | (color & 0xFFFFFF);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds the result: 5 dp at density 1.5 is 7.5 + 0.5 = 8 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The installed version code, 0 when unknown. */
    public static int obtainVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int obtainCurrentVersionCode(Context context) {
        return obtainVersionCode(context);
    }

    /**
     * Static, so one timer is shared by every caller in the app, whereas NoDoubleListener times
     * each listener separately.
     */
    private static long lastClickTime;

    /** False for a click within half a second of the last one taken. */
    public static boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        // A rejected click does not move the timer, so with steady clicks every 300 ms, every
        // other click passes.
        if (now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Whether the text is a mobile phone number: 11 digits from 1. */
    public static boolean isMobile(String text) {
        // matches requires the whole text to fit, so 12 digits fail. A null text throws.
        return text.matches("1\\d{10}");
    }

    /** The phone number with its middle four digits starred: 138****0001. */
    public static String hideFourNumberToStar(String phone) {
        // Shorter text is returned unchanged. Longer text keeps everything from index 7 onward.
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** How long ago a time (ms) was: minutes, hours, or the date after a day. */
    public static String getTimeValueForNews(String timeMs) {
        // Non-numeric text throws NumberFormatException. A time in the future gives a negative age
        // and lands in the first branch.
        long time = Long.parseLong(timeMs);
        long ago = System.currentTimeMillis() - time;
        if (ago < 60 * 1000L) {
            return "刚刚";
        } else if (ago < 60 * 60 * 1000L) {
            // Whole minutes, rounded down: 125000 ms ago gives 2.
            return ago / (60 * 1000L) + "分钟前";
        } else if (ago < 24 * 60 * 60 * 1000L) {
            return ago / (60 * 60 * 1000L) + "小时前";
        }
        // From one day old onward, the calendar date is shown, in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** A date text in the given format as ms, 0 when it does not parse. */
    public static long changeDate2Stamp(String date, String format) {
        try {
            // Each call makes its own SimpleDateFormat, since that class is not thread-safe. A bad
            // pattern or unparseable text returns 0.
            return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A time in ms (as text) in the given format. */
    public static String changeTimestamp2Date(String timeMs, String format) {
        // A non-numeric timeMs throws NumberFormatException.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(Long.parseLong(timeMs)));
    }

    /** A duration in seconds as mm:ss (h:mm:ss from an hour). */
    public static String getTime(long seconds) {
        // Trace: 3725 s gives h 1, m 2, s 5, so "1:02:05", while 65 s gives "01:05". Hours are not
        // padded.
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return (h > 0 ? h + ":" : "") + addZero((int) m) + ":" + addZero((int) s);
    }

    /** 3 as "03". */
    public static String addZero(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public static void setTextSizeSP(TextView view, float size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** Whether the text has at most maxLength characters. */
    public static boolean handleTextLength(String text, int maxLength) {
        // Counting code points makes an emoji stored as a surrogate pair count as one character,
        // not two.
        return text.codePointCount(0, text.length()) <= maxLength;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The name of the mobile network operator, "" when none. */
    public static String getOperators(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service or no operator name, this returns "" rather than null.
        return manager == null || manager.getNetworkOperatorName() == null ? "" : manager.getNetworkOperatorName();
    }

    public static void showSoftKeyBoard(Context context, View view) {
        // The view takes focus first, because the input method only shows for the focused view.
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Context context, Window window) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
    }

    /** Hides the soft keyboard of the activity context is. */
    public static void hideSoftKeyboard(Context context) {
        // Any other kind of context does nothing.
        if (context instanceof android.app.Activity) {
            hideSoftKeyboard(context, ((android.app.Activity) context).getWindow());
        }
    }

    /** Decodes one base64url segment of a token (such as its claims) to text. */
    public static String getUidFromBase64(String segment) {
        // URL_SAFE reads '-' and '_' as used in token segments. Text that is not valid base64
        // throws IllegalArgumentException.
        return new String(Base64.decode(segment, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The installed version name, "" when unknown. */
    public static String obtainCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The address to load for an article's link; the backend sends it whole. */
    public static String getUrl(String url) {
        return url;
    }

    /** The whole text of an asset. */
    public static String readFile(Context context, String fileName) {
        return readAssets(context, fileName);
    }

    /** Copies src into dir under the last part of url's path; the new path, or "" when it fails. */
    public static String copyFileToDir(String url, String dir, File src) {
        // A missing source file gives "" without touching dir.
        if (src == null || !src.exists()) {
            return "";
        }
        // Trace: "a/b/c.jpg?w=1" gives "c.jpg". An existing file with that name is overwritten.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        File out = new File(dir, query < 0 ? name : name.substring(0, query));
        // The mkdirs result is not checked. A directory that cannot be made shows up as the
        // IOException below.
        out.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** What the view shows, drawn into a bitmap of its size. */
    public static Bitmap getViewBitmap(View view) {
        // The view must be laid out first; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the view and its children from the view's own origin, without the parent's
        // background.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes bitmap as a JPEG file named fileName in dir; its path, or "" when it fails. */
    public static String createFile(Context context, Bitmap bitmap, String dir, String fileName) {
        File out = new File(dir, fileName);
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // Quality 100 means the least compression JPEG allows. JPEG keeps no alpha.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Puts the drawable resId beside the text: 0 left, 1 top, 2 right, 3 bottom. */
    public static void setDrawable(Context context, int position, TextView textView, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        Drawable[] drawables = new Drawable[4];
        // position picks the slot. Values outside 0..3 throw ArrayIndexOutOfBoundsException, and
        // the other three sides are cleared to null.
        drawables[position] = drawable;
        // Intrinsic bounds draw the drawable at its own natural size.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /** The slide-in of a screen opened from activity. */
    public static void redirectTransition(Activity activity) {
        // overridePendingTransition must come right after startActivity or finish. The 0 leaves
        // the outgoing screen without an animation.
        activity.overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
    }
}
