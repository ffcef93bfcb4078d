package com.android.jsbcmasterapp.model.me;

/** The logged-in user, as the backend's user info gives it. */
public class UserInfoBean {
    public String userName;
    public String userPortrait;
    public String phone;
    public int gender;
    public String provinceId;
    public String cityId;
    public String districtId;
    public String invitationCode;
}
