/*
 * Top bar inflated from a named layout, which must contain bar_left, bar_center, bar_right and
 * bar_back; the three slot groups sit in an array indexed 0 to 2. Pages fill slots with addBarView
 * or repleaceTopView. setStandCenter switches the center slot between sitting between its
 * neighbours and centring across the bar, and in the centred mode onMeasure keeps its margins in
 * step with the side slots.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;

/**
 * A page's top bar: three slots (0 left, 1 center, 2 right) that pages add their views to, and a
 * back button.
 */
public class BaseToolBar extends RelativeLayout {
    private final ViewGroup[] slots;
    private final View back;
    private boolean standCenter;

    public BaseToolBar(Context context, String layoutName) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(Res.getLayoutID(layoutName), this, true);
        slots = new ViewGroup[]{(ViewGroup) findViewById(Res.getWidgetID("bar_left")),
                (ViewGroup) findViewById(Res.getWidgetID("bar_center")),
                (ViewGroup) findViewById(Res.getWidgetID("bar_right"))};
        back = findViewById(Res.getWidgetID("bar_back"));
    }

    public void showBack(OnClickListener listener) {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(listener);
    }

    /** Adds the view after what the slot holds. */
    public void addBarView(int slot, View view) {
        // slot must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
        slots[slot].addView(view);
    }

    /** Puts the view in place of what the slot holds. */
    public void repleaceTopView(int slot, View view) {
        slots[slot].removeAllViews();
        slots[slot].addView(view);
    }

    /**
     * Centers the center slot in the whole bar, instead of between the left and right slots; it
     * then keeps clear of both by the wider side slot's width (see onMeasure).
     */
    public void setStandCenter(boolean standCenter) {
        this.standCenter = standCenter;
        LayoutParams params = (LayoutParams) slots[1].getLayoutParams();
        // Margins start at zero in both modes; in the centred mode onMeasure sets them again on
        // every pass.
        params.leftMargin = params.rightMargin = 0;
        if (standCenter) {
            params.removeRule(RIGHT_OF);
            params.removeRule(LEFT_OF);
            params.addRule(CENTER_IN_PARENT);
        } else {
            params.removeRule(CENTER_IN_PARENT);
            params.addRule(RIGHT_OF, slots[0].getId());
            params.addRule(LEFT_OF, slots[2].getId());
        }
        slots[1].setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (standCenter) {
            measureChild(slots[0], widthMeasureSpec, heightMeasureSpec);
            measureChild(slots[2], widthMeasureSpec, heightMeasureSpec);
            LayoutParams params = (LayoutParams) slots[1].getLayoutParams();
            // The side slots are measured first so their widths are current, and both margins take
            // the wider one so the center stays centred: a 120-pixel left slot and an 80-pixel
            // right slot give 120 on each side.
            params.leftMargin = params.rightMargin = Math.max(slots[0].getMeasuredWidth(), slots[2].getMeasuredWidth());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
