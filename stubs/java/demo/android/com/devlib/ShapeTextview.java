// Stand-in for the maker's devlib ShapeTextview (not served by any registry): a TextView drawn on a
// rounded, outlined shape.
package demo.android.com.devlib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShapeTextview extends TextView {
    public ShapeTextview(Context context) {
        super(context);
    }

    public ShapeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fill colour, corner radius (px), outline width (px) and outline colour. */
    public void setBgStyle(int solidColor, int radius, int strokeWidth, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(solidColor);
        shape.setCornerRadius(radius);
        shape.setStroke(strokeWidth, strokeColor);
        setBackground(shape);
    }
}
