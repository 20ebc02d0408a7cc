package com.tencent.klevin.base.webview.system;

import android.webkit.WebChromeClient;

/**
 * The ad module's base chrome client of the system web view.
 */
public class SystemWebChromeClient extends WebChromeClient {
}
