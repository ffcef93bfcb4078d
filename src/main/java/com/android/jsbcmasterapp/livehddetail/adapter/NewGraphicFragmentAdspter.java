/*
 * Lists live posts; the adapter owns at most one VideoPlayView and marks where it belongs with
 * first_select and second_select. A tap on a video's button runs play, which swaps in a new
 * player, records the post and video, rebinds every row and tells playViewListener. Each bind then
 * shows the player in the chosen video's place and a play button for every other video.
 */
package com.android.jsbcmasterapp.livehddetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.livehddetail.view.VideoPlayView;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.livevideo.GraphicBean;
import com.android.jsbcmasterapp.view.LzxwMultiImageView;

import java.util.ArrayList;
import java.util.List;

/** The posts of a picture-and-text live, newest first: text, pictures, and videos that play in the row. */
public class NewGraphicFragmentAdspter extends BaseViewHolderAdapter {
    public interface OnPlayViewListener {
        void playview(VideoPlayView playView, int position);
    }

    public OnPlayViewListener playViewListener;
    /** The post whose video plays (-1: none), and which of its videos. */
    public int first_select = -1;
    public int second_select = -1;
    private List<GraphicBean> list;
    private VideoPlayView playView;

    public NewGraphicFragmentAdspter(Context context) {
        super(context);
    }

    public void setData(List<GraphicBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** A post the room's server pushed: it goes on top. */
    public void addNewMsg(String json) {
        // Gson gives null for a JSON null, and such a push is dropped.
        GraphicBean bean = HomBiz.gson.fromJson(json, GraphicBean.class);
        if (bean == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(0, bean);
        // Prepending moves every post down one, so the selection follows: a player on post 2 is on
        // post 3 after a push, and -1 stays -1.
        if (first_select >= 0) {
            first_select++;
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GraphicHolder(context, View.inflate(context, Res.getLayoutID("graphic_live_item"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // getItemCount is zero while list is null, so no row is bound before setData or addNewMsg.
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private void play(int position, int video) {
        // The old player is stopped before the field is replaced, so only one plays.
        if (playView != null) {
            playView.stop();
        }
        playView = new VideoPlayView(context);
        first_select = position;
        second_select = video;
        // The selection is set before notifyDataSetChanged so the next bind of the chosen row puts
        // the new player in place of its button.
        notifyDataSetChanged();
        playView.play(list.get(position).videos.get(video), position);
        if (playViewListener != null) {
            playViewListener.playview(playView, position);
        }
    }

    class GraphicHolder extends BaseViewHolder {
        private final TextView tv_time;
        private final TextView tv_content;
        private final LzxwMultiImageView imgs_view;
        private final LinearLayout video_layout;

        GraphicHolder(Context context, View itemView) {
            super(context, itemView);
            tv_time = getView(itemView, Res.getWidgetID("tv_time"));
            tv_content = getView(itemView, Res.getWidgetID("tv_content"));
            imgs_view = getView(itemView, Res.getWidgetID("imgs_view"));
            video_layout = getView(itemView, Res.getWidgetID("video_layout"));
        }

        @Override
        public void refreshUi(final int position, BaseBean data) {
            GraphicBean bean = (GraphicBean) data;
            // Time and author share one line, two spaces apart; a null userName shows the time
            // alone.
            tv_time.setText(bean.userName == null ? bean.publishTime : bean.publishTime + "  " + bean.userName);
            tv_content.setText(bean.content);
            imgs_view.setList(bean.images);
            // Cleared on each bind because a recycled row still holds the buttons and player of
            // the post it showed before.
            video_layout.removeAllViews();
            int videos = bean.videos == null ? 0 : bean.videos.size();
            for (int i = 0; i < videos; i++) {
                if (position == first_select && i == second_select && playView != null) {
                    // A full-screen player is left where it is and its slot stays empty, so
                    // binding does not pull it out of full screen.
                    if (playView.controller.isFullScreen) {
                        continue;
                    }
                    // A view can have only one parent, so the player leaves its previous row
                    // before it is added here.
                    if (playView.getParent() != null) {
                        ((ViewGroup) playView.getParent()).removeView(playView);
                    }
                    // The height is 9/16 of the screen width: a screen 1080 pixels wide gives 1080
                    // * 9 / 16 = 607 after integer division.
                    video_layout.addView(playView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            context.getResources().getDisplayMetrics().widthPixels * 9 / 16));
                    playView.setParentViewGroup(video_layout);
                    continue;
                }
                TextView button = new TextView(context);
                button.setText(Res.getString("live_play_video"));
                button.setPadding(0, 12, 0, 12);
                final int video = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(position, video);
                    }
                });
                video_layout.addView(button);
            }
        }
    }
}
