/*
 * Both the phone form and the WeChat button feed one login() call, which keeps its arguments final
 * so the same call can be rebuilt later. On success it stores the credentials, broadcasts action
 * 112 and waits for getUserInfo before returning RESULT_OK. An unbound account instead saves that
 * call in afterBind and opens the binding screen, and onActivityResult replays it once binding
 * returns RESULT_OK. Any other code only shows the server's message.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.activity.BindPhoneActivity;
import com.android.jsbcmasterapp.user.activity.ForgetPasswordActivity;
import com.android.jsbcmasterapp.user.activity.RegisterActivity;
import com.android.jsbcmasterapp.utils.MD5;
import com.android.jsbcmasterapp.utils.Utils;
import com.social.login.SocialLogin;

/**
 * Login with phone and password, or with a social account (whose first login asks to bind a
 * phone, then logs in again). On success the "me" pages are told to reload, and once the user's
 * info has arrived the result is OK.
 */
public class LoginFragment extends BaseFragment {
    /** The server's answer to a social account with no phone bound yet. */
    public static final int CODE_PHONE_NOT_BOUND = 1003;
    /**
     * These platform codes go out with the request. Phone logins pass the typed password, and
     * WeChat logins pass the openId as both credential and password.
     */
    public static final int PLATFORM_PHONE = 1;
    public static final int PLATFORM_WECHAT = 2;
    /**
     * This is the request code for the binding screen. onActivityResult replays the login only for
     * this code.
     */
    private static final int REQUEST_BIND = 1;
    private EditText et_phone;
    private EditText et_password;
    /** The social login that waits for a phone to be bound, made again once it is. */
    private Runnable afterBind;

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_login");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(Res.getStringID("login"));
        et_phone = (EditText) view.findViewById(Res.getWidgetID("et_phone"));
        et_password = (EditText) view.findViewById(Res.getWidgetID("et_password"));
        view.findViewById(Res.getWidgetID("tv_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed but the password is not, so spaces inside or around a
                // password are sent as typed.
                String phone = et_phone.getText().toString().trim();
                String password = et_password.getText().toString();
                // If either field is empty, a hint is shown and no request goes out.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                    Toast.makeText(getActivity(), Res.getStringID("input_phone_password"), Toast.LENGTH_SHORT).show();
                    return;
                }
                login(PLATFORM_PHONE, phone, password, null, null);
            }
        });
        view.findViewById(Res.getWidgetID("tv_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });
        view.findViewById(Res.getWidgetID("tv_forget")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
            }
        });
        view.findViewById(Res.getWidgetID("tv_wechat")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialLogin.login(getActivity(), "wechat", new SocialLogin.OnLoginListener() {
                    @Override
                    public void onComplete(String openId, String nickName, String avatar) {
                        // The openId fills both credentials and password, and the avatar URL is
                        // passed twice, as both photo arguments of the request.
                        login(PLATFORM_WECHAT, openId, openId, nickName, avatar);
                    }
                });
            }
        });
    }

    /**
     * This is the shared path for both kinds of login. The final parameters let the afterBind
     * Runnable repeat exactly this call, with the same platform, credentials and profile, after a
     * phone is bound.
     */
    private void login(final int platform, final String credentials, final String password, final String userName, final String photo) {
        MeBiz.getInstance().login(getActivity(), platform, credentials, password, BaseApplication.imei, Utils.getPhoneModel(),
                userName, photo, photo, new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int code, String msg, String userId) {
                        // The fragment may have been detached while the request ran. Without this
                        // check, every getActivity() call below would work on null.
                        if (getActivity() == null) {
                            return;
                        }
                        if (code == 0) {
                            // Kept for a new login when the token has expired.
                            Utils.saveData(getActivity(), "phone", credentials);
                            // The password is not stored as typed but as MD5.Md5 of it,
                            // upper-cased. For WeChat this is taken from the openId, since that is
                            // what was passed as the password.
                            Utils.saveData(getActivity(), "password", MD5.Md5(password).toUpperCase());
                            // The broadcast goes through LocalBroadcastManager, so only receivers
                            // registered inside this app process get action 112.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                                    new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
                            // Finished once the user's info is there, for the screen that asked for the login.
                            MeBiz.getInstance().getUserInfo(getActivity(), new OnHttpRequestListener<UserInfoBean>() {
                                @Override
                                public void onResult(int code, String msg, UserInfoBean info) {
                                    // The result is set whatever code the info request returns.
                                    // Only a detached fragment skips it.
                                    if (getActivity() != null) {
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }
                                }
                            });
                        } else if (code == CODE_PHONE_NOT_BOUND) {
                            // Each unbound reply replaces afterBind with the latest call. The
                            // userId the server returned is handed to the binding screen.
                            afterBind = new Runnable() {
                                @Override
                                public void run() {
                                    login(platform, credentials, password, userName, photo);
                                }
                            };
                            // This is started through the host activity with REQUEST_BIND, so the
                            // binding result is delivered with that request code.
                            getActivity().startActivityForResult(new Intent(getActivity(), BindPhoneActivity.class).putExtra("userId", userId), REQUEST_BIND);
                        } else {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful bind replays the login. A cancelled bind leaves afterBind set until
        // the next unbound reply replaces it.
        if (requestCode == REQUEST_BIND && resultCode == Activity.RESULT_OK) {
            afterBind.run();
        }
    }
}
