package com.android.jsbcmasterapp.model;

import java.io.Serializable;

/** The extra data an item carries in its "extraJson" text. */
public class ExtraJsonBean implements Serializable {
}
