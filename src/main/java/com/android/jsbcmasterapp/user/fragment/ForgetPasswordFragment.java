/*
 * Supplies the SMS-code form with its title and layout, and submits phone, code and new password
 * as a password reset.
 */
package com.android.jsbcmasterapp.user.fragment;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.user.UserBiz;

/** A new password for a phone account, with the SMS code sent to the phone. */
public class ForgetPasswordFragment extends SmsCodeFragment {
    @Override
    protected String getTitleName() {
        return "forget_password";
    }

    @Override
    protected String getLayoutName() {
        return "fragment_sms_form";
    }

    @Override
    protected void submit(String phone, String code, String password) {
        UserBiz.getInstance().forgetPwd(getActivity(), phone, code, password, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String msg, String data) {
                toast(msg);
                // The server's message is shown either way; only code 0 closes the screen, so a
                // failed reset keeps the form open for another try.
                if (code == 0) {
                    getActivity().finish();
                }
            }
        });
    }
}
