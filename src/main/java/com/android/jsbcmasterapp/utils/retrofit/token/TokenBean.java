/*
 * Token data: the token string, its exp value, user id and role.
 */
package com.android.jsbcmasterapp.utils.retrofit.token;

public class TokenBean {
    public String token;
    public long exp;
    public String uid;
    public String role;
}
