/*
 * Shared phone, SMS code and password form for screens that differ only in layout, title and what
 * submit does with the values. Getting a code runs in three steps: the server's captcha setup, the
 * captcha dialog, then a request for the SMS with the captcha result. Submit checks only that the
 * three fields are filled before handing them to the subclass.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.GeetBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.Urls;
import com.geetest.captcha.GeetestCaptcha;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form of phone, the SMS code sent to it (after the captcha) and a password: what register,
 * password reset and phone binding share. Subclasses name the layout and title and submit.
 */
public abstract class SmsCodeFragment extends BaseFragment {
    /**
     * Bound in onViewCreated and null before it; subclasses may read them after the view exists.
     */
    protected EditText et_phone;
    protected EditText et_code;
    protected EditText et_password;

    protected abstract String getTitleName();

    protected abstract String getLayoutName();

    /** The form is filled: send it. */
    protected abstract void submit(String phone, String code, String password);

    @Override
    protected int getLayoutId() {
        // Layout and title are looked up by resource name, so getLayoutName and getTitleName must
        // name existing resources.
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID(getLayoutName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(Res.getStringID(getTitleName()));
        et_phone = (EditText) view.findViewById(Res.getWidgetID("et_phone"));
        et_code = (EditText) view.findViewById(Res.getWidgetID("et_code"));
        et_password = (EditText) view.findViewById(Res.getWidgetID("et_password"));
        view.findViewById(Res.getWidgetID("tv_get_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed here, the same way submit trims it.
                sendCode(et_phone.getText().toString().trim());
            }
        });
        view.findViewById(Res.getWidgetID("tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces count as part of it.
                String password = et_password.getText().toString();
                // Any one of the three left empty stops the submit with a single prompt.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                    toast(getString(Res.getStringID("input_all")));
                    return;
                }
                submit(phone, code, password);
            }
        });
    }

    protected void toast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    private void sendCode(final String phone) {
        // An empty phone stops the request before any network call or captcha.
        if (TextUtils.isEmpty(phone)) {
            toast(getString(Res.getStringID("input_phone")));
            return;
        }
        // The captcha setup is read from the msg text of the reply; the GeetBean data is not used.
        UserBiz.getInstance().getGeetGet(getActivity(), phone, new OnHttpRequestListener<GeetBean>() {
            @Override
            public void onResult(int code, String msg, GeetBean data) {
                final JSONObject api1;
                try {
                    // A null msg makes the JSONObject constructor throw NullPointerException,
                    // which is why it is caught next to JSONException; both show the no-network
                    // message.
                    api1 = new JSONObject(msg);
                } catch (JSONException | NullPointerException e) {
                    toast(getString(Res.getStringID("no_net")));
                    return;
                }
                // The dialog gets the server's setup object as-is and calls back with the validate
                // string only after the user passes.
                GeetestCaptcha.verify(getActivity(), api1, new GeetestCaptcha.OnResultListener() {
                    @Override
                    public void onResult(String validate) {
                        // The phone is passed twice and the setup object again, along with its
                        // success flag (0 when absent) and the validate string, for the send-SMS
                        // request.
                        UserBiz.getInstance().obtainGeetestCode(getActivity(), phone, Urls.SEND_SMS, api1.optInt("success"), 0, phone,
                                api1, validate, new OnHttpRequestListener<String>() {
                                    @Override
                                    public void onResult(int code, String msg, String data) {
                                        // The server's message is shown whatever the code, so
                                        // failures and successes look alike to this screen.
                                        toast(msg);
                                    }
                                });
                    }
                });
            }
        });
    }
}
