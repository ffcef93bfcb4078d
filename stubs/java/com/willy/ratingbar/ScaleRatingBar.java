// Stand-in for the ScaleRatingBar library view (not served by any registry): a plain RatingBar.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Unlike the library's ScaleRatingBar, which is built on LinearLayout, this one reads only the
 * standard RatingBar attributes.
 */
public class ScaleRatingBar extends RatingBar {
    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
