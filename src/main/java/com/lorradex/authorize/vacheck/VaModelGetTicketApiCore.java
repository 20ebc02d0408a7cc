/*
 * Looks up a ticket manager class and its callback interface by name at runtime. It wraps the
 * local listener in a dynamic proxy that implements that foreign interface, then invokes the
 * manager's doGetGameAuthorizeTicket with the proxy. Any failure in lookup or invocation is
 * reported as onClassLoadError, and a null listener makes the call do nothing.
 */
package com.lorradex.authorize.vacheck;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 获取Ticket动态代理核心类
 *
 */
public class VaModelGetTicketApiCore {

    public void doGetGameAuthorizeTicket(String gameId, final ITicketCallbackListener callbackListener) {
        if (callbackListener != null) {
            try {
                Class<?> initApiClazz = Class.forName("com.evkbox.appcenter.core.manager.evkapi.EvkConnectionApiManager");
                Class<?> callbackClazz = Class.forName("com.evkbox.appcenter.core.manager.evkapi.ITicketCallbackListener");

                Method getInstanceM = initApiClazz.getMethod("getInstance");
                Method ticketM = initApiClazz.getMethod("doGetGameAuthorizeTicket", String.class, callbackClazz);

                // getInstance is static, so it is invoked with a null receiver.
                Object instance = getInstanceM.invoke(null);
                //进行代理
                TicketInvocationHandler invocationHandler = new TicketInvocationHandler(callbackListener);
                // The proxy is needed because the foreign method accepts only its own callback
                // type; every call made on the proxy goes to the handler built from the local
                // listener.
                Object proxyCallback = Proxy.newProxyInstance(VaModelGetTicketApiCore.class.getClassLoader(), new Class[] {callbackClazz}, invocationHandler);

                ticketM.invoke(instance, gameId, proxyCallback);
            } catch (Exception e) {
                Log.e("YBReflect", "未找到玩呗相关模块");
                e.printStackTrace();
                callbackListener.onClassLoadError();
            }
        }
    }

}
