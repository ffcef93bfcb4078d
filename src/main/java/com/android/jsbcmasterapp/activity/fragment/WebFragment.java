/*
 * Shows a web page in a WebView set up with JavaScript, DOM storage, file access and an app-tagged
 * user agent. It either loads the "url" argument directly or fetches a WebBean by "id" and loads
 * that bean's url. The jsbc.js asset is injected when a page starts and again on that load's first
 * progress callback, and loadFinish() is called when a page finishes. A WebJsAssist is exposed
 * under ConstData.WEB_JS. JavaScript alerts become InfoPromptDialogs, file inputs open a chooser
 * under request code 6000, and the host activity forwards results, permissions and back presses
 * here.
 */
package com.android.jsbcmasterapp.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.indexdialog.InfoPromptDialog;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

//网页
@NBSInstrumented
public class WebFragment extends BaseFragment {
    public ImageView share_btn;
    public String url;
    /**
     * Reset in onPageStarted and set by the first progress callback, so the progress-time
     * injection runs at most once per load.
     */
    private boolean isInjectJs;
    private WebView webview;
    private ShareDialog shareDialog;
    private WebJsAssist webJsAssist; // js交互
    private WebBean detail;
    private String id;
    private TextView tv_topbar_title;//标题
    /**
     * The pending file-chooser callback; it is kept until onActivityResult answers request 6000,
     * then cleared.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    private InfoPromptDialog promptDialog;

    /**
     * WebJSActivity creates the fragment through this constructor via Fragment.instantiate,
     * passing id and url as arguments.
     */
    public WebFragment() {
    }

    @SuppressLint("ValidFragment")
    public WebFragment(String id) {
        // onViewCreated overwrites this id from the arguments. Without arguments, getArguments()
        // returns null and that lookup throws.
        this.id = id;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
                "com.android.jsbcmasterapp.activity.fragment.WebFragment");
        View view = inflater.inflate(Res.getLayoutID("webjs_layout"), container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), container,
                "com.android.jsbcmasterapp.activity.fragment.WebFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        url = bundle.getString("url");
        getView(view, Res.getWidgetID("top"));//头
        share_btn = (ImageView) getView(view, Res.getWidgetID("share_btn"));//分享按钮
        tv_topbar_title = (TextView) getView(view, Res.getWidgetID("tv_topbar_title"));//标题
        webview = (WebView) getView(view, Res.getWidgetID("webview"));
        // The settings and clients must be installed before initData loads anything; in the
        // reverse order the first page would load without the script hooks or the user agent.
        initListener();
        //分享icon点击事件
        getView(view, Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onShare();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        initData();
    }

