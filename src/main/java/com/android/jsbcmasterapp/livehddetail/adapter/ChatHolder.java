/*
 * One chat row. It looks up the row's views once in the constructor. In refreshUi it shows the
 * sender name, message text and avatar of the CommentBean at that position. An avatar URL is
 * loaded through the shared ImageLoader; when checkStringIsNull rejects it, the bundled
 * person_default image is decoded instead.
 */
package com.android.jsbcmasterapp.livehddetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.view.LzxwMultiImageView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表显示
 */

@NBSInstrumented
public class ChatHolder extends BaseViewHolder {
    TextView time_tv;
    TextView msg_tv;
    ImageView userimage;
    LzxwMultiImageView imgs_imageview;
    TextView title_tv;
    public LzxwMultiImageView.OnImageLoadListener imageLoadListener;
    private List<CommentBean> list;
    View msg_layout;

    public ChatHolder(Context context, View contentView, List<CommentBean> list) {
        super(context, contentView);
        // The row is inflated without a parent: it takes the list's width, so its gravity places the message.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both chatinfo_me_item and chatinfo_other_item rows are bound through these same ids,
        // since ChatAdapter builds either one with this holder.
        msg_layout = getView(contentView, Res.getWidgetID("msg_layout"));
        time_tv = (TextView) getView(contentView, Res.getWidgetID("time_tv"));
        userimage = (ImageView) getView(contentView, Res.getWidgetID("userimage"));
        imgs_imageview = (LzxwMultiImageView) getView(contentView, Res.getWidgetID("imgs_imageview"));
        title_tv = (TextView) getView(contentView, Res.getWidgetID("title_tv"));
        msg_tv = (TextView) getView(contentView, Res.getWidgetID("msg_tv"));
        this.list = list;
    }
    @Override
    public void refreshUi(int position, final BaseBean object) {
        // ChatAdapter passes only CommentBean items here, so the cast holds.
        final CommentBean bean = (CommentBean) object;
        title_tv.setText(bean.userName);
        msg_tv.setText(bean.commentContent);
        // Rows are reused, so both branches set the image; without the else, a reused row would
        // keep the previous sender's avatar.
        if (JsonUtils.checkStringIsNull(bean.userAvatar)) {

            ImageLoader.getInstance().displayImage(bean.userAvatar, userimage, MyApplication.initDisplayImageOptions(context));

        } else {
            userimage.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                    Res.getMipMapID("person_default")));
        }

        changeImgs(bean);

        // Setting the view's own params again makes Android request a new layout pass for
        // msg_layout with the new content.
        ViewGroup.LayoutParams lp = msg_layout.getLayoutParams();
        msg_layout.setLayoutParams(lp);
    }

    private void changeImgs(CommentBean bean) {
    }
}
