/*
 * Shows a text-live web page inside an X5WebView that is built in onCreateView and added to the
 * rl_content container. The public url must be set before onCreateView runs, because that is the
 * address loaded there. The web client keeps link navigation inside the same view until the first
 * page finishes loading. After that it swallows link navigations, and it calls
 * litchiNewsBridgeComplete in the page each time a load completes. Each lifecycle override wraps
 * its super call in NBS instrumentation session calls.
 */
package com.android.jsbcmasterapp.modules.lives.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.view.X5WebView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;

/**
 * 文字直播
 *
 */
@NBSInstrumented
public class TextLiveFragment extends BaseFragment {
    public NBSTraceUnit _nbs_trace;
    /**
     * Created in code rather than from the layout, so it exists only once onCreateView has run.
     */
    private X5WebView livetext_webview;
    /**
     * Must be assigned by the owner before the view is created; a null or stale value is passed
     * straight to loadUrl.
     */
    public String url;
    private RelativeLayout rl_content;
    private Timer timer;
    private Handler handler;
    /**
     * Becomes true at the first onPageFinished and is never reset, which switches
     * shouldOverrideUrlLoading from following links to ignoring them.
     */
    private boolean isLoadFinish;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with fragmentOnCreateViewEnd just before the return, so the instrumentation
        // brackets the whole view setup.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.android.jsbcmasterapp.modules.lives.fragment.TextLiveFragment");
        View view = inflater.inflate(Res.getLayoutID("live_textinteract_layout"), container, false);
        rl_content = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_content"));
        livetext_webview = new X5WebView(getActivity());
        // The web view fills the container in both directions.
        rl_content.addView(livetext_webview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        livetext_webview.getSettings().setJavaScriptEnabled(true);
        // Page script reaches this fragment under the name jsbridge; only methods marked
        // @JavascriptInterface, here litchiNewsBridge, are callable from the page.
        livetext_webview.addJavascriptInterface(this, "jsbridge");
        livetext_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        });
        // 设置Web视图
        livetext_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true tells the view not to navigate by itself. Before the first finish
                // the view loads the link manually, and after it the link is dropped.
                if (!isLoadFinish) {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                isLoadFinish = true;
                // Runs after every completed load, so the page function can be called more than
                // once if the page navigates before isLoadFinish is set.
                webView.loadUrl("javascript:litchiNewsBridgeComplete()");
                super.onPageFinished(webView, pageUrl);
            }
        });
        livetext_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                livetext_webview.getHitTestResult().getType();
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning false leaves the long press unconsumed, so the web view's default
                // long-press handling still runs.
                return false;
            }
        });
        livetext_webview.loadUrl(url);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.android.jsbcmasterapp.modules.lives.fragment.TextLiveFragment");
        return view;
    }

    @JavascriptInterface
    public void litchiNewsBridge(String message) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class's creation work falls inside the
        // traced span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.android.jsbcmasterapp.modules.lives.fragment.TextLiveFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.android.jsbcmasterapp.modules.lives.fragment.TextLiveFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.android.jsbcmasterapp.modules.lives.fragment.TextLiveFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.android.jsbcmasterapp.modules.lives.fragment.TextLiveFragment");
    }
}
