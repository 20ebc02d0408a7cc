/*
 * Keeps one pre-built ad WebView ready so the next caller avoids the creation cost. scheduleWarmUp
 * arranges a single build, either as a main-thread idle handler or as a ThreadUtils task delayed
 * by 2000 ms, and the result is stored in pendingWebView. obtainWebView hands that view out,
 * rebinding its MutableContextWrapper to the caller's context, and schedules the next build; if no
 * view is ready, it builds one on the spot. Released views are blanked, detached and destroyed
 * rather than reused. Every built view is tracked by weak reference in webViews so that releaseAll
 * can destroy them after cancelling any queued warm-up.
 */
package com.tencent.klevin.ads.widget.webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class WebViewPool {

    // 简单的webview复用池，用来加速我们自己封装的webview的创建
    private List<WeakReference<AdWebView>> webViews;
    /**
     * The single prewarmed view waiting to be handed out; it is null before the first warm-up has
     * run and after obtainWebView takes it.
     */
    private AdWebView pendingWebView;
    private volatile boolean initialized;
    /**
     * These hold the warm-up currently scheduled, so that only one is queued at a time and
     * releaseAll can cancel it; each entry removes itself once it has built a view.
     */
    private Queue<IdleCreateHandler> idleHandlers;
    private Queue<PoolCreateTask> pendingTasks;

    public WebViewPool() {
        this.webViews = new ArrayList<>();
        this.pendingWebView = null;
        this.initialized = false;
        //预创建
        idleHandlers = new LinkedBlockingQueue<>();
        pendingTasks = new LinkedBlockingQueue<>();
    }

    public synchronized void init(Context applicationContext) {
        ARMLog.d("KLEVINSDK_WebViewPool", "init");
        // Repeat calls are ignored, so only the first init schedules a warm-up.
        if (initialized) {
            return;
        }
        //延时创建
        scheduleWarmUp(applicationContext.getApplicationContext());
        initialized = true;
    }

    private synchronized void createPooledWebView(Context context) {
        // Wrapped so the view's base context can later be swapped to the caller's context in
        // obtainWebView, and back to the application context on release.
        AdWebView webView = createWebView(new MutableContextWrapper(context.getApplicationContext()));
        ARMLog.d("KLEVINSDK_WebViewPool", "createNewWebView: " + webView);
        webViews.add(new WeakReference<>(webView));
        pendingWebView = webView;
        ARMLog.d("KLEVINSDK_WebViewPool", "createNewWebView add webview: " + webView);
    }

    public synchronized AdWebView obtainWebView(Context context) {
        AdWebView webView;
        // The pending view is used only if attachContext can rebind its MutableContextWrapper to
        // the caller's context; otherwise a fresh view is built on the calling thread.
        if(pendingWebView!=null && attachContext(pendingWebView, context)) {
            webView = pendingWebView;
            pendingWebView = null;
            // Taking the pending view triggers the next warm-up, so a view is normally ready for
            // the following call.
            scheduleWarmUp(context.getApplicationContext());
        } else {
            ARMLog.d("KLEVINSDK_WebViewPool", "create new webview on current thread");
            webView = createWebView(new MutableContextWrapper(context.getApplicationContext()));
            attachContext(webView, context);
            webViews.add(new WeakReference<>(webView));
            ARMLog.d("KLEVINSDK_WebViewPool", "createNewWebView: " + webView);
        }
        ARMLog.d("KLEVINSDK_WebViewPool", "getWebView: " + webView);
        return webView;
    }

    private void scheduleWarmUp(Context context) {
        // Schedules nothing while a build is already queued, which caps queued warm-ups at one.
        if(idleHandlers.size() == 0 && pendingTasks.size() == 0) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                IdleCreateHandler idleCreateHandler = new IdleCreateHandler(this, context,Looper.myQueue());
                // On the main looper, the build waits until the message queue is idle; queueIdle
                // returns false, so the handler runs once.
                Looper.myQueue().addIdleHandler(idleCreateHandler);
                idleHandlers.add(idleCreateHandler);
            } else {
                PoolCreateTask createTask = new PoolCreateTask(this, context);
                // Any other thread posts the build through ThreadUtils with a fixed 2000 ms delay.
                ThreadUtils.postDelayed(createTask, 2000L);
                pendingTasks.add(createTask);
            }
        }
    }

    public synchronized void releaseWebView(AdWebView webView, Context context) {
        ARMLog.d("KLEVINSDK_WebViewPool", "releaseWebView: " + webView);
        // The order matters. The view is blanked and removed from its parent, then its wrapper is
        // rebased to the application context so it no longer holds the caller's context, and only
        // then is it destroyed and dropped from webViews.
        resetWebView(webView);
        attachContext(webView, context.getApplicationContext());
        destroyWebView(webView);
    }

    private boolean attachContext(AdWebView webView, Context context) {
        // Returns true only when the view's own context is a MutableContextWrapper, as it is for
        // views built by createWebView here.
        if (webView != null && webView.getView() != null && webView.getView().getContext() != null) {
            Context currentCtx = webView.getView().getContext();
            if (currentCtx instanceof MutableContextWrapper) {
                ((MutableContextWrapper) currentCtx).setBaseContext(context);
                return true;
            }
        }
        return false;
    }

    private AdWebView createWebView(MutableContextWrapper context) {
        AdWebView result = new WebViewCreator(context).createWebView();
        onWebViewCreated(result);
        return result;
    }

    private void onWebViewCreated(AdWebView result) {
    }

    private void destroyWebView(AdWebView webView) {
        // Only the entry identical to webView is destroyed and removed; a view not tracked in
        // webViews is not destroyed here.
        Iterator<WeakReference<AdWebView>> iterator = webViews.iterator();
        while(iterator.hasNext()) {
            WeakReference<AdWebView> webViewWeakReference = iterator.next();
            AdWebView entry = null;
            if(webViewWeakReference != null) {
                entry = webViewWeakReference.get();
            }
            if(entry != null && entry == webView) {
                entry.destroy();
                ARMLog.d("KLEVINSDK_WebViewPool", "releaseWebView: " + entry);
                iterator.remove();
            }
        }
    }

    private void resetWebView(AdWebView webView) {
        if (webView != null) {
            webView.loadUrl("about:blank");
            View view = webView.getView();
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    public synchronized void releaseAll() {
        if (!initialized) {
            return;
        }
        //构造时addIdleHandler,release时要移除
        Iterator<IdleCreateHandler> iterator = idleHandlers.iterator();
        // Each handler is unregistered from the queue it was added to, which is stored on the
        // handler when it is created.
        while(iterator.hasNext()) {
            IdleCreateHandler handler = iterator.next();
            if (handler.messageQueue != null) {
                handler.messageQueue.removeIdleHandler(handler);
            }
            iterator.remove();
        }
        //移除待执行创建task
        Iterator<PoolCreateTask> taskIterator = pendingTasks.iterator();
        while(taskIterator.hasNext()) {
            PoolCreateTask exeTask = taskIterator.next();
            ThreadUtils.remove(exeTask);
            taskIterator.remove();
        }
        // Destroying the views is posted through ThreadUtils and runs outside this method's lock.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (pendingWebView != null) {
                    destroyWebView(pendingWebView);
                    pendingWebView = null;
                }
                Iterator<WeakReference<AdWebView>> iterator = webViews.iterator();
                while(iterator.hasNext()) {
                    WeakReference<AdWebView> webViewWeakReference = iterator.next();
                    AdWebView entry = null;
                    if(webViewWeakReference != null) {
                        entry = webViewWeakReference.get();
                    }
                    // Entries whose view has already been collected are skipped.
                    if(entry != null) {
                        entry.destroy();
                        ARMLog.d("KLEVINSDK_WebViewPool", "releaseWebViews: " + entry);
                        iterator.remove();
                    }
                }
            }
        });
    }

    /**
     * 使用static 不要创建内部类 防止内存泄漏
     */
    private static class IdleCreateHandler implements MessageQueue.IdleHandler {
        /**
         * Weak so that a registered handler does not keep a released pool alive; queueIdle builds
         * nothing once the pool is collected.
         */
        private WeakReference<WebViewPool> poolRef;
        private Context context;
        /**
         * Kept so that releaseAll can remove the handler from the same queue.
         */
        private MessageQueue messageQueue;

        private IdleCreateHandler(WebViewPool pool, Context context, MessageQueue messageQueue) {
            this.poolRef = new WeakReference<>(pool);
            this.context = context;
            this.messageQueue = messageQueue;
        }

        @Override
        public boolean queueIdle() {
            WebViewPool pool = null;
            if (poolRef != null) {
                pool = poolRef.get();
            }
            if(pool != null) {
                pool.createPooledWebView(context);
                pool.removeIdleHandler(this);
            }
            return false;
        }
    }

    private synchronized void removeIdleHandler(IdleCreateHandler handler) {
        if(handler != null && idleHandlers.contains(handler)) {
            idleHandlers.remove(handler);
        }
    }

    /**
     * 使用static 不要创建内部类 防止内存泄漏
     */
    private static class PoolCreateTask implements Runnable {
        /**
         * Weak for the same reason as in IdleCreateHandler; a run after the pool is collected
         * builds nothing.
         */
        private WeakReference<WebViewPool> poolRef;
        private Context context;

        private PoolCreateTask(WebViewPool pool, Context context) {
            this.poolRef = new WeakReference<>(pool);
            this.context = context;
        }

        @Override
        public void run() {
            WebViewPool pool = null;
            if (poolRef != null) {
                pool = poolRef.get();
            }
            if (pool != null) {
                pool.createPooledWebView(context);
                pool.removeTask(this);
            }
        }
    }

    private void removeTask(PoolCreateTask task) {
        if(task!=null && pendingTasks.contains(task)) {
            pendingTasks.remove(task);
        }
    }
}
