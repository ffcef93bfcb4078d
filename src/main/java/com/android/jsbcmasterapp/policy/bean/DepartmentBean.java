/*
 * Plain data; globalId is what a submitted question sends as departmentId.
 */
package com.android.jsbcmasterapp.policy.bean;

/** A department that handles questions. */
public class DepartmentBean {
    public String globalId;
    public String name;
}
