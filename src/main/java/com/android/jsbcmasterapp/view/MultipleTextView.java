/*
 * Builds its chips from a layout resource, lets the caller fill each chip's text, and reports taps
 * by position. onMeasure and onLayout walk the children with the same wrapping rule, so the height
 * measured is the height the layout fills. Changing the rule in one without the other makes rows
 * overflow or leave gaps.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.Utils;

/** Text chips laid out in rows, a new row when the next one does not fit. */
public class MultipleTextView extends ViewGroup {
    private OnMultipleTVItemClickListener itemClickListener;
    /**
     * Space between chips in a row and between rows, in pixels converted from 8 dp.
     */
    private final int gap;

    public interface OnSetTextValueListener {
        void onSetTextValue(int position, TextView textView);
    }

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View v, int position);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = Utils.dip2px(context, 8);
    }

    /** Shows count chips, each given its text by the listener. */
    public void setTextViews(int count, OnSetTextValueListener listener) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click handler reports its own index.
            final int position = i;
            TextView chip = (TextView) View.inflate(getContext(), Res.getLayoutID("multiple_text_item"), null);
            // The listener is called for every chip before it is added, so it must be non-null
            // whenever count is above zero.
            listener.onSetTextValue(i, chip);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMultipleTVItemClick(v, position);
                    }
                }
            });
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Wraps when the chip would pass the right edge, but never on the first chip of a row.
            // A chip wider than the row therefore gets a row of its own, with no empty row before
            // it. With width 300, gap 16 and chips 120 wide, x runs 0, 136, 272, and the third
            // chip starts a new row because 272 + 120 > 300.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Width is whatever the parent offered. Height is all rows plus padding, or just the
        // padding when there are no chips.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), y + rowHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
