/*
 * Binds a live TV channel row: a cover image sized to a 0.56 ratio of the screen width, the
 * current and next programme, the channel icon and name, and an inline video player. Tapping play
 * checks for a url, then either shows a traffic notice or starts the video through play(). A
 * keep-playing button starts it without that check. Rows without a url, and taps on the row
 * itself, route the bean instead. The player's prepare, completion and error listeners swap the
 * play button, progress view and video back and forth.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.view.FullVideoView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 电视直播
 */
public class TVLiveHolder extends BaseViewHolder {

    //流量提醒
    private RelativeLayout rl_traffic_tips;

    private ViewGroup video_layout;

    private TextView tv_keep_play;

    private CheckBox cb_select;

    private ItemColorFilterImageView iv_image;

    private TextView tv_live_content, tv_next_content, tv_channel;

    private ImageView iv_play, iv_channel;

    private View progress_view;

    private LinearLayout ll_channel;
    private FullVideoView videoview;
    private View    bg_view;

    public TVLiveHolder(Context context, View v) {
        super(context, v);
        rl_traffic_tips = (RelativeLayout) v.findViewById(Res.getWidgetID("rl_traffic_tips"));
        video_layout = (ViewGroup) v.findViewById(Res.getWidgetID("video_layout"));
        tv_keep_play = (TextView) v.findViewById(Res.getWidgetID("tv_keep_play"));
        cb_select = (CheckBox) v.findViewById(Res.getWidgetID("cb_select"));
        iv_image = (ItemColorFilterImageView) v.findViewById(Res.getWidgetID("iv_image"));
        tv_live_content = (TextView) v.findViewById(Res.getWidgetID("tv_live_content"));
        tv_next_content = (TextView) v.findViewById(Res.getWidgetID("tv_next_content"));
        ll_channel = (LinearLayout) v.findViewById(Res.getWidgetID("ll_channel"));
        iv_channel = (ImageView) v.findViewById(Res.getWidgetID("iv_channel"));
        tv_channel = (TextView) v.findViewById(Res.getWidgetID("tv_channel"));
        iv_play = (ImageView) v.findViewById(Res.getWidgetID("iv_play"));
        progress_view = v.findViewById(Res.getWidgetID("progress_view"));
        videoview = (FullVideoView) v.findViewById(Res.getWidgetID("videoview"));
        bg_view = v.findViewById(Res.getWidgetID("bg_view"));
        videoview.setIsShow(true);
        videoview.setParentViewGroup(video_layout);
        setViewSize(iv_image);
        setViewSize(video_layout);
        setViewSize(bg_view);
    }

    /**
     * Sets the width to MyApplication.width and the height to 56% of it, truncated: a width of
     * 1080 gives a height of 604 (1080 × 0.56 = 604.8). The cover, the video container and the
     * background view all get this same size.
     */
    private void setViewSize(View tempView) {
        ViewGroup.LayoutParams layoutParams = tempView.getLayoutParams();
        layoutParams.width = MyApplication.width;
        layoutParams.height = (int) (MyApplication.width * 0.56);
        tempView.setLayoutParams(layoutParams);
    }

    @Override
    public void refreshUi(final int position, BaseBean item) {
        final NewsListBean bean = (NewsListBean) item;

        //图片显示
        NewsHolderUtil.showImage(context, iv_image, bean, false, true);
        //选中逻辑
        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);


