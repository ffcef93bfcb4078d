package com.android.jsbcmasterapp.model.me;

public class UserInfoBean {
}
