package com.android.jsbcmasterapp.model;

/** An item that opens a configured module page, such as the demo page (articleType 9999). */
public class CustomModuleBean extends NewsListBean {
}
