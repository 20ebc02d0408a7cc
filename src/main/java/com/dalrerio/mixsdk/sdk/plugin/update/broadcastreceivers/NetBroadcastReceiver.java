/*
 * Keeps a static list of network listeners and a single receiver for connectivity broadcasts.
 * addListener registers the receiver with the application on first use, and removeListener
 * unregisters it when the list becomes empty; both hold the class lock. On each broadcast the
 * network state is read once and sent to a copy of the list.
 */
package com.dalrerio.mixsdk.sdk.plugin.update.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrerio.mixsdk.sdk.EagleSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands network changes to the listeners added: 1 wifi, 0 mobile data, -1 no usable network.
 * It is registered with the application while at least one listener is there.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface INetEvent {
        void onNetChange(int netState);
    }

    /**
     * Every access holds the class lock: add and remove are static synchronized, and onReceive
     * copies the list under the same lock.
     */
    private static final List<INetEvent> listeners = new ArrayList<>();
    private static NetBroadcastReceiver receiver;
    /**
     * The context used to register, kept so that unregistering uses the same one.
     */
    private static Context registeredContext;

    public static synchronized void addListener(INetEvent event) {
        // Adding the same listener twice keeps one entry, so it is told only once per change.
        if (!listeners.contains(event)) {
            listeners.add(event);
        }
        // Registered only when no receiver exists; later listeners reuse it.
        if (receiver == null) {
            registeredContext = EagleSDK.getInstance().getApplication();
            receiver = new NetBroadcastReceiver();
            registeredContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void removeListener(INetEvent event) {
        listeners.remove(event);
        // Removing an unknown listener is harmless; the receiver is unregistered only when the
        // last listener leaves, and the fields are reset so a later add registers again.
        if (listeners.isEmpty() && receiver != null) {
            registeredContext.unregisterReceiver(receiver);
            receiver = null;
            registeredContext = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores any other action the receiver might be sent.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int state = getNetState(context);
        List<INetEvent> current;
        // Listeners are called on a copy, outside the lock, so one may add or remove itself during
        // the loop without a ConcurrentModificationException.
        synchronized (NetBroadcastReceiver.class) {
            current = new ArrayList<>(listeners);
        }
        for (INetEvent event : current) {
            event.onNetChange(state);
        }
    }

    private static int getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Other network types, such as ethernet, also give -1.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : -1;
    }
}
