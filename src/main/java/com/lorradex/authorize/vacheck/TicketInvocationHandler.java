/*
 * Turns calls on the proxy into calls on the listener by method name: the two ticket results pass
 * their first argument on as a String, while equals, hashCode and toString are answered from the
 * proxy's own identity.
 */
package com.lorradex.authorize.vacheck;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stands behind the proxy of the box module's callback interface: hands its calls on to our
 * ITicketCallbackListener.
 */
public class TicketInvocationHandler implements InvocationHandler {

    private final ITicketCallbackListener listener;

    public TicketInvocationHandler(ITicketCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if ("onGetTicketComplete".equals(name)) {
            // The cast assumes the first argument is a String; any other type throws
            // ClassCastException.
            listener.onGetTicketComplete((String) args[0]);
        } else if ("onFailed".equals(name)) {
            listener.onFailed((String) args[0]);
        } else if ("equals".equals(name)) {
            return proxy == args[0];
        } else if ("hashCode".equals(name)) {
            return System.identityHashCode(proxy);
        } else if ("toString".equals(name)) {
            return "TicketProxy@" + Integer.toHexString(System.identityHashCode(proxy));
        }
        // Any other method name, and both ticket calls, return null, which fits only void methods.
        return null;
    }
}
