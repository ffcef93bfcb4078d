package com.android.jsbcmasterapp.base;

/**
 * Base of the screens that play video (video article, live room, TV channel). Their player turns
 * full screen itself, so the manifest lets these screens keep running through rotation.
 */
public abstract class BaseLiveActivity extends BaseCompatActivity {
}
