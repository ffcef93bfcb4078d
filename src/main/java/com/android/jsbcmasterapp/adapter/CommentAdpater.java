/*
 * Shows a short preview of a news item's comments in a list: getCount caps the rows at three, and
 * getView binds each CommentBean to an inflated row. getView also wires three taps per row. The
 * like area calls prise, which posts the like through HomBiz and on success re-binds the list. The
 * row opens CommentDialog, but only for the comment's own author. The reply label opens
 * ReplyDialog when logged in, or LoginActivity otherwise. The adapter keeps the last bound row's
 * views in fields, plus the most recent dialog, so disMissDialog can close the open reply dialog.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.CommentDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.Timeutil;
import com.bumptech.glide.Glide;

import java.util.List;

/*
* 给评论列表传递的参数：该条评论信息，globalId,
* */
public class CommentAdpater extends MyBaseAdapter {
    /**
     * Item id handed to both dialogs so a reply or comment is filed under the right item; the
     * owner must set it before rows are tapped.
     */
    public String globalId;

    /**
     * Comments to show; only the first three are ever displayed, and a null list shows no rows.
     */
    public List<CommentBean> list;
    /**
     * These view fields are overwritten on every getView call, so they always point at whichever
     * row was bound last.
     */
    public ImageView ic_head;//头像
    public TextView nickname;//昵称
    public LinearLayout ll_dianzan;
    public ImageView icon_dianzan;//点赞
    public TextView tv_prise;//点赞数
    public TextView date;//时间
    public TextView comment;//评论
    public TextView to_comment;//回复
    /**
     * Holds only the most recently opened reply dialog; each reply tap replaces it with a new
     * instance.
     */
    private ReplyDialog replyDialog;
    public CommentDialog commentDialog;

    public CommentAdpater(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Caps the preview at three rows, e.g. a list of 5 comments gives 3 and a list of 2 gives
        // 2.
        int count = 0;
        if (list == null) {
            return 0;
        } else if (list.size() > 3) {
            count = 3;
        } else {
            count = list.size();
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and only inflates for a new one, so the lookups
        // below must reset every view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("comment_list_group_item"), null);
        }

        ic_head = getView(convertView, Res.getWidgetID("ic_head"));
        nickname = getView(convertView, Res.getWidgetID("nickname"));
        ll_dianzan = getView(convertView, Res.getWidgetID("ll_dianzan"));
        icon_dianzan = getView(convertView, Res.getWidgetID("icon_dianzan"));
        tv_prise = getView(convertView, Res.getWidgetID("dianzan"));
        date = getView(convertView, Res.getWidgetID("date"));
        comment = getView(convertView, Res.getWidgetID("comment"));
        to_comment = getView(convertView, Res.getWidgetID("to_comment"));

        // Final so the click listeners created below act on this row's comment, not on whatever is
        // bound later.
        final CommentBean bean = list.get(position);

        Glide.with(context)
                .load(bean.userAvatar)
                .error(Res.getMipMapID("person_default"))
                .placeholder(Res.getMipMapID("person_default"))
                .into(ic_head);
        // A name that Utils.isMobile accepts keeps its first 3 and last characters from index 7
        // on, e.g. 12345678901 becomes 123****8901. The masked value is written back into the
        // bean, so the shared list keeps it.
        if (!TextUtils.isEmpty(bean.userName)) {
            if (Utils.isMobile(bean.userName)) {
                bean.userName = bean.userName.substring(0, 3) + "****" + bean.userName.substring(7, bean.userName.length());
            }
            nickname.setText(bean.userName);
        }
        // Zero likes leaves the count blank instead of showing 0.
        if (bean.likeCount == 0) {
            tv_prise.setText("");
        } else {
            tv_prise.setText(bean.likeCount + "");
        }

        date.setText(Timeutil.getTime(bean.createTime));
        comment.setText(bean.commentContent);

        Drawable drawable = context.getResources().getDrawable(Res.getMipMapID("icon_comment"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable drawable2 = context.getResources().getDrawable(Res.getMipMapID("open"));
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        // With replies the label is prefixed by the count, e.g. 4 replies gives 4 followed by the
        // reply string.
        if (bean.replyCount == 0) {
            to_comment.setText(context.getString(Res.getStringID("replay")));
        } else {
            to_comment.setText(bean.replyCount + context.getString(Res.getStringID("replay")));

        }
        // Only rows that have replies get the grey rounded background; otherwise it is cleared to
        // transparent so a recycled row doesn't keep it.
        if (bean.replyCount == 0) {
            to_comment.setBackgroundColor(0x00000000);
        } else {
            to_comment.setBackground(Res.getDrawable("grey_textview_fill_radius_shape"));

        }
        // Both branches set the icon and colour, because a recycled row may still show the
        // previous comment's liked state.
        if (bean.isLiked) {

            icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
            tv_prise.setTextColor(Res.getColor("red"));
        } else {
            icon_dianzan.setImageResource(Res.getMipMapID("icon_praise"));
            tv_prise.setTextColor(Res.getColor("prise_gray"));
        }

        ll_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second like is refused locally with a toast instead of going to the server.
                if (bean.isLiked) {
                    ToastUtils.showToast(context, "已点赞");
                } else {
                    prise(icon_dianzan, tv_prise, bean);
                }

            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the comment's author, matched by uid against MyApplication.getUid(""), can
                // open CommentDialog from the row; taps by other users do nothing.
                if (MyApplication.getUid("").equals(bean.uid)) {
                    showComment(bean);
                }
            }
        });
        to_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Configs.isLogin(context)) {
                    showReplyDialog(bean);

                } else {
                    // Starts the login screen by class name within this app's own package.
                    context.startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                }
            }
        });
        return convertView;
    }

    private void showReplyDialog(CommentBean bean) {
        // The finish callback is empty, so a finished reply doesn't refresh this list.
        replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
            }
        });
        replyDialog.globalId = globalId;
        replyDialog.commentId = bean.id;
        replyDialog.show();
    }

    /**
     * dialog dismiss
     */
    public void disMissDialog() {
        // Checking isShowing avoids dismissing a dialog that is already closed; only the last
        // dialog opened is reachable.
        if (replyDialog != null && replyDialog.isShowing()) {
            replyDialog.dismiss();
        }
    }

    private void showComment(CommentBean bean) {
        commentDialog = new CommentDialog(context, false);
        commentDialog.globalId = globalId;
        commentDialog.commentId = bean.id;
        commentDialog.show();
    }

    /**
     * 点赞
     */
    private void prise(ImageView icon_dianzan, TextView tv_prise, CommentBean bean) {
        // The view arguments are not touched here; on code 200 the bean is updated and
        // notifyDataSetChanged re-binds the rows, which turns the icon red and shows the new
        // count. The server message is toasted whatever the code.
        HomBiz.getInstance().prise(context, bean.globalId, bean.id, 0, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                ToastUtils.showToast(context, msg);
                if (code == 200) {
                    bean.isLiked = true;
                    bean.likeCount++;
                    notifyDataSetChanged();

                }
            }
        });
    }

    public OnCommentListener commentListener;

    public void setCommentListener(OnCommentListener commentListener) {
        this.commentListener = commentListener;
    }


    /**
     * Callback with reply and comment counts that an owner can register through
     * setCommentListener.
     */
    public interface OnCommentListener {
        void comment(String replayCount, String commentCount);//评论完的回调
    }
}
