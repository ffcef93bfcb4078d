/*
 * Joins the content of each model into one spannable text, making ClickSpanModel parts clickable
 * and leaving the rest plain. The reported index is the part's position in the whole list, plain
 * parts included.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * A text of plain and clickable parts; a click on a part reports its index in the list.
 */
public class SpanTextView extends TextView {
    public interface SpanClickListener {
        void OnClickListener(int i);
    }

    public static class BaseSpanModel {
        String content;

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class TextSpanModel extends BaseSpanModel {
    }

    public static class ClickSpanModel extends BaseSpanModel {
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(List<BaseSpanModel> models, final SpanClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < models.size(); i++) {
            // The start is taken before appending so the span covers exactly this part. With "Hi "
            // followed by a click part "Tom", the span runs from 3 to 6 and a tap reports 1.
            int start = text.length();
            text.append(models.get(i).content);
            if (models.get(i) instanceof ClickSpanModel) {
                final int index = i;
                // Exclusive bounds keep text inserted later at the edges out of the span.
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.OnClickListener(index);
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Clickable spans receive taps only when a link movement method is set.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(text);
    }
}
