/*
 * Stand-in for the Cocos2d-x JavaScript bridge: no script engine runs here, so evalString keeps
 * and logs each script it is given.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> SCRIPTS = new ArrayList<>();

    public static synchronized int evalString(String script) {
        Log.i("Cocos2dxJSBridge", "evalString: " + script);
        SCRIPTS.add(script);
        return 1;
    }

    /**
     * The scripts given so far, oldest first.
     */
    public static synchronized List<String> getScripts() {
        return new ArrayList<>(SCRIPTS);
    }
}
