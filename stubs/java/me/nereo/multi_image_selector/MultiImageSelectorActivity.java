// Stand-in for the modified MultiImageSelector library (not served by any registry): the picker over
// the device's pictures or videos (its DCIM, Pictures and Movies folders, newest first). It returns
// RESULT_OK with the picked paths in "select_result" and the picks in ImageGridAdapter.mSelectedImages;
// a camera tile takes a photo, or with EXTRA_CAMERA_BACK returns at once with the "todo" extra.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.nereo.multi_image_selector.adapter.ImageGridAdapter;
import me.nereo.multi_image_selector.bean.Image;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_TYPE = "select_type";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_CAMERA_BACK = "camera_back";
    public static final String EXTRA_MULTI = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    private static final int REQUEST_CAMERA = 100;
    private ImageGridAdapter adapter;
    private TextView done;
    private int count;
    private boolean multi;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        count = Math.max(1, intent.getIntExtra(EXTRA_SELECT_COUNT, 9));
        // When the multi() extra is absent, one tap picks and returns at once. The library's
        // picker reads an int mode here and defaults to multiple picks.
        multi = intent.getBooleanExtra(EXTRA_MULTI, false);
        final boolean cameraBack = intent.getBooleanExtra(EXTRA_CAMERA_BACK, false);
        adapter = new ImageGridAdapter(this, media(intent.getIntExtra(EXTRA_TYPE, 0) == 1),
                intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false));
        ArrayList<String> origin = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        for (Image image : adapter.images) {
            if (multi && origin != null && origin.contains(image.path) && adapter.selected.size() < count) {
                adapter.selected.add(image);
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new TextView(this);
        done.setPadding(32, 32, 32, 32);
        done.setVisibility(multi ? View.VISIBLE : View.GONE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(adapter.selected);
            }
        });
        root.addView(done);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Image image = adapter.getImage(position);
                if (image == null && cameraBack) {
                    setResult(RESULT_OK, new Intent().putExtra("todo", "camera"));
                    finish();
                } else if (image == null) {
                    takePhoto();
                } else if (!multi) {
                    finishWith(Collections.singletonList(image));
                } else if (adapter.selected.contains(image)) {
                    adapter.selected.remove(image);
                } else if (adapter.selected.size() < count) {
                    adapter.selected.add(image);
                }
                adapter.notifyDataSetChanged();
                showDone();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showDone();
    }

    private void showDone() {
        done.setText("Done (" + adapter.selected.size() + "/" + count + ")");
    }

    private void takePhoto() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new photo is returned without a media-scanner broadcast, so it may not show in the
        // gallery at once. On a cancelled shot, nothing is deleted. The library's picker
        // broadcasts the file for scanning and removes the temporary file on cancel.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo.exists()) {
            finishWith(Collections.singletonList(describe(photo, false)));
        }
    }

    private void finishWith(List<Image> picks) {
        ImageGridAdapter.mSelectedImages = new ArrayList<>(picks);
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : picks) {
            paths.add(image.path);
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    /** The device's pictures or videos, newest first. */
    private List<Image> media(boolean videos) {
        List<String> kinds = videos ? Arrays.asList(".mp4", ".3gp", ".mkv", ".webm")
                : Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".webp");
        String[] folders = {Environment.DIRECTORY_DCIM, videos ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES};
        List<File> files = new ArrayList<>();
        for (String folder : folders) {
            // The folders are walked synchronously on the main thread while the picker opens. The
            // library's picker instead queries MediaStore in the background through a loader and
            // groups the results by folder.
            collect(Environment.getExternalStoragePublicDirectory(folder), kinds, files);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<Image> images = new ArrayList<>();
        for (File file : files) {
            images.add(describe(file, videos));
        }
        return images;
    }

    private static void collect(File dir, List<String> kinds, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, kinds, out);
            } else if (name.contains(".") && kinds.contains(name.substring(name.lastIndexOf('.')))) {
                out.add(file);
            }
        }
    }

    private Image describe(File file, boolean video) {
        Image image = new Image();
        image.path = file.getPath();
        image.size = file.length();
        if (!video) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.path, options);
            image.width = options.outWidth;
            image.height = options.outHeight;
            return image;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(image.path);
            image.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            image.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            image.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                File thumb = new File(getCacheDir(), file.getName() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(thumb)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                image.videoImg = thumb.getPath();
            }
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    private static long parse(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }
}
