/*
 * A constant that both sides of the web bridge must agree on; if it changes, pages calling
 * window.jsbc stop reaching the app.
 */
package com.android.jsbcmasterapp.utils;

public class ConstData {
    /** The name under which web pages reach the app's bridge (window.jsbc), as assets/jsbc.js uses it. */
    public static final String WEB_JS = "jsbc";
}
