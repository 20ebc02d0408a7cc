package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.ads.widget.webview.WebViewManager;
import com.tencent.klevin.base.config.ConfigManager;

import java.io.File;

/**
 * Process-wide entry of the web ad module: the application context, the module's cache dir and
 * the developer's config it was started with.
 */
public class KlevinCore {

    private Context context;
    private File cacheDir;
    private KlevinConfig config;

    private static final class Holder {
        private static final KlevinCore instance = new KlevinCore();
    }

    public static KlevinCore getInstance() {
        return Holder.instance;
    }

    /**
     * Keeps the application context, uses "klevin" under the app's cache dir, loads the module
     * settings and readies the web view pool they ask for.
     */
    public synchronized void init(Context context, KlevinConfig config) {
        this.context = context.getApplicationContext();
        this.cacheDir = new File(this.context.getCacheDir(), "klevin");
        this.config = config;
        ConfigManager.getInstance().init(this.context);
        WebViewManager.getInstance().init(this.context);
    }

    public Context getContext() {
        return context;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public KlevinConfig getConfig() {
        return config;
    }
}
