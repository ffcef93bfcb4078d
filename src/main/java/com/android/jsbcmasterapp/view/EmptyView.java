/*
 * Placeholder panel, built entirely in code, that shows a grey message and, for network failures,
 * a reload button below it. All three constructors funnel into init, which creates the text view
 * and then the hidden button, in that stacking order. Callers pick what is visible through
 * showEmptyView with one of the three status constants. Button taps are forwarded to the public
 * reloadListener field.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import demo.android.com.devlib.ShapeTextview;

public class EmptyView extends LinearLayout {
    /**
     * The status codes read by showEmptyView: NO_NET shows the text and the button, NO_DATA shows
     * the text only, and OK hides the whole panel. Any other value changes nothing.
     */
    public static final int STATUS_NO_DATA = 1;
    public static final int STATUS_NO_NET = 0;
    public static final int STATUS_OK = -1;
    Context context;
    TextView emptyTextView;
    ShapeTextview reloadView;
    /**
     * Assigned directly by callers. While it is null, reload taps are ignored.
     */
    public OnReloadListener reloadListener;
    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        emptyTextView = new TextView(context);
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setTextColor(Color.rgb(137, 137, 137));
        emptyTextView.setCompoundDrawablePadding(Utils.dip2px(context,30));
        // The text is as wide as MyApplication.width and as tall as its content, so long messages
        // wrap inside that width.
        addView(emptyTextView,new ViewGroup.LayoutParams(MyApplication.width, ViewGroup.LayoutParams.WRAP_CONTENT));
        reloadView = new ShapeTextview(context);
        reloadView.setGravity(Gravity.CENTER);
        reloadView.setBgStyle(0, Utils.dip2px(context,64), 1, Color.rgb(209, 209, 209));
        reloadView.setPadding(0, Utils.dip2px(context,10), 0, Utils.dip2px(context,10));
        reloadView.setTextColor(Color.rgb(188, 189, 191));
        // The button is half of MyApplication.width wide using integer division: 1080 gives 540,
        // and 1081 also gives 540.
        LayoutParams params = new LayoutParams(MyApplication.width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = Utils.dip2px(context,30);
        addView(reloadView, params);
        // Hidden at creation; only STATUS_NO_NET makes it visible.
        reloadView.setVisibility(GONE);
        reloadView.setText(Res.getString("reload"));
        reloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (reloadListener!=null)
                reloadListener.onReload();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setEmptyViewImg(int resID){
        // Delegates to Utils.setDrawable to attach the resource to emptyTextView. The 30dp
        // drawable padding set in init applies to it.
        Utils.setDrawable(context,1,emptyTextView,resID);
    }

    public void setEmptyViewText(String text){
        emptyTextView.setText(text);
    }

    /**
     * STATUS_OK only hides the panel and leaves the text and button state untouched. The next
     * NO_NET or NO_DATA call sets both again.
     */
    public void showEmptyView(int status,String emptyText){
        switch (status){
            case STATUS_NO_NET:
                setVisibility(VISIBLE);
                reloadView.setVisibility(VISIBLE);
                emptyTextView.setText(emptyText);
                break;
            case STATUS_NO_DATA:
                setVisibility(VISIBLE);
                reloadView.setVisibility(GONE);
                emptyTextView.setText(emptyText);
                break;
            case STATUS_OK:
                setVisibility(GONE);
                break;
        }

    }

    public interface OnReloadListener{
        void onReload();
    }
}
