/*
 * Registration screen built on the shared SMS-code form: it reads the nickname field only this
 * layout has and sends it with the form's values. The server's reply message is always shown, and
 * the screen closes only on success.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.widget.EditText;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.user.UserBiz;

/** A new account: phone, the SMS code sent to it, password and nickname. */
public class RegisterFragment extends SmsCodeFragment {
    @Override
    protected String getTitleName() {
        return "register";
    }

    @Override
    protected String getLayoutName() {
        return "fragment_register";
    }

    @Override
    protected void submit(String phone, String code, String password) {
        // The nickname is trimmed and sent even when empty; the base form requires only phone,
        // code and password.
        String name = ((EditText) getView().findViewById(Res.getWidgetID("et_name"))).getText().toString().trim();
        UserBiz.getInstance().register(getActivity(), LoginFragment.PLATFORM_PHONE, phone, password, name, code, "", "",
                new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int code, String msg, String data) {
                        toast(msg);
                        // A 200 closes the whole host activity; any other code keeps the form open
                        // for another try.
                        if (code == 200) {
                            getActivity().finish();
                        }
                    }
                });
    }
}
