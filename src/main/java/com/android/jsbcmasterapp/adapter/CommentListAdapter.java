/*
 * Shows the full comment list through the view-holder base adapter, with one CommentListHolder per
 * row. Each holder looks its views up once when created and binds a CommentBean each time
 * refreshUi runs. A tap on the row or on its reply label opens CommentDialog for that comment.
 * When the dialog reports a deletion, the adapter calls updateListener so the owner can reload.
 * Tapping like posts through HomBiz and updates the bean and the holder's views on success.
 * setData swaps in a new list and redraws.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.CommentDialog;
import com.android.jsbcmasterapp.view.Timeutil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 获取评论 adapter
 */
public class CommentListAdapter extends BaseViewHolderAdapter {
    /**
     * Not read by this class's shown methods; each dialog takes its item id from the bean.
     */
    public String globalId;

    public List<CommentBean> list;
    public CommentDialog commentDialog;
    /**
     * Told after a comment is deleted from the dialog; may be null.
     */
    public OnUpdateListener updateListener;

    public CommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout, whatever the viewType; it is inflated without a parent.
        return new CommentListHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("comment_list_group_item"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // Passes the bean at the position to the holder, which casts it back to CommentBean.
        baseViewHolder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so nothing is bound before setData is called.
        return list == null ? 0 : list.size();
    }

    public class CommentListHolder extends BaseViewHolder {
        public ImageView ic_head;//头像
        public TextView nickname;//昵称
        public LinearLayout ll_dianzan;
        public ImageView icon_dianzan;//点赞
        public TextView tv_prise;//点赞数
        public TextView date;//时间
        public TextView comment;//评论
        public TextView to_comment;//回复
        public View itemView;

        /**
         * Views are found once here, so refreshUi only has to set their contents.
         */
        public CommentListHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            ic_head = getView(itemView, Res.getWidgetID("ic_head"));
            nickname = getView(itemView, Res.getWidgetID("nickname"));
            ll_dianzan = getView(itemView, Res.getWidgetID("ll_dianzan"));
            icon_dianzan = getView(itemView, Res.getWidgetID("icon_dianzan"));
            tv_prise = getView(itemView, Res.getWidgetID("dianzan"));
            date = getView(itemView, Res.getWidgetID("date"));
            comment = getView(itemView, Res.getWidgetID("comment"));
            to_comment = getView(itemView, Res.getWidgetID("to_comment"));
        }

        @Override
        public void refreshUi(int position, final BaseBean data) {
            // Final so the listeners below use the bean bound at this time.
            final CommentBean bean = (CommentBean) data;
            Glide.with(context)
                    .load(bean.userAvatar)
                    .error(Res.getMipMapID("person_default"))
                    .placeholder(Res.getMipMapID("person_default"))
                    .into(ic_head);
            // Names that Utils.isMobile accepts are masked and the bean is changed in place, e.g.
            // 12345678901 becomes 123****8901.
            if (!TextUtils.isEmpty(bean.userName)) {
                if (Utils.isMobile(bean.userName)) {
                    bean.userName = bean.userName.substring(0, 3) + "****" + bean.userName.substring(7, bean.userName.length());
                }

                nickname.setText(bean.userName);
            }
            // Zero likes shows a blank count rather than 0.
            if (bean.likeCount == 0) {
                tv_prise.setText("");
            } else {
                tv_prise.setText(bean.likeCount + "");
            }

            // Multiplies the timestamp by 1000 before formatting, e.g. 1500 becomes 1500000. The
            // long literal makes the product long, so a large value can't overflow int.
            date.setText(Timeutil.getTime(bean.createTimeStamp * 1000L));
            comment.setText(bean.commentContent);

            Drawable drawable = context.getResources().getDrawable(Res.getMipMapID("icon_comment"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            Drawable drawable2 = context.getResources().getDrawable(Res.getMipMapID("open"));
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            // Shows the reply count before the label only when there are replies.
            if (bean.replyCount == 0) {
                to_comment.setText(context.getString(Res.getStringID("replay")));
            } else {
                to_comment.setText(bean.replyCount + context.getString(Res.getStringID("replay")));

            }
            // Resets the background on zero replies so a recycled holder drops the grey shape.
            if (bean.replyCount == 0) {
                to_comment.setBackgroundColor(0x00000000);
            } else {
                to_comment.setBackground(Res.getDrawable("grey_textview_fill_radius_shape"));

            }
            // Both states are set because holders are reused across comments.
            if (bean.isLiked) {
                icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
                tv_prise.setTextColor(Res.getColor("red"));
            } else {
                icon_dianzan.setImageResource(Res.getMipMapID("icon_praise"));
                tv_prise.setTextColor(Res.getColor("prise_gray"));
            }
            ll_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.isLiked) {
                        ToastUtils.showToast(context, "已点赞");
                    } else {
                        prise(icon_dianzan, tv_prise, bean);
                    }
                }
            });
            // Row and reply label both open the same dialog, with no login check here.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showComment(bean);
                }
            });
            to_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showComment(bean);
                }
            });
        }
    }


    /**
     * 显示评论
     */
    private void showComment(CommentBean bean) {
        // Targets the dialog with the bean's own item and comment ids. A deletion made there
        // reaches updateListener, so the owner can reload.
        commentDialog = new CommentDialog(context, false);
        commentDialog.globalId = bean.globalId;
        commentDialog.commentId = bean.id;
        commentDialog.setDelete(new CommentDialog.OndeleteListener() {
            @Override
            public void delete() {
                if (updateListener != null) {
                    updateListener.update();
                }
            }
        });
        commentDialog.show();
    }

    /**
     * 点赞
     */
    private void prise(final ImageView icon_dianzan, final TextView tv_prise, final CommentBean bean) {

        // On code 200 it updates the bean and this holder's icon, colour and count directly,
        // without notifyDataSetChanged. The server message is toasted every time.
        HomBiz.getInstance().prise(context,bean.globalId,bean.id,0, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                ToastUtils.showToast(context, msg);
                if (code == 200) {
                    bean.isLiked = true;
                    bean.likeCount++;
                    icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
                    tv_prise.setTextColor(Res.getColor("red"));
                    tv_prise.setText(bean.likeCount + "");
                }
            }
        });
    }

    /**
     * Replaces the list reference, not its contents, and redraws every row.
     */
    public void setData(List<CommentBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner to reload after a deletion.
     */
    public interface OnUpdateListener {
        void update();
    }
}
