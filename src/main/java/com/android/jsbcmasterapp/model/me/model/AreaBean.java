package com.android.jsbcmasterapp.model.me.model;

/** A district of the address tree. */
public class AreaBean {
}
