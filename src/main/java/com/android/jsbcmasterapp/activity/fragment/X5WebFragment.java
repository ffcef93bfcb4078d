/*
 * Shows a web page inside a fragment, either from the url argument or, when that is empty, from a
 * link fetched by id, and handles page callbacks, file picking, sharing and back navigation.
 * onViewCreated reads the arguments and binds the views. It then calls initListener to set up the
 * web view and register the payment broadcast receiver, and after that initData adds the
 * JavaScript bridge and starts loading. onShowFileChooser stores the page's file callback in
 * mUploadMessage, and onActivityResult answers it for request code 6000. refreshData sets detail,
 * which onShare needs, and onDestroy unregisters the receiver and destroys the web view.
 */
package com.android.jsbcmasterapp.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.indexdialog.InfoPromptDialog;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * @describe 广告、浏览
 */
public class X5WebFragment extends BaseFragment {

    /**
     * Page address from the arguments; when it is null or empty, initData falls back to fetching a
     * link by id.
     */
    public String url;
    private X5WebView webview;
    private WebJsAssist webJsAssist;
    private LinearLayout empty_view;
    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until onActivityResult
     * answers it, after which it is set back to null.
     */
    private ValueCallback<Uri[]> mUploadMessage;

    private TextView tv_topbar_title;
    private String id;
    /**
     * Set only by refreshData, so it stays null when the page was loaded from a direct url, and
     * onShare then does nothing.
     */
    private WebBean detail;

    private ShareDialog shareDialog;
    private InfoPromptDialog promptDialog;

