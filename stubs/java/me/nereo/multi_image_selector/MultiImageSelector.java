// Stand-in for the modified MultiImageSelector library (not served by any registry): the builder that
// opens the picker (MultiImageSelectorActivity) over the device's pictures (type 0) or videos (1).
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {
    private final Intent intent;

    private MultiImageSelector(Context context) {
        intent = new Intent(context, MultiImageSelectorActivity.class);
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector(context);
    }

    public MultiImageSelector count(int count) {
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        return this;
    }

    /** 0 pictures, 1 videos. */
    public MultiImageSelector setType(int type) {
        intent.putExtra(MultiImageSelectorActivity.EXTRA_TYPE, type);
        return this;
    }

    public MultiImageSelector showCamera(boolean show) {
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, show);
        return this;
    }

    /** The paths picked before, shown as picked. */
    public MultiImageSelector origin(ArrayList<String> paths) {
        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, paths);
        return this;
    }

    /** true: the camera tile returns at once with the "todo" extra instead of taking a photo. */
    public MultiImageSelector setClickCameraBack(boolean back) {
        intent.putExtra(MultiImageSelectorActivity.EXTRA_CAMERA_BACK, back);
        return this;
    }

    /** Several may be picked (else one pick returns at once). */
    public MultiImageSelector multi() {
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MULTI, true);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        // Opens the picker without checking storage permission first. The library's start checks
        // it and shows a toast instead when it is missing.
        activity.startActivityForResult(intent, requestCode);
    }
}
