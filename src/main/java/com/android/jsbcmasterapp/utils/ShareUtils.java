/*
 * Builds one ACTION_SEND intent from what setData stored: the title as subject, text and link as
 * body, and the image as a stream when there is one. The intent is first pinned to the chosen
 * platform's package. It falls back to a system chooser when no activity in that package can take
 * it.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * Shares a title, text, image and link to a platform. The platforms' SDKs are not served here: the
 * content goes to Android's ACTION_SEND, addressed to the platform's app when it is installed.
 */
public class ShareUtils {
    /** By platform: 0 WeChat friend, 1 WeChat Moments, 2 QQ, 3 Sina Weibo, 4 QZone. */
    public static final String[] PLATFORM_PACKAGES = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq",
            "com.sina.weibo", "com.qzone"};
    /** The image shared when the content has none. */
    public static final String DEFAULT_SHARE_IMG = "";
    private final Context context;
    private String title, text, imgUrl, link;

    public ShareUtils(Context context) {
        this.context = context;
    }

    /** imgUrl: an http(s) address or a local file's path. */
    public void setData(String title, String text, String imgUrl, String link) {
        this.title = title;
        this.text = text;
        this.imgUrl = imgUrl;
        this.link = link;
    }

    /**
     * type indexes PLATFORM_PACKAGES, so values outside 0 to 4 throw. setData must come first, or
     * the extras carry nulls.
     */
    public void shareByPlatFrom(int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        StringBuilder body = new StringBuilder(TextUtils.isEmpty(text) ? "" : text);
        if (!TextUtils.isEmpty(link)) {
            // Text and link are joined by a newline only when both exist; either one alone is sent
            // as it is.
            body.append(body.length() > 0 ? "\n" : "").append(link);
        }
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(imgUrl)) {
            // Anything starting with "http", https included, is passed as a web URI. A file path
            // is wrapped by FileProvider, whose authority must match the provider the app
            // declares.
            Uri image = imgUrl.startsWith("http") ? Uri.parse(imgUrl)
                    : FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(imgUrl));
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.setType("image/*");
            // The receiving app needs this grant to read a content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setPackage(PLATFORM_PACKAGES[type]);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            // The package is cleared before wrapping, so the chooser lists every app that takes
            // the intent.
            intent.setPackage(null);
            intent = Intent.createChooser(intent, title);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
