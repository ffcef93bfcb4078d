/*
 * Makes the two values a chat message carries: a compact form of its send time and an MD5
 * signature over the message text and that time.
 */
package com.android.jsbcmasterapp.utils;

/** The stamp (tt) and signature (sign) a chat message carries; the chat server checks both. */
public class ChatEncryption {
    /** The send time (seconds) as the message carries it. */
    public static String transformTT(long tt) {
        // Base 36 with lower-case letters: 1000 seconds gives "rs", since 27 × 36 + 28 = 1000.
        return Long.toString(tt, 36);
    }

    /** The signature of the message's fields at send time tt (seconds). */
    public static String transformUrl(String message, long tt) {
        // The signed text holds tt in decimal, not in the base-36 form of transformTT: message
        // "a=1" at tt 1000 signs "a=1&tt=1000".
        return MD5.Md5(message + "&tt=" + tt);
    }
}
