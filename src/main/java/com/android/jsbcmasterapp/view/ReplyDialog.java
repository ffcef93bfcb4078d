/*
 * A bottom-anchored, full-width input whose target fields the caller sets before show. Sending
 * trims the text and refuses an empty result with a toast. Otherwise it passes globalId, commentId
 * and the text to HomBiz.sendComment. Every result's msg is shown, and only code 200 clears the
 * field, closes the dialog and calls onFinshListener.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * The input of a comment on the item globalId, or, with commentId, of a reply to that comment or
 * reply (replyName is whom it answers). An empty text is not sent.
 */
public class ReplyDialog extends android.app.Dialog {
    public interface OnFinshListener {
        void finish();
    }

    /**
     * globalId, commentId and replyName are public and read at send or show time, so changes made
     * between shows take effect.
     */
    public String globalId;
    public String commentId;
    public String replyName;
    private final OnFinshListener onFinshListener;
    private EditText et_reply;

    public ReplyDialog(Context context, OnFinshListener onFinshListener) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        this.onFinshListener = onFinshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("dialog_reply"));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_reply = (EditText) findViewById(Res.getWidgetID("et_reply"));
        findViewById(Res.getWidgetID("tv_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a text of only spaces count as empty.
                String content = et_reply.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(getContext(), getContext().getString(Res.getStringID("comment_empty")));
                    return;
                }
                HomBiz.getInstance().sendComment(getContext(), globalId, commentId, content, new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int code, String msg, BaseBean data) {
                        ToastUtils.showToast(getContext(), msg);
                        // Any other code leaves the dialog open with the text kept, so the user
                        // can send again.
                        if (code == 200) {
                            et_reply.setText("");
                            dismiss();
                            if (onFinshListener != null) {
                                onFinshListener.finish();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void show() {
        // super.show creates the views on the first show, so et_reply exists only after this call.
        // With no replyName the hint is the plain comment hint; otherwise it is the reply text
        // followed by " @" and the name.
        super.show();
        et_reply.setHint(TextUtils.isEmpty(replyName) ? getContext().getString(Res.getStringID("comment_hint"))
                : getContext().getString(Res.getStringID("reply")) + " @" + replyName);
    }
}
