/*
 * Holds a globalId; the setter returns this so calls can chain.
 */
package com.android.jsbcmasterapp.model;

public class ExtendBean {
    public String globalId;

    public ExtendBean setGlobalId(String globalId) {
        this.globalId = globalId;
        return this;
    }
}
