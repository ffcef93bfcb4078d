// Stand-in for the maker's devlib copy of subsampling-scale-image-view (not served by any
// registry): shows an image file, decoded at a sample size that fits the screen, zoomable with two
// fingers.
package demo.android.com.devlib.view.subscaleview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinching only scales the whole view about its centre, from 1 to 5 times. Unlike
                // subsampling-scale-image-view, there is no panning, no double-tap zoom and no
                // tiled decoding.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setImage(ImageSource source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int limit = Math.max(getResources().getDisplayMetrics().heightPixels, 1);
        options.inSampleSize = 1;
        while (longest / options.inSampleSize > 2 * limit) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        setImageBitmap(BitmapFactory.decodeFile(source.path, options));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
