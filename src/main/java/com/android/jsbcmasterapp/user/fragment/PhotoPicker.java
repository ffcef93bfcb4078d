/*
 * Hands out a gallery image or a camera photo as a path to a file in the app's cache directory.
 * pick or take starts the other app under its own request code. The host activity passes each
 * result to result, which maps the request code back to a file. A gallery image is copied into the
 * cache; a camera photo is already written there by the camera app.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A photo from the gallery or the camera, for the screens whose host hands them its results: the
 * photo ends up in a file of the app's cache.
 */
class PhotoPicker {
    /**
     * Request codes that result tells apart; the host must pass its onActivityResult arguments on
     * unchanged.
     */
    static final int REQUEST_PICK = 2;
    static final int REQUEST_TAKE = 3;

    static void pick(Activity activity) {
        // GET_CONTENT with an image MIME type lets any gallery or file app answer, and its content
        // Uri comes back in the result's data.
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
    }

    /** Asks for the camera first, as the web bridge does; the page takes the photo once it is granted. */
    static void take(Activity activity) {
        // When the check returns false, nothing starts here and no REQUEST_TAKE result follows
        // from this call.
        if (!MyApplication.checkPermession(activity, Configs.PERMESSION_CAMERA, REQUEST_TAKE)) {
            return;
        }
        // The authority must match a FileProvider declared in the manifest, and the cache file
        // must fall under its configured paths; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", cameraFile(activity));
        // The write grant lets the camera app fill our cache file through the content Uri it could
        // not reach as a plain path.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_TAKE);
    }

    private static File cameraFile(Activity activity) {
        // Always the same name, so each new photo overwrites the last one.
        return new File(activity.getCacheDir(), "camera.jpg");
    }

    /** The local file of the photo a pick or take returned, or null for any other result. */
    static String result(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        // The camera writes to the EXTRA_OUTPUT file and often returns no data, so the path is
        // returned without reading data.
        if (requestCode == REQUEST_TAKE) {
            return cameraFile(activity).getPath();
        }
        // Anything that is neither a take nor a pick with a content Uri gives null.
        if (requestCode != REQUEST_PICK || data == null || data.getData() == null) {
            return null;
        }
        // A millisecond stamp in the name keeps successive picks from overwriting each other.
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams, even when the copy fails partway.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getPath();
        } catch (IOException e) {
            // Any read or write failure comes back as null, the same as no photo.
            e.printStackTrace();
            return null;
        }
    }
}
