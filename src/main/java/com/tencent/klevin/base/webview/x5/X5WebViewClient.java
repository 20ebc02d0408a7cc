package com.tencent.klevin.base.webview.x5;

import com.tencent.smtt.sdk.WebViewClient;

/**
 * The ad module's base client of the X5 web view.
 */
public class X5WebViewClient extends WebViewClient {
}
