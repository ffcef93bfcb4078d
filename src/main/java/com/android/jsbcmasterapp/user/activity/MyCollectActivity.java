/*
 * Shows MyCollectFragment in the content container and turns the starting Intent's type extra into
 * the fragment's arguments. initData and initListener have nothing to do.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.MyCollectFragment;

/** Hosts MyCollectFragment and passes on the "type" extra (2 history, 3 favourites) as its argument. */
public class MyCollectActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already in place while the base class's
        // onCreate runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        MyCollectFragment fragment = new MyCollectFragment();
        Bundle bundle = new Bundle();
        // A missing extra falls back to 3, so callers that pass no type get favourites.
        bundle.putInt("type", getIntent().getIntExtra("type", 3));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("content"), fragment).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
