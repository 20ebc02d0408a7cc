/*
 * Holds interceptors in a synchronized list and offers the same first-answer-wins lookup for
 * String and Uri URLs. For example, with A, B and C added in that order, if A returns null and B a
 * response, C is never asked and B's response is returned.
 */
package com.tencent.klevin.base.webview.b;

import android.net.Uri;

import com.tencent.klevin.base.webview.WebLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拦截器链，包含了多个拦截器，拦截器链自身也是一个拦截器
 * 对拦截器的拦截逻辑，按照加入先后顺序，逐个尝试，直到完成了拦截，返回结果；
 * 所有的拦截器都没有进行拦截，返回null
 */
public class InterceptorChain implements RequestInterceptor {

    //拦截器集合列表
    private List<RequestInterceptor> interceptors = Collections.synchronizedList(new ArrayList<RequestInterceptor>());

    /**
     * 加入更多的拦截器
     */
    public void addInterceptor(RequestInterceptor interceptor) {
        // Null is ignored, and so is any interceptor already present by equals, so adding the same
        // one twice keeps a single entry in its first position.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public InterceptedResponse intercept(String url) {
        InterceptedResponse response = null;
        //尝试所有的拦截器，直到第一个完成拦截的拦截器
        for (RequestInterceptor interceptor : interceptors.toArray(new RequestInterceptor[0])) {
            if (interceptor == null) {
                continue;
            }
            response = interceptor.intercept(url);
            //包含拦截后的输出数据
            if (response != null) {
                WebLogger.log("KLEVIN_WebView_intercept", "intercept url: " + url);
                break;
            }
        }
        return response;
    }

    @Override
    public InterceptedResponse intercept(Uri url) {
        InterceptedResponse response = null;
        //尝试所有的拦截器，直到第一个完成拦截的拦截器
        for (RequestInterceptor interceptor : interceptors.toArray(new RequestInterceptor[0])) {
            if (interceptor == null) {
                continue;
            }
            response = interceptor.intercept(url);
            //包含拦截后的输出数据
            if (response != null) {
                WebLogger.log("KLEVIN_WebView_intercept", "intercept uri: " + url.toString());
                break;
            }
        }
        return response;
    }

}
