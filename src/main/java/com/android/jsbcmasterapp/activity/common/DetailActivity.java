/*
 * Builds the detail page from the serialized NewsListBean under "bean". The bean's
 * redirectDetailByArticle picks the fragment, and every intent extra is merged into that
 * fragment's arguments. A fragment that is a BaseFragment also receives activity results,
 * permission results and back presses.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * Shows the page that NewsListBean.Route opens: the bean's redirectDetailByArticle fragment, with
 * the route's extras as its arguments.
 */
public class DetailActivity extends BaseCompatActivity {
    public static final String BEAN = "bean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag already holds its value when the base class's
        // onCreate runs.
        isImageTranslucentTheme = getIntent().getBooleanExtra("isImageTranslucentTheme", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        NewsListBean bean = (NewsListBean) getIntent().getSerializableExtra(BEAN);
        Fragment page = bean.redirectDetailByArticle(bean);
        // Arguments the fragment already carries are kept; putAll then adds every intent extra,
        // including the bean itself, and an extra overwrites an argument with the same key.
        Bundle arguments = page.getArguments() == null ? new Bundle() : page.getArguments();
        arguments.putAll(getIntent().getExtras());
        page.setArguments(arguments);
        // Only a BaseFragment is stored, so the forwarding below skips any other fragment type.
        if (page instanceof BaseFragment) {
            baseFragment = (BaseFragment) page;
        }
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), page).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseFragment != null) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (baseFragment != null) {
            baseFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // A full-screen player (landscape by request) only returns to its small screen.
        boolean fullScreen = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // The page hears the back press in both cases; in landscape the activity itself stays
        // open.
        if (baseFragment != null) {
            baseFragment.onBackPress();
        }
        if (!fullScreen) {
            super.onBackPressed();
        }
    }
}
