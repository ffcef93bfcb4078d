/*
 * Settings screen with two actions: a switch for automatic video playback and a log-out link. The
 * switch writes both the static MyApplication.automaticallPlay and the saved preference, so the
 * running app and the stored value agree. Log-out clears every kind of stored login state, tells
 * other screens through local broadcasts, asks for a new anonymous token in the background and
 * closes the screen.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.SpUtil;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import cn.jpush.android.api.JPushInterface;

/** Settings: play video on mobile data without asking, and log out. */
public class SettingFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        // Inflated with a null parent, so the title layout's root layout params are left to
        // addBarCenter.
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_setting");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(Res.getStringID("setting"));
        CheckBox videoRemind = (CheckBox) view.findViewById(Res.getWidgetID("cb_video_remind"));
        // Only 1 shows as checked; any other stored value shows as off.
        videoRemind.setChecked(MyApplication.automaticallPlay == 1);
        videoRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApplication.automaticallPlay = isChecked ? 1 : 0;
                // Kept under the key video_remind as well as in the static field.
                SpUtil.getInstance(getActivity()).setIntegerValue("video_remind", MyApplication.automaticallPlay);
            }
        });
        View logout = view.findViewById(Res.getWidgetID("tv_logout"));
        // Decided once, when the view is created; a log-in made elsewhere while this screen is
        // open does not show the link.
        logout.setVisibility(Configs.isLogin(getActivity()) ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /** Forgets the user (and its push alias) and gets the device's anonymous token again. */
    private void logout() {
        // The application context outlives the activity, which is finished at the end while
        // reGetToken may still be running.
        final android.content.Context context = getActivity().getApplicationContext();
        // The token, saved phone and password, push alias and in-memory user are all cleared, so
        // Configs.isLogin reports false from now on.
        TokenUtils.getInstance().clearToken(context);
        Utils.saveData(context, "phone", null);
        Utils.saveData(context, "password", null);
        JPushInterface.deleteAlias(context, 0);
        MyApplication.userInfoBean = null;
        // The same login action is sent for log-out, so receivers must read the current state
        // instead of assuming a login happened.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(USER_LOGIN_ACTION));
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
        // The result is ignored, so a failed token request is not reported to the user.
        TokenUtils.getInstance().reGetToken(context, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String msg, String object) {
            }
        });
        // Closes at once, without waiting for the new token.
        getActivity().finish();
    }
}
