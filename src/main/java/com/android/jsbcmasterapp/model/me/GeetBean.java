package com.android.jsbcmasterapp.model.me;

/** The captcha's first answer (its parameters reach the caller as the raw text). */
public class GeetBean {
}
