/*
 * Supplies SmsCodeFragment with a title, a layout and the submit step. The phone, password and SMS
 * code go to UserBiz.bindPhone together with the phone platform and the userId argument.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.user.UserBiz;

/** Binds a phone, with its SMS code and a password, to the account of the "userId" argument. */
public class BindPhoneFragment extends SmsCodeFragment {
    @Override
    protected String getTitleName() {
        return "bind_phone";
    }

    @Override
    protected String getLayoutName() {
        return "fragment_sms_form";
    }

    @Override
    protected void submit(String phone, String code, String password) {
        UserBiz.getInstance().bindPhone(getActivity(), LoginFragment.PLATFORM_PHONE, phone, password, code,
                getArguments().getString("userId"), new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int code, String msg, BaseBean data) {
                        toast(msg);
                        // Only code 0 counts as success here. The message is shown either way, and
                        // on success RESULT_OK is reported to the caller before the page closes.
                        if (code == 0) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                });
    }
}
