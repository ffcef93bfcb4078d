package com.android.jsbcmasterapp.base;

/** Base of the pages that play video; back from full screen is theirs to handle (onBackPress). */
public class BaseLiveFragment extends BaseFragment {
}