        //频道图标与频道名显示逻辑
        if (bean.extraJsonBean != null) {
            // An empty programme empties its label, so a reused holder shows none of the last.
            if (JsonUtils.checkStringIsNull(bean.extraJsonBean.playing)) {
                // JsonUtils.checkStringIsNull is used here as a has-content test: its true branch
                // shows the value with a label, and the false branch clears the text.
                tv_live_content.setText("正在播出:" + bean.extraJsonBean.playing);
            }
            else {
                tv_live_content.setText("");
            }
            if (JsonUtils.checkStringIsNull(bean.extraJsonBean.nextPlay)) {
                tv_next_content.setText("即将播出:" + bean.extraJsonBean.nextPlay);
            }
            else {
                tv_next_content.setText("");
            }
            // Icon and name are shown or hidden each on its own check, so a channel can show only
            // an icon or only a name.
            if (JsonUtils.checkStringIsNull(bean.extraJsonBean.icon)) {
                ImageLoader.getInstance().displayImage(bean.extraJsonBean.icon, iv_channel, MyApplication.initDisplayImageOptions(context));
                iv_channel.setVisibility(View.VISIBLE);
            }
            else {
                iv_channel.setVisibility(View.GONE);
            }


            if (JsonUtils.checkStringIsNull(bean.extraJsonBean.name)) {
                tv_channel.setText(bean.extraJsonBean.name);
                tv_channel.setVisibility(View.VISIBLE);
            }
            else {
                tv_channel.setVisibility(View.GONE);
            }
            // The channel row is hidden only when both the icon and the name fail the check; with
            // a name but no icon it stays visible with the name alone.
            if (!JsonUtils.checkStringIsNull(bean.extraJsonBean.icon) && !JsonUtils.checkStringIsNull(bean.extraJsonBean
                    .name)) {
                ll_channel.setVisibility(View.GONE);
            }
            else {
                ll_channel.setVisibility(View.VISIBLE);
            }
        }
        else {
            // With no extra data at all, the whole channel row is hidden.
            ll_channel.setVisibility(View.GONE);
        }

        //流量验证后,继续播放的按钮
        tv_keep_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                v.setVisibility(View.GONE);
                progress_view.setVisibility(View.VISIBLE);
                // Precondition: bean.extraJsonBean is non-null here, since its url is read without
                // a check, and neither the network nor the url is checked again before playing.
                play(bean.extraJsonBean.url, position);
                rl_traffic_tips.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Order of checks: missing extra data or no usable url routes the bean. Otherwise,
                // a network state of 3 with MyApplication.automaticallPlay at 0 shows the traffic
                // notice instead of playing, and any other state plays at once.
                if (bean.extraJsonBean != null && JsonUtils.checkStringIsNull(bean.extraJsonBean.url)) {
                    if
                            (NetTools.getInstance().getNetworkState(context) == 3 &&
                            MyApplication.automaticallPlay == 0) {
                        // The notice replaces the play button, and playback waits for
                        // tv_keep_play.
                        iv_play.setVisibility(View.GONE);
                        rl_traffic_tips.setVisibility(View.VISIBLE);
                    }
                    else {
                        // The progress view stays up until the player's prepared listener hides
                        // it.
                        v.setVisibility(View.GONE);
                        progress_view.setVisibility(View.VISIBLE);
                        play(bean.extraJsonBean.url, position);
                        rl_traffic_tips.setVisibility(View.GONE);
                    }
                }
                else {
                    //没有可播放的地址,跳转页面
                    bean.Route(context, bean);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //条目点击
        itemView.setOnClickListener(new NoDoubleListener(){
            // A tap anywhere else on the row opens the bean's route, the same target used when
            // there is no url.
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }

    /**
     * 播放视频
     *
     * @param url
     * @param position
     */
    private void play(String url, int position) {
        // The three listeners are set again on each call, replacing any from an earlier play. The
        // chained setters return the player, and the chain ends with play(url, position).
        videoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                iv_play.setVisibility(View.GONE);
                progress_view.setVisibility(View.GONE);
            }
        }).setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // After playback ends the video is hidden and the play button comes back, so the
                // user can start again.
                videoview.setVisibility(View.GONE);
                iv_play.setVisibility(View.VISIBLE);
            }
        }).setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // On error the row returns to its idle look: video and progress hidden, play
                // button shown.
                videoview.setVisibility(View.GONE);
                iv_play.setVisibility(View.VISIBLE);
                progress_view.setVisibility(View.GONE);
                return false;
            }
        }).play(url, position);
    }
}
