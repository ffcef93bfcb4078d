/*
 * Builds one live room on top of LiveVideoAssist, which supplies context, liveVideoDetailFragment,
 * sendMsg and enterChatRoom. onViewCreated binds the layout and asks LiveHddetailBiz for the room.
 * Only when that answer arrives does showRoom set the title, start the first line in the shared
 * PlayerUtils player, build the tab fragments and join the chat. Room messages then reach the chat
 * and graphic tabs through receiveTextMsg and receiveGraphicMsg. Resume, pause, destroy and back
 * are passed on to the player and to GraphicFragment's static handler.
 */
package com.android.jsbcmasterapp.livehddetail.model;

import android.content.pm.ActivityInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.livehddetail.LiveHddetailBiz;
import com.android.jsbcmasterapp.livehddetail.adapter.PerspectiveAdapter;
import com.android.jsbcmasterapp.livehddetail.fragment.GraphicFragment;
import com.android.jsbcmasterapp.livehddetail.fragment.LiveChatFragment;
import com.android.jsbcmasterapp.livehddetail.fragment.LiveDescFragment;
import com.android.jsbcmasterapp.model.livevideo.FlowInfoBean;
import com.android.jsbcmasterapp.modules.lives.fragment.TextLiveFragment;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/** The live room: the player with its lines, the room's tabs, share; joins the room's chat. */
public class LiveVideoDefaultAssit extends LiveVideoAssist {
    private final String globalId;
    private final String roomId;
    /**
     * Null until the room answer arrives, so share taps before then do nothing.
     */
    public VideoLiveBean liveBean;
    private ViewGroup video_container;
    private TextView tv_title;
    private RecyclerView perspective_list;
    private TabLayout live_tabs;
    /**
     * Kept in tab order: addTab appends here and to live_tabs together, so a tab's position
     * indexes its fragment.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    /**
     * Both stay null until showRoom runs, and the receive methods drop messages while they are.
     */
    public LiveChatFragment chatFragment;
    public GraphicFragment graphicFragment;

    public LiveVideoDefaultAssit(AppCompatActivity context, String globalId, String roomId) {
        super(context);
        this.globalId = globalId;
        this.roomId = roomId;
    }

    @Override
    public int getContentView() {
        return Res.getLayoutID("live_video_layout");
    }

