/*
 * Shows one comment with its replies at the bottom of the screen and lets the user reply or
 * delete. onCreate wires the views, then load fetches the comment and its replies through
 * HomBiz.commentDetail and fills the header and the CommentDialogAdapter. load runs again after
 * ReplyDialog finishes and when the adapter reports a finished update, so the view always shows a
 * fresh fetch. globalId and commentId must be set before show, since onCreate and its handlers
 * read them.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.CommentDialogAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.home.ReplyBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;

/**
 * A comment (commentId, on the item globalId) with its replies: reply to it, and delete it when it
 * is one's own (ondeleteListener is told).
 */
public class CommentDialog extends android.app.Dialog {
    public interface OndeleteListener {
        void delete();
    }

    public String globalId;
    public String commentId;
    private OndeleteListener ondeleteListener;
    private CommentDialogAdapter adapter;

    public CommentDialog(Context context, boolean isFullScreen) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
    }

    public void setDelete(OndeleteListener ondeleteListener) {
        this.ondeleteListener = ondeleteListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("dialog_comment"));
        // Full width and content height, anchored at the bottom, make the dialog sit along the
        // lower edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // When the adapter reports a finished update, the whole comment is fetched again, so the
        // header and the replies stay in step.
        adapter = new CommentDialogAdapter(getContext(), new CommentDialogAdapter.OnfinishListener() {
            @Override
            public void finishUpdata() {
                load();
            }
        });
        ((ListView) findViewById(Res.getWidgetID("lv_reply"))).setAdapter(adapter);
        findViewById(Res.getWidgetID("tv_reply")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, only a toast appears and the reply dialog does not open.
                if (!Configs.isLogin(getContext())) {
                    ToastUtils.showToast(getContext(), getContext().getString(Res.getStringID("login_first")));
                    return;
                }
                ReplyDialog replyDialog = new ReplyDialog(getContext(), new ReplyDialog.OnFinshListener() {
                    @Override
                    public void finish() {
                        load();
                    }
                });
                // ReplyDialog receives the same ids, so the reply goes to this comment; its finish
                // callback reloads the dialog to show the new reply.
                replyDialog.globalId = globalId;
                replyDialog.commentId = commentId;
                replyDialog.show();
            }
        });
        findViewById(Res.getWidgetID("tv_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomBiz.getInstance().deleteComment(getContext(), commentId, new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int code, String msg, BaseBean data) {
                        // The server's message is shown on every answer, success or not.
                        ToastUtils.showToast(getContext(), msg);
                        // Only code 200 closes the dialog and then tells ondeleteListener; any
                        // other code leaves the dialog open.
                        if (code == 200) {
                            dismiss();
                            if (ondeleteListener != null) {
                                ondeleteListener.delete();
                            }
                        }
                    }
                });
            }
        });
        // The first fetch; later fetches come only from the reply and adapter callbacks.
        load();
    }

    private void load() {
        HomBiz.getInstance().commentDetail(getContext(), commentId, new HomBiz.OnCommentDetailListener() {
            @Override
            public void onResult(CommentBean comment, ArrayList<ReplyBean> replies) {
                // A null comment leaves the dialog as it was, with no message.
                if (comment == null) {
                    return;
                }
                ((TextView) findViewById(Res.getWidgetID("tv_name"))).setText(mask(comment.userName));
                ((TextView) findViewById(Res.getWidgetID("tv_content"))).setText(comment.commentContent);
                ((TextView) findViewById(Res.getWidgetID("tv_time"))).setText(Timeutil.getTime(comment.createTime));
                // own needs both a login and getUid equal to the comment's uid; equals is called
                // on getUid's result, so a null comment.uid simply gives false.
                boolean own = Configs.isLogin(getContext()) && MyApplication.getUid("").equals(comment.uid);
                findViewById(Res.getWidgetID("tv_delete")).setVisibility(own ? View.VISIBLE : View.GONE);
                // Names are masked in the beans before they reach the adapter, including the
                // author of a quoted comment; replies must be non-null here, or the loop throws.
                for (ReplyBean reply : replies) {
                    reply.userName = mask(reply.userName);
                    if (reply.quoteComment != null) {
                        reply.quoteComment.userName = mask(reply.quoteComment.userName);
                    }
                }
                // The adapter's list is replaced rather than appended to, so each load shows the
                // current full set.
                adapter.replyList = replies;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** A phone number as a name, masked as the comment list masks it: "13800000002" is "138****0002". */
    private static String mask(String name) {
        // Null or empty names, and names that Utils.isMobile rejects, are returned unchanged.
        return !TextUtils.isEmpty(name) && Utils.isMobile(name) ? Utils.hideFourNumberToStar(name) : name;
    }
}
