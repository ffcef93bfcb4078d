/*
 * Plain data; ProgressAdapter shows content and createTime as given, unformatted.
 */
package com.android.jsbcmasterapp.policy.bean;

/** One step of a question's handling. */
public class ProgressBean {
    public String content;
    public String createTime;
}
