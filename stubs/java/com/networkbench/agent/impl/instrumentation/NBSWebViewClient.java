// Stand-in for the Tingyun APM agent (not served by any registry): its instrumented WebViewClient,
// here the plain android.webkit.WebViewClient.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
