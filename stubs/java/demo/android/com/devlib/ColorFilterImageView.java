// Stand-in for the maker's devlib ColorFilterImageView (not served by any registry): an ImageView
// that turns grey when the app's grey mode (isFilter) is on.
package demo.android.com.devlib;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ColorFilterImageView extends ImageView {
    /** Grey mode. */
    public static boolean isFilter;

    public ColorFilterImageView(Context context) {
        super(context);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgColorFilter() {
        if (isFilter) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            clearColorFilter();
        }
    }
}
