package com.tencent.klevin.base.webview.system;

import android.webkit.WebViewClient;

/**
 * The ad module's base client of the system web view.
 */
public class SystemWebViewClient extends WebViewClient {
}