    @Override
    public void hideNavBar(int type) {
        if (linear_bar != null) {
            // linear_bar comes from BaseFragment; type 0 hides it and any other value shows it.
            linear_bar.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        }
        super.hideNavBar(type);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initListener() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);//使用宽视口
        webSettings.setJavaScriptEnabled(true);//启用JavaScript
        // createInstance must come first, because CookieSyncManager.getInstance throws if no
        // instance exists.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync(); // 同步cookie
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        // The marker and the version string are joined with no separator between them.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " jsbcAppconvergedmedia"
                + Utils.obtainCurrentVersion(getActivity()));
        NBSWebLoadInstrument.setWebViewClient(webview, new NBSWebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // The flag is cleared so onProgressChanged injects once more for this new load.
                isInjectJs = false;
                injectJs();
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                //页面加载完毕后调用js的loadFinish
                webview.loadUrl("javascript:loadFinish()");
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load, and no other branch lets it proceed.
                sslErrorHandler.cancel(); // 证书错误时停止加载
            }

        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadMessage = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // The chooser is started through the activity, so the result reaches the
                // activity's onActivityResult, which WebJSActivity forwards to this fragment.
                getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), 6000);
                redirectTransition();
                // Returning true tells the WebView the app will answer filePathCallback itself.
                return true;
            }

            @Override
            // 首次进度回调时注入js
            public void onProgressChanged(WebView webView, int newProgress) {
                if (!isInjectJs && newProgress >= 1) {
                    isInjectJs = true;
                    injectJs();
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                if (promptDialog != null) {
                    // Any earlier alert dialog is dismissed first, so only one is ever shown.
                    promptDialog.dismiss();
                    promptDialog = null;
                }
                promptDialog = new InfoPromptDialog(getActivity(), message);
                promptDialog.clickListener = new InfoPromptDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(int comeFrom) {
                        // Button 0 cancels the JavaScript alert and button 1 confirms it.
                        switch (comeFrom) {
                            case 0:
                                result.cancel();
                                break;
                            case 1:
                                result.confirm();
                                break;
                        }
                    }
                };
                promptDialog.show();
                // Returning true stops the WebView from showing its own alert.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                tv_topbar_title.setText(title);
                super.onReceivedTitle(webView, title);
            }
        });
    }

    /**
     * @Description 注入Js
     */
    private void injectJs() {
        // The asset is read again on every injection; the evaluateJavascript callback only logs.
        final String js = Utils.readFile(getActivity(), "jsbc.js");
        webview.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                System.out.println("js注入完成");
            }
        });
    }

    protected void initData() {
        webJsAssist = new WebJsAssist(getActivity(), webview);
        // The interface is added before either branch loads a page; the platform applies it from
        // the next page load onward.
        webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
            // A direct URL hides sharing, because onShare needs detail, which only refreshData
            // fills.
            share_btn.setVisibility(View.GONE);
        } else {
            share_btn.setVisibility(View.VISIBLE);
            refreshData();
        }
    }

    /**
     * @Description 获取H5页面的url地址
     */
    private void refreshData() {
        HomBiz.getInstance().obtainLink(getActivity(), id, new OnHttpRequestListener<WebBean>() {
            @Override
            public void onResult(int status, String message, WebBean data) {
                // detail is replaced even when data is null, and a page loads only for a non-null
                // bean, using its url passed through Utils.getUrl.
                detail = data;
                if (detail != null) {
                    webview.loadUrl(Utils.getUrl(detail.url));
                }
            }
        });
    }

    /**
     * @Description 分享
     */
    public void onShare() {
        // This does nothing until refreshData has stored a non-null detail; the bean's title,
        // summary, thumbnail and href fill the dialog.
        if (detail != null) {
            shareDialog = new ShareDialog(getActivity(), false, detail.title,
                    detail.summary, detail.shareThumbnail, detail.href);
            shareDialog.filterPlatform = new int[]{6, 7};
            shareDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are dropped unless RESULT_OK, while 6000 always passes. For example,
        // 6000 with RESULT_CANCELED hands null to the page, 100 with RESULT_CANCELED returns here,
        // and 100 with RESULT_OK goes to webJsAssist.
        if (resultCode != Activity.RESULT_OK && requestCode != 6000) {
            return;
        }
        if (requestCode == 6000) {
            if (mUploadMessage == null) {
                return;
            }
            // A cancelled chooser answers null, so the page can open the next one.
            Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
            mUploadMessage.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // The callback is cleared so a later result cannot answer the same request twice.
            mUploadMessage = null;
        } else {
            if (webJsAssist != null) {
                webJsAssist.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (webJsAssist != null) {
            webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean back() {
        // Stepping back in web history returns false so the host stays open; with no history, true
        // lets it close.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from destroy is swallowed, so the teardown finishes even if webview was
        // never set.
        try {
            webview.destroy();
        } catch (Exception e) {
        }
    }
public NBSTraceUnit _nbs_trace;
@Override
    public void onCreate(Bundle savedInstanceState) {
        // Fragment tracing starts before super.onCreate, so the base creation is inside the trace.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause is reported to NBS with the current visibility before the base onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),
                isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),
                "com.android.jsbcmasterapp.activity.fragment.WebFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),
                "com.android.jsbcmasterapp.activity.fragment.WebFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),
                "com.android.jsbcmasterapp.activity.fragment.WebFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),
                "com.android.jsbcmasterapp.activity.fragment.WebFragment");
    }

}
