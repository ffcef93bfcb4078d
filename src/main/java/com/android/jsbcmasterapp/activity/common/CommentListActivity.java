/*
 * Hosts a CommentListFragment in the shared "fragment_layout" container, passing it the intent's
 * "globalId".
 */
package com.android.jsbcmasterapp.activity.common;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.fragment.CommentListFragment;

/** The comments of the item of extra "globalId". */
public class CommentListActivity extends BaseCompatActivity {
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
        // The fragment is kept in the base class's baseFragment field as well as committed into
        // "content".
        baseFragment = new CommentListFragment(getIntent().getStringExtra("globalId"));
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), baseFragment).commit();
    }
}
