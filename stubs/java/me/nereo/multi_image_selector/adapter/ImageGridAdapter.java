// Part of the stand-in for the modified MultiImageSelector library (not served by any registry): the
// picker's grid (a camera tile first when shown), and the picks of the last pick.
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.Image;

public class ImageGridAdapter extends BaseAdapter {
    /** What the last pick returned, in order. */
    public static ArrayList<Image> mSelectedImages = new ArrayList<>();
    public final List<Image> images;
    public final ArrayList<Image> selected = new ArrayList<>();
    private final Context context;
    private final boolean showCamera;
    private final int size;

    public ImageGridAdapter(Context context, List<Image> images, boolean showCamera) {
        this.context = context;
        this.images = images;
        this.showCamera = showCamera;
        size = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    /** The picture at a grid position, null for the camera tile. */
    public Image getImage(int position) {
        return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
    }

    @Override
    public int getCount() {
        return images.size() + (showCamera ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Image image = getImage(position);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        if (image == null) {
            TextView camera = new TextView(context);
            camera.setText("Camera");
            camera.setGravity(Gravity.CENTER);
            cell.addView(camera);
            return cell;
        }
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String file = image.videoImg != null ? image.videoImg : image.path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(image.width, image.height) / Math.max(size, 1));
        // Every call builds a new cell, ignores convertView and decodes the picture on the UI
        // thread. The library's adapter reuses cells and loads thumbnails with Picasso.
        view.setImageBitmap(BitmapFactory.decodeFile(file, options));
        cell.addView(view);
        if (selected.contains(image)) {
            cell.setForeground(new android.graphics.drawable.ColorDrawable(Color.argb(96, 0, 120, 255)));
        }
        return cell;
    }
}
