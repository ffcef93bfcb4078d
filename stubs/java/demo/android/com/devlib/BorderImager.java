// Stand-in for the maker's devlib BorderImager (not served by any registry): an ImageView with
// rounded corners.
package demo.android.com.devlib;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class BorderImager extends ImageView {
    public BorderImager(Context context) {
        super(context);
    }

    public BorderImager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rounds the corners with this radius in pixels. */
    public void setRectAdius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
