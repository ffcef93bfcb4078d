/*
 * Lists the replies under one comment, binding one ReplyBean per row with no cap on the row count.
 * Each row shows the author, like state and text. When the reply quotes an earlier comment, it
 * also shows a nested block with that comment's author highlighted. Tapping like sends prise
 * through HomBiz, which updates the bean and views on success. Tapping reply opens ReplyDialog
 * targeted at that reply for a logged-in user. When that dialog finishes it calls back to the
 * OnfinishListener from the constructor, so the owner can reload.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.home.ReplyBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.Timeutil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 获取回复列表适配器
 */
public class CommentDialogAdapter extends MyBaseAdapter {

    /**
     * Replies to show; null shows no rows.
     */
    public List<ReplyBean> replyList;
    /**
     * These view fields are refreshed on every getView call and point at the row bound last.
     */
    private LinearLayout ll_prise;//点赞
    private ImageView icon_prise;//点赞图标
    private TextView tv_prise;//点赞数
    private TextView tv_content;//评论内容
    private LinearLayout ll_report;//回复内容（父item）
    private TextView tv_report_date;//回复时间（父item）
    private TextView tv_report_content;//回复内容（父item）
    private TextView tv_report;//回复
    private TextView tv_date;//时间
    private ImageView ic_head;//头像
    private TextView nickname;//昵称

    private ReplyDialog replyDialog;//回复弹窗
    /**
     * Told through finishUpdata after a reply is sent from this list; may be null.
     */
    public OnfinishListener onfinishListener;

    public CommentDialogAdapter(Context context, OnfinishListener onfinishListener) {
        super(context);
        this.onfinishListener = onfinishListener;
    }

    @Override
    public int getCount() {
        return replyList == null ? 0 : replyList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("comment_dialog_item"), null);
        }
        // Final so the listeners below keep acting on this row's reply.
        final ReplyBean replyBean = replyList.get(position);

        ic_head = getView(convertView, Res.getWidgetID("ic_head"));
        nickname = getView(convertView, Res.getWidgetID("nickname"));
        ll_prise = getView(convertView, Res.getWidgetID("ll_prise"));
        icon_prise = getView(convertView, Res.getWidgetID("icon_prise"));
        tv_prise = getView(convertView, Res.getWidgetID("tv_prise"));
        tv_content = getView(convertView, Res.getWidgetID("tv_content"));
        ll_report = getView(convertView, Res.getWidgetID("ll_report"));
        tv_report_content = getView(convertView, Res.getWidgetID("tv_report_content"));
        tv_report_date = getView(convertView, Res.getWidgetID("tv_report_date"));
        tv_date = get(convertView, Res.getWidgetID("tv_date"));
        tv_report = getView(convertView, Res.getWidgetID("tv_report"));

        Glide.with(context)
                .load(replyBean.userAvatar)
                .error(Res.getMipMapID("person_default"))
                .placeholder(Res.getMipMapID("person_default"))
                .into(ic_head);
        nickname.setText(replyBean.userName);
        // Zero likes leaves the count blank.
        if (replyBean.likeCount == 0) {
            tv_prise.setText("");
        } else {
            tv_prise.setText(replyBean.likeCount + "");
        }

        tv_content.setText(replyBean.commentContent);
        tv_date.setText(Timeutil.getTime(replyBean.createTime));
        // Both branches set icon and colour so a recycled row doesn't keep another reply's state.
        if (replyBean.isLiked) {
            icon_prise.setImageResource(Res.getMipMapID("icon_like_on"));
            tv_prise.setTextColor(Res.getColor("red"));
        } else {
            icon_prise.setImageResource(Res.getMipMapID("icon_praise"));
            tv_prise.setTextColor(Res.getColor("prise_gray"));
        }

        // The quoted block is built only when the reply has a quoteComment, and is hidden
        // otherwise so recycled rows lose it.
        if (replyBean.quoteComment != null) {
            // The fragment to colour. For an author named Ann it is "@Ann: ", six characters.
            String tempReplay = "@" + replyBean.quoteComment.userName + ": ";
            String replyText = "\u56de\u590d" + tempReplay + replyBean.quoteComment.commentContent;
            SpannableStringBuilder style = new SpannableStringBuilder(replyText);
            int black = Res.getColor("builder_color");
            ForegroundColorSpan span = new ForegroundColorSpan(black);
            // Starts from the last match and keeps searching the text before it. With a
            // two-character prefix and "@Ann: " there is one match at index 2, so the span covers
            // 2 to 8. The next search in substring(0, 2) finds nothing and ends the loop.
            for (int index = replyText.lastIndexOf(tempReplay); index > -1; index = replyText.substring(0, index).lastIndexOf(tempReplay)) {
                style.setSpan(span, index, index + tempReplay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_report_content.setText(style);
            tv_report_date.setText(Timeutil.getTime(replyBean.quoteComment.createTime));
            ll_report.setVisibility(View.VISIBLE);
        } else {
            ll_report.setVisibility(View.GONE);
        }

        ll_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An already liked reply only gets a toast, with no request.
                if (replyBean.isLiked) {
                    ToastUtils.showToast(context, "已点赞");
                } else {
                    prise(icon_prise, tv_prise, replyBean);
                }

            }
        });

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Configs.isLogin(context)) {
                    // A new dialog is made on every tap; its finish callback forwards to
                    // onfinishListener when one was given.
                    replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
                        @Override
                        public void finish() {
                            if(onfinishListener!=null){
                                onfinishListener.finishUpdata();
                            }
                        }
                    });
                    // The reply is filed under this reply's id and item, and the dialog gets the
                    // author's name to address.
                    replyDialog.globalId=replyBean.globalId;
                    replyDialog.commentId=replyBean.id;
                    replyDialog.replyName=replyBean.userName;
                    replyDialog.show();
                } else {
                    // Unlike the comment preview, a logged-out user gets a toast here rather than
                    // the login screen.
                    ToastUtils.showToast(context,"请先登录");
                }
            }
        });
        return convertView;
    }

    /**
     * 点赞
     */
    private void prise(ImageView icon_prise, TextView tv_prise, ReplyBean bean) {
        // On code 200 it marks the bean liked, increments the count and sets the views directly,
        // then notifyDataSetChanged re-binds from the updated bean. The server message is toasted
        // in every case.
        HomBiz.getInstance().prise(context,bean.globalId,bean.id,0, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                ToastUtils.showToast(context, msg);
                if (code == 200) {
                    bean.isLiked = true;
                    bean.likeCount++;
                    icon_prise.setImageResource(Res.getMipMapID("icon_like_on"));
                    tv_prise.setTextColor(Res.getColor("red"));
                    tv_prise.setText(bean.likeCount + "");
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Implemented by the owner to reload replies after one is posted.
     */
    public interface OnfinishListener {
        void finishUpdata();
    }
}
