package com.android.jsbcmasterapp.model;

import java.io.Serializable;

/** The common type of the app's list items. */
public class BaseBean implements Serializable {
}
