/*
 * Null-safe readers over org.json that return a default instead of throwing. The number readers go
 * through org.json's opt methods, which coerce numeric strings and cut doubles down.
 */
package com.android.jsbcmasterapp.utils;

import android.text.TextUtils;

import org.json.JSONObject;

public class JsonUtils {
    /** The value as text ("" when absent or null); arrays and objects give their JSON text. */
    public static String validStringIsNull(JSONObject json, String key) {
        // A null json is checked first; isNull is true for both a missing key and a JSON null, so
        // JSON null gives "" rather than "null".
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /** As validStringIsNull. */
    public static String validStringIsNullNoDecode(JSONObject json, String key) {
        return validStringIsNull(json, key);
    }

    /** True when the string holds a value. */
    public static boolean checkStringIsNull(String str) {
        // The literal text "null" counts as empty, as String.valueOf(null) produces it.
        return !TextUtils.isEmpty(str) && !"null".equals(str);
    }

    /** The value as an int, 0 when absent or not a number. */
    public static int validIntIsNull(JSONObject json, String key) {
        // optInt coerces: "12" gives 12, 3.7 gives 3, and "abc" gives 0.
        return json == null ? 0 : json.optInt(key, 0);
    }

    /** The value as a long, 0 when absent or not a number. */
    public static long validLongIsNull(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key, 0);
    }

    /** The value as a double, 0 when absent or not a number. */
    public static double validDoubleIsNull(JSONObject json, String key) {
        return json == null ? 0 : json.optDouble(key, 0);
    }
}
