/*
 * Shared base for user-center page layouts: subclasses build the root view, and this class fills
 * the common header (banner background, avatar, name), the four-column grid of menu entries, and
 * the avatar and name click handling. initViews must bind the widgets before setListener, setMenu
 * or refreshData use them, and setListUp must supply the entry list before setMenu or showCircle.
 * refreshData loads the user's profile when logged in or shows the logged-out defaults, and in
 * both cases sends a local broadcast with action 1110. showCircle sets the badge flag on entries
 * whose pos is 4, clears it on all others and redraws the grid.
 */
package com.android.jsbcmasterapp.user;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.activity.PersonalInformationActivity;
import com.android.jsbcmasterapp.user.adapter.MeColumnAdapter;
import com.android.jsbcmasterapp.user.fragment.LoginFragment;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class MeAllAssist {

    /**
     * The returned view is what initViews expects to hold iv_background, iv_head, tv_name and
     * recyclerView.
     */
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    /**
     * Its activity is the context for every image load, intent, preference read and broadcast
     * here.
     */
    protected UserFragment fragment;

    protected ImageView iv_background;
    protected ImageView iv_head;
    protected TextView tv_name;
    private RecyclerView recyclerView;
    private List<MeColunmBean> list;
    private MeColumnAdapter meColumnAdapter;


    /**
     * Package-private, so concrete layouts must live in this package.
     */
    MeAllAssist(UserFragment fragment) {
        this.fragment = fragment;
    }

    protected void initViews(View view) {
        iv_background = (ImageView) view.findViewById(Res.getWidgetID("iv_background"));
        iv_head = (ImageView) view.findViewById(Res.getWidgetID("iv_head"));
        tv_name = (TextView) view.findViewById(Res.getWidgetID("tv_name"));
        recyclerView = (RecyclerView) view.findViewById(Res.getWidgetID("recyclerView"));
        // Four columns match the cap in setMenu, so the menu fits in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(fragment.getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // When checkStringIsNull accepts the configured banner URL it is loaded; otherwise the
        // bundled user_default image is used, applied only if its id is positive.
        if (JsonUtils.checkStringIsNull(MyApplication.UserCenterBannerImage)) {
            ImageLoader.getInstance().displayImage(MyApplication.UserCenterBannerImage, iv_background, MyApplication.initDisplayImageOptions(fragment.getActivity()));
        } else {
            int imgId = Res.getMipMapID("user_default");
            if (imgId > 0) {
                iv_background.setImageResource(imgId);
            }
        }
    }

    protected void setMenu(List<MeColunmBean> data) {
        // Works on the list stored by setListUp, so that must run first. Example: six entries give
        // subList(0, 4), keeping indices 0 to 3; the stored list then becomes a view over those
        // four, and showCircle sees only them.
        if (list.size() < 5) {
            meColumnAdapter = new MeColumnAdapter(fragment.getActivity(), list);
            recyclerView.setAdapter(meColumnAdapter);
        } else {
            list = list.subList(0, 4);
            meColumnAdapter = new MeColumnAdapter(fragment.getActivity(), list);
            recyclerView.setAdapter(meColumnAdapter);
        }
    }

    protected void setListener() {

        // Both header widgets open the same route: signed in opens PersonalInformationActivity
        // with request code 1, otherwise LoginActivity with request code 0, so the host's
        // onActivityResult can tell the results apart.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without braces, the whole login if/else is the body of this check, while
                // onClickEventExit still runs on every click.
                if (Utils.isNotFastClick())
                    if (Configs.isLogin(fragment.getActivity())) {
                        Intent intent = new Intent(fragment.getActivity(), PersonalInformationActivity.class);
                        fragment.getActivity().startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent().setClassName(fragment.getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity");
                        fragment.getActivity().startActivityForResult(intent, 0);
                    }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (Utils.isNotFastClick())
                    if (Configs.isLogin(fragment.getActivity())) {
                        Intent intent = new Intent(fragment.getActivity(), PersonalInformationActivity.class);
                        fragment.getActivity().startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent().setClassName(fragment.getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity");
                        fragment.getActivity().startActivityForResult(intent, 0);
                    }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Keeps the caller's list object itself; setMenu and setVisibility then change its entries.
     */
    protected void setListUp(ArrayList<MeColunmBean> list) {
        this.list = list;
    }

    public void refreshData() {
        if (Configs.isLogin(fragment.getActivity())) {
            // The reply arrives in the callback; the header changes only when data is not null,
            // but the broadcast goes out either way.
            MeBiz.getInstance().getUserInfo(fragment.getActivity(), new OnHttpRequestListener<UserInfoBean>() {
                @Override
                public void onResult(int httpStatusCode, String response, UserInfoBean data) {
                    if (data != null)
                        setUserInfo(data);

                    LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 1110));
                }
            });
        } else {
            tv_name.setText(Res.getStringID("unlogin"));
            iv_head.setImageResource(Res.getMipMapID("person_default"));
            LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 1110));
        }
    }

    private void setUserInfo(UserInfoBean userInfo) {

        // Login is checked again when the response arrives, so a logout in between shows the
        // logged-out defaults.
        if (Configs.isLogin(fragment.getActivity())) {
            if (userInfo != null) {
                if (!TextUtils.isEmpty(userInfo.userName)) {
                    tv_name.setText(userInfo.userName);
                } else if (Utils.obtainIntData(fragment.getActivity(), "platform", 0) == LoginFragment.PLATFORM_PHONE && !TextUtils.isEmpty(userInfo.phone)) {
                    tv_name.setText(Utils.hideFourNumberToStar(userInfo.phone));
                }
                // An empty portrait URL leaves the current avatar image in place.
                if (!TextUtils.isEmpty(userInfo.userPortrait)) {
                    ImageLoader.getInstance().displayImage(userInfo.userPortrait, iv_head, MyApplication.initDisplayImageOptions(fragment.getActivity()));
                }
            }
        } else {
            tv_name.setText(Res.getStringID("unlogin"));
            iv_head.setImageResource(Res.getMipMapID("person_default"));
        }
    }

    public void showCircle(boolean isShow) {
        if (isShow) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

    }

    private void setVisibility(int visibility) {
        // Returns before touching meColumnAdapter, so an empty or unset list needs no adapter.
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Example: entries with pos 1, 2, 4, 6 and VISIBLE set the flag on the third only;
            // GONE clears every entry.
            if (list.get(i).pos == 4) {
                if (visibility == View.VISIBLE) {
                    list.get(i).isShowCircle = true;
                } else {
                    list.get(i).isShowCircle = false;
                }
            } else {
                list.get(i).isShowCircle = false;
            }
        }
        // When the list is not empty, setMenu must already have created the adapter.
        meColumnAdapter.notifyDataSetChanged();
    }
}