    @Override
    public void onViewCreated(View view) {
        video_container = (ViewGroup) view.findViewById(Res.getWidgetID("video_container"));
        tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_title"));
        perspective_list = (RecyclerView) view.findViewById(Res.getWidgetID("perspective_list"));
        // Horizontal, so the room's lines show as one scrolling row.
        perspective_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        live_tabs = (TabLayout) view.findViewById(Res.getWidgetID("live_tabs"));
        view.findViewById(Res.getWidgetID("image_share")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveBean != null) {
                    new ShareDialog(context, false, liveBean.shareTitle, liveBean.shareSubTitle, liveBean.shareImg, liveBean.shareHref).show();
                }
            }
        });
        final EditText et_chat = (EditText) view.findViewById(Res.getWidgetID("et_chat"));
        view.findViewById(Res.getWidgetID("tv_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg(et_chat, "0");
            }
        });
        // Asynchronous: showRoom runs only for code 0 with a bean while the detail fragment is
        // still added, so a page closed while waiting is left alone.
        LiveHddetailBiz.getInstance().getRoomInfo(context, globalId, roomId, new OnHttpRequestListener<VideoLiveBean>() {
            @Override
            public void onResult(int code, String desc, VideoLiveBean bean) {
                if (code == 0 && bean != null && liveVideoDetailFragment != null && liveVideoDetailFragment.isAdded()) {
                    showRoom(bean);
                }
            }
        });
    }

    private void showRoom(VideoLiveBean bean) {
        liveBean = bean;
        tv_title.setText(bean.title);
        // A room without lines skips the player but still gets its tabs and the chat.
        if (bean.lineInfos != null && !bean.lineInfos.isEmpty()) {
            PerspectiveAdapter adapter = new PerspectiveAdapter(context, bean.lineInfos);
            adapter.chooseListener(new PerspectiveAdapter.ChangePerspectiveListener() {
                @Override
                public void changePerspective(FlowInfoBean line, int position) {
                    play(line);
                }
            });
            perspective_list.setAdapter(adapter);
            // The first line starts at once; taps in the adapter switch to another.
            play(bean.lineInfos.get(0));
        }
        chatFragment = new LiveChatFragment();
        chatFragment.roomId = roomId;
        chatFragment.globalId = globalId;
        // Tab order is chat, graphic, description, text; showTab and the position-0 select below
        // depend on it.
        addTab(Res.getString("live_chat"), chatFragment);
        graphicFragment = new GraphicFragment();
        graphicFragment.roomId = roomId;
        graphicFragment.globalId = globalId;
        addTab(Res.getString("live_graphic"), graphicFragment);
        LiveDescFragment desc = new LiveDescFragment();
        desc.Summary = bean.inroduction;
        addTab(Res.getString("live_desc"), desc);
        TextLiveFragment text = new TextLiveFragment();
        text.url = bean.href;
        addTab(Res.getString("live_text"), text);
        // Registered after the tabs, which were added unselected, so no fragment is shown until
        // the select call below.
        live_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Selecting the first tab fires onTabSelected, which shows the chat fragment.
        live_tabs.getTabAt(0).select();
        // The third argument is whether roomStatus equals 1.
        enterChatRoom(roomId, globalId, bean.roomStatus == 1);
    }

    /**
     * Hands the chat tab the message and whether it is the user's own.
     */
    @Override
    protected void receiveTextMsg(String msg, String content, boolean isMe) {
        if (chatFragment != null) {
            chatFragment.addNewMsg(msg, isMe);
        }
    }

    /**
     * The graphic tab is given only the JSON text.
     */
    @Override
    protected void receiveGraphicMsg(String msg, String jsonstr) {
        if (graphicFragment != null) {
            graphicFragment.addNewMsg(jsonstr);
        }
    }

    private void addTab(String title, Fragment fragment) {
        fragments.add(fragment);
        // Added with setSelected false, so adding never selects a tab or fires the listener.
        live_tabs.addTab(live_tabs.newTab().setText(title), false);
    }

    private void showTab(int position) {
        // Replaces whatever tab fragment is in live_content; commitAllowingStateLoss lets a switch
        // made after the activity saved its state go through instead of throwing.
        liveVideoDetailFragment.getChildFragmentManager().beginTransaction()
                .replace(Res.getWidgetID("live_content"), fragments.get(position)).commitAllowingStateLoss();
    }

    private void play(FlowInfoBean line) {
        // Plays the line's liveHref inside video_container through the single PlayerUtils
        // instance.
        PlayerUtils.getInstance().playVideo(context, video_container, line.liveHref, 0);
    }

    @Override
    public void onResume() {
        PlayerUtils.getInstance().resumePlay(context);
    }

    @Override
    public void onPause() {
        // The graphic tab's static handler, when set, also gets an empty message 2.
        PlayerUtils.getInstance().pausePlay(context);
        if (GraphicFragment.handler != null) {
            GraphicFragment.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before the base class does its own teardown.
        PlayerUtils.getInstance().release();
        super.onDestroy();
    }

    /** Back leaves full screen first, then the room. */
    public void onBackPressed() {
        // The graphic list's full screen is checked before the activity's orientation, so with
        // both set one press only leaves the list's full screen.
        if (graphicFragment != null && graphicFragment.list_fullscreen) {
            graphicFragment.changeScreen();
        } else if (context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            PlayerUtils.getInstance().changeSmallScreen(context);
        } else {
            context.finish();
        }
    }
}
