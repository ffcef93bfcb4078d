/*
 * Saves an image in four steps: it loads the image through ImageLoader so the file lands in its
 * disk cache, then copies that cached file into Const.APP_IMAGES. Next it adds the copy to the
 * media store. Finally it shows a toast from the listener callback.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.Const;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;

/** Saves a picture from the web into the pictures folder and the gallery. */
public class SavePicUtils {
    private final Context context;

    public SavePicUtils(Context context) {
        this.context = context;
    }

    /** Downloads url (through the image cache), copies it to Const.APP_IMAGES and toasts the result. */
    public void downloadAndSave(final Context context, final String url) {
        ImageLoader.getInstance().loadImage(url, MyApplication.initDisplayImageOptions(context), new ImageLoadingListenerAdapter() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The cached file is copied rather than the decoded bitmap, so the original bytes
                // are saved. The name is the URL's last path segment with any query dropped.
                String path = Utils.copyFileToDir(url, Const.APP_IMAGES, ImageLoader.getInstance().getDiskCache().get(url));
                if (JsonUtils.checkStringIsNull(path)) {
                    try {
                        File file = new File(path);
                        // A failed gallery insert is only logged. The toast still takes the
                        // success branch because the copy exists.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), path, file.getName(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The path check, not the gallery insert, decides which of the two texts is shown.
                ToastUtils.showToast(context, JsonUtils.checkStringIsNull(path) ? "保存成功" : "保存失败");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtils.showToast(context, "保存失败");
            }
        });
    }
}
