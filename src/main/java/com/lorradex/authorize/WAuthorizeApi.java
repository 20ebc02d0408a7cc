/*
 * Runs an authorization flow for a game. It first asks an in-process ticket provider for a ticket.
 * Only when that provider's classes cannot be reached does it launch the target app by a deep link
 * and wait for a broadcast carrying the result. One shared instance holds the context, game id,
 * target package and callback set by doAuthorize, and both paths report through that callback.
 * doAuthorize must run first, since isInit gates doGetGameAuthorizeTicket, and onDestroy
 * unregisters the receiver that the fallback path registers.
 */
package com.lorradex.authorize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.lorradex.authorize.vacheck.ITicketCallbackListener;
import com.lorradex.authorize.vacheck.VaModelGetTicketApiCore;

public class WAuthorizeApi {

    private Context mContext;
    private SignBroadcastReceiver mSignReceiver;
    /**
     * isRegisterReceiver stops the receiver from being registered twice across repeated fallbacks;
     * isInit becomes true once doAuthorize has stored its state.
     */
    private boolean isRegisterReceiver, isInit;
    private OnAuthorizeCallback mCallback;
    private String mGameId;
    private String mTargetPackageName;

    private static WAuthorizeApi mInstance;
    /**
     * Creates the shared instance lazily under the class lock; every later call returns the same
     * object, so the state stored by the last doAuthorize is seen by all callers.
     */
    public static WAuthorizeApi getInstance(){
        if(mInstance == null){
            synchronized (WAuthorizeApi.class){
                if(mInstance == null){
                    mInstance = new WAuthorizeApi();
                }
            }
        }
        return mInstance;
    }

    private final VaModelGetTicketApiCore vaModelTicketApiCore;

    private WAuthorizeApi() {
        vaModelTicketApiCore = new VaModelGetTicketApiCore();
    }

    public void doAuthorize(Context context, String gameId, final String targetPackageName, OnAuthorizeCallback callback){
        // Keeps the application context, so the stored reference and the receiver registration do
        // not hold on to the caller's activity.
        mContext = context.getApplicationContext();
        mGameId = gameId;
        mTargetPackageName = targetPackageName;
        // Each call replaces the stored callback, so pending ticket results and broadcasts report
        // to the most recent caller only.
        mCallback = callback;
        isInit = true;
        doGetGameAuthorizeTicket(gameId, new ITicketCallbackListener() {

            @Override
            public void onGetTicketComplete(String result) {
                mCallback.onSuccess(result);
            }

            @Override
            public void onFailed(String error) {
                // Provider and broadcast failures use -3 and a missing target app uses -2; the
                // login presenter opens a browser only on -2.
                mCallback.onError(-3, error);
            }

            @Override
            public void onClassLoadError() {
                // Reached when the reflective lookup of the provider fails; the installed check
                // then chooses between opening the target app and reporting -2.
                try {
                    if(SystemUtil.isInstalledPackage(mContext, mTargetPackageName)){
                        doOpenAppAuthSign();
                    }else {
                        mCallback.onError(-2, "请先安装应用");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mCallback.onError(-3, e.getMessage());
                }
            }
        });

    }

    public void doGetGameAuthorizeTicket(String gameId, ITicketCallbackListener callbackListener){
        if(isInit){
            vaModelTicketApiCore.doGetGameAuthorizeTicket(gameId, callbackListener);
        }
    }


    private void doOpenAppAuthSign(){

        if (!isRegisterReceiver){
            mSignReceiver = new SignBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            // The action is built from the target package: a target "a.b" is heard on
            // "a.b.auth.sign".
            filter.addAction(mTargetPackageName + ".auth.sign");
            // Only a sender holding the app's signature permission (the box app) is heard.
            String permission = mContext.getPackageName() + ".permission.AUTH_SIGN";
            // From Android 13, a receiver registered at runtime must say whether it is exported;
            // it is exported here so the other app's broadcast can reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mSignReceiver, filter, permission, null, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mSignReceiver, filter, permission, null);
            }
            isRegisterReceiver = true;
        }

        // For target "a.b", own package "c.d" and game "7", the URI has host "a.b", path "/sign"
        // and query "user_package_name=c.d&gameId=7".
        Uri.Builder uriBuilder = Uri.parse("xybox://" + mTargetPackageName).buildUpon();
        uriBuilder.appendPath("sign").appendQueryParameter("user_package_name", mContext.getPackageName())
                .appendQueryParameter("gameId", mGameId);

        Intent intent = new Intent();
        intent.setData(uriBuilder.build());
        // NEW_TASK is required because an application context, not an activity, starts the
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    private class SignBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(mCallback != null){
                // A broadcast without "code" reads as 0, which falls into the error branch and
                // reports -3.
                int code = intent.getIntExtra("code", 0);
                if(code == 1){
                    mCallback.onSuccess(intent.getStringExtra("ticketJson"));
                }else if (code == 2){
                    mCallback.onCancel();
                }else{
                    mCallback.onError(-3, intent.getStringExtra("errorMessage"));
                }
            }
        }
    }


    public void onDestroy(){
        try {
            // Only unregisters a receiver that exists; clearing the flag lets a later fallback
            // register a fresh one.
            if(mContext != null && mSignReceiver != null){
                mContext.unregisterReceiver(mSignReceiver);
                mSignReceiver = null;
                isRegisterReceiver = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
