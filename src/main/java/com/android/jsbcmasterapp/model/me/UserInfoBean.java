/*
 * Holds a user profile as public fields: name, portrait, phone, gender code, area ids and
 * invitation code.
 */
package com.android.jsbcmasterapp.model.me;

public class UserInfoBean {
    public String userName;
    public String userPortrait;
    public String phone;
    /** 1 male, 2 female, 0 not given. */
    public int gender;
    public int provinceId;
    public int cityId;
    public int districtId;
    public String invitationCode;
}
