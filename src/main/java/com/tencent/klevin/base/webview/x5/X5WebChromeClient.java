package com.tencent.klevin.base.webview.x5;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The ad module's base chrome client of the X5 web view.
 */
public class X5WebChromeClient extends WebChromeClient {
}