    /**
     * Limits injectJs to one call per page from onProgressChanged; onPageStarted resets it to
     * false for each new page.
     */
    private boolean isInjectJs;
    /**
     * Reads the integer extra "code" with -100 as default: 0 shows a failure toast and 1 a success
     * toast, while any other value, including a missing extra, shows nothing; any exception thrown
     * while showing the toast is swallowed.
     */
    BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                switch (intent.getIntExtra("code", -100)) {
                    case 0:
                        ToastUtils.showShort(getActivity().getApplicationContext(), "支付失败");
                        break;
                    case 1:
                        ToastUtils.showShort(getActivity().getApplicationContext(), "支付成功");
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Besides returning the content layout id, this centres the toolbar and fills its centre and
     * right slots with the inflated title and share views.
     */
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("share_layout"), null));
        return Res.getLayoutID("x5webjs_layout");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() is used without a null check, so the fragment must be created with a
        // Bundle; a missing "id" or "url" key just leaves that field null.
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        url = bundle.getString("url");

        getView(view, Res.getWidgetID("top"));
        tv_topbar_title = (TextView) getView(view, Res.getWidgetID("tv_topbar_title"));
        empty_view = (LinearLayout) getView(view, Res.getWidgetID("empty_view"));
        webview = (X5WebView) getView(view, Res.getWidgetID("webview"));

        // initListener runs before initData, so the settings and clients are in place before any
        // url is loaded.
        initListener();

        getView(view, Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });

        // The fragment's own bar is hidden when the host is the main activity and shown for any
        // other host.
        linear_bar.setVisibility(InstanceOfUtils.isInstanceOfMain(getActivity()) ? View.GONE : View.VISIBLE);
        if (image_share != null) {
            image_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShare();
                }
            });
        }

        // A network state of 0 shows the empty view and skips initData, so no bridge is added and
        // no page is loaded.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            initData();
        }
    }

    @Override
    public void hideNavBar(int flag) {
        if (linear_bar != null) {
            // A flag of 0 hides the bar and any other value shows it, before the base class
            // handles the same flag.
            linear_bar.setVisibility(flag == 0 ? View.GONE : View.VISIBLE);
        }
        super.hideNavBar(flag);
    }

    /**
     * Registers payReceiver for a local broadcast whose action is the stored "app_package" value
     * plus a fixed suffix, then configures the web view settings, cookies, user agent and both
     * clients.
     */
    protected void initListener() {
        //检测有效的微信支付结果
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(payReceiver, new IntentFilter(Utils.obtainData(getActivity(), "app_package", null) + ".wxpay"));

        WebSettings settings = webview.getSettings();

        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);//允许使用js

        // createInstance must come first, because CookieSyncManager.getInstance throws if no
        // instance was created.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();

        // File access stays on, but scripts in file URLs may not read other files or reach other
        // origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);

        settings.setDomStorageEnabled(true);
        String userAgentString = settings.getUserAgentString();
        // Pages can read this suffix and the app version from the user agent to tell that they run
        // inside the app.
        settings.setUserAgentString(userAgentString + " jsbcAppconvergedmedia" + Utils.obtainCurrentVersion(getActivity()));

        webview.setWebViewClient(new WebViewClient() {
            //避免点击网页中的连接，在自带游览器中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Inside WebJSActivity links load in place; in any other host every link opens a
                // new WebJSActivity with a slide-in animation, and returning true stops this web
                // view from loading it.
                if (getActivity() instanceof WebJSActivity) {
                    return super.shouldOverrideUrlLoading(webView, url);
                } else {
                    X5WebFragment.this.startActivity(new Intent(getActivity(), WebJSActivity.class).putExtra("url", url));
                    getActivity().overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Resets the guard, so the first progress report of the new page may inject again.
                isInjectJs = false;
                injectJs();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Calls the page's loadFinish() after every load; a page that does not define it
                // only gets a script error.
                webview.loadUrl("javascript:loadFinish()");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Every certificate error cancels the request; no page with an SSL error is ever
                // shown.
                sslErrorHandler.cancel();
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Kept until onActivityResult answers it; request code 6000 links the chooser
                // result to this callback.
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), 6000);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Using newProgress >= 1 makes the injection happen on the first progress report
                // after onPageStarted has reset the flag.
                if (!isInjectJs && newProgress >= 1) {
                    isInjectJs = true;
                    injectJs();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title goes to the layout's title view and, when present, also to the
                // base class tv_title.
                tv_topbar_title.setText(title);

                if (tv_title != null) {
                    tv_title.setText(title);
                    tv_title.setTextColor(Res.getColor("list_title_color"));
                }

                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, final String message, final JsResult jsResult) {
                // Any alert dialog that is still open is dismissed first, so at most one is shown.
                if (promptDialog != null) {
                    promptDialog.dismiss();
                    promptDialog = null;
                }
                promptDialog = new InfoPromptDialog(getActivity(), message);
                promptDialog.clickListener = new InfoPromptDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(int button) {
                        // Button 0 cancels and button 1 confirms the alert; any other value leaves
                        // jsResult unanswered.
                        switch (button) {
                            case 0:
                                jsResult.cancel();
                                break;
                            case 1:
                                jsResult.confirm();
                                break;
                        }
                    }
                };
                promptDialog.show();
                // Returning true tells the web view that this dialog handles the alert.
                return true;
            }
        });
    }

    /**
     * The bridge is added under ConstData.WEB_JS before any load, so page scripts can call it from
     * the first page on.
     */
    protected void initData() {
        webJsAssist = new WebJsAssist(getActivity(), webview);
        webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);

        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
            // With a direct url there is no detail to share, so the share image is hidden.
            if (image_share != null) {
                image_share.setVisibility(View.INVISIBLE);
            }
        } else {
            refreshData();
        }
    }

    private void refreshData() {
        // The state and msg are ignored: detail is replaced by data even when data is null, and a
        // page loads only for non-null data, with data.url passed through Utils.getUrl first.
        HomBiz.getInstance().obtainLink(getActivity(), id, new OnHttpRequestListener<WebBean>() {
            @Override
            public void onResult(int state, String msg, WebBean data) {
                detail = data;
                if (data != null) {
                    webview.loadUrl(Utils.getUrl(data.url));
                }
            }
        });
    }

    private void injectJs() {
    }

    public void onShare() {
        // Only a link fetched by refreshData carries share data; otherwise a tap on share does
        // nothing.
        if (detail != null) {
            shareDialog = new ShareDialog(getActivity(), false, detail.title, detail.summary, detail.shareThumbnail, detail.href);
            shareDialog.filterPlatform = new int[]{6, 7};
            shareDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 6000 is handled whatever the result code, so a cancelled chooser is still
        // answered; other requests reach WebJsAssist only with RESULT_OK.
        if (resultCode == Activity.RESULT_OK || requestCode == 6000) {
            if (requestCode == 6000) {
                if (null == mUploadMessage) {
                    return;
                }
                // A cancelled chooser answers null, so the page can open the next one.
                Uri result = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                // Only data.getData() is read, so the page receives at most one file, wrapped in a
                // one-element array.
                mUploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
                // Cleared so a later result cannot answer the same callback a second time.
                mUploadMessage = null;
            } else {
                if (webJsAssist != null) {
                    webJsAssist.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are only forwarded to WebJsAssist; super is not called here.
        if (webJsAssist != null) {
            webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean back() {
        // Returns false after going back one page in the web view history, and true only when
        // there is no history to go back to.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
            return false;
        }
        return true;
    }

    /**
     * Unregisters the receiver registered in initListener, records a behaviour entry for id, and
     * destroys the web view after super.onDestroy; any exception from destroy is ignored.
     */
    @Override
    public void onDestroy() {
        //解除微信支付结果的监听--取消广播注册
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(payReceiver);
        //更新浏览历史
        BehaviourUtil.collectBehaviour(getActivity(), id, 10, 0L, "", 2, 0, 0, 0);

        super.onDestroy();

        try {
            webview.destroy();
        } catch (Exception e) {
        }
    }
}
