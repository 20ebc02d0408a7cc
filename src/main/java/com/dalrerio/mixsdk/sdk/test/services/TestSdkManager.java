/*
 * A single shared instance simulates the channel's account and payment calls. init must come first
 * for login to succeed, login and switchAccount share one stored test account, and logout and the
 * account centre read the loggedIn flag they set. Every result goes through post, so a listener
 * runs on a later main-loop turn after the method has returned, even when called from the main
 * thread.
 */
package com.dalrerio.mixsdk.sdk.test.services;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.test.listeners.ISDKListener;
import com.dalrerio.mixsdk.sdk.test.listeners.ISDKLoginListener;
import com.dalrerio.mixsdk.sdk.test.listeners.ISDKLogoutListener;
import com.dalrerio.mixsdk.sdk.test.listeners.ISDKPayListener;
import com.dalrerio.mixsdk.sdk.test.widgets.ExtendDialog;
import com.doraemon.util.SPUtils;

import java.util.UUID;

/**
 * The default channel's simulated account and payment service. The test account is kept in a
 * local store across starts; payments answer unpaid unless a test has called setPaySuccess(true).
 * Like a remote service, every answer comes later, posted to the main thread.
 */
public class TestSdkManager {
    /**
     * Error codes handed to onFailed: not initialised, bad game data, payment not made.
     */
    public static final int ERROR_NOT_INIT = 1;
    public static final int ERROR_PARAMS = 2;
    public static final int ERROR_UNPAID = 3;

    /**
     * Name of the SharedPreferences store that keeps the test account's userId, username and
     * token.
     */
    private static final String STORE = "eagle_test_account";
    private static final TestSdkManager INSTANCE = new TestSdkManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ISDKLoginListener loginListener;
    private ISDKLogoutListener logoutListener;
    private Context context;
    /**
     * Set only by init and never cleared, so one init serves every later login.
     */
    private boolean inited;
    private boolean loggedIn;
    /**
     * False by default, so pay answers ERROR_UNPAID until a test turns it on.
     */
    private boolean paySuccess;
    private Dialog accountCenter;

    public static TestSdkManager getInstance() {
        return INSTANCE;
    }

    public void setLoginListener(ISDKLoginListener listener) {
        this.loginListener = listener;
    }

    public void setLogoutListener(ISDKLogoutListener listener) {
        this.logoutListener = listener;
    }

    /**
     * For tests only: whether the simulated payment succeeds.
     */
    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public void init(Context context, final ISDKListener listener) {
        this.context = context;
        inited = true;
        loggedIn = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    /**
     * Logs the local test account in, making it on first use.
     */
    public void login(Context context) {
        this.context = context;
        // Without init the login fails with ERROR_NOT_INIT and loggedIn stays as it was.
        if (!inited) {
            post(new Runnable() {
                @Override
                public void run() {
                    loginListener.onFailed(ERROR_NOT_INIT);
                }
            });
            return;
        }
        final SPUtils account = account();
        loggedIn = true;
        post(new Runnable() {
            @Override
            public void run() {
                loginListener.onSuccess(account.getString("userId", ""), account.getString("token", ""));
            }
        });
    }

    public void logout() {
        // Read before clearing so the posted callback reports the state at call time; a second
        // logout in a row gets onFail.
        final boolean wasLoggedIn = loggedIn;
        loggedIn = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (wasLoggedIn) {
                    logoutListener.onLogout();
                } else {
                    logoutListener.onFail();
                }
            }
        });
    }

    /**
     * Replaces the local test account with a new one and logs it in.
     */
    public void switchAccount(Context context) {
        this.context = context;
        // switchAccount does not check init; it overwrites the stored account, so later logins
        // return the new one.
        final SPUtils account = newAccount();
        loggedIn = true;
        post(new Runnable() {
            @Override
            public void run() {
                logoutListener.onSwitch(account.getString("userId", ""), account.getString("username", ""));
            }
        });
    }

    public void showAccountCenter() {
        String text;
        // When logged in, account() makes an account if the store has none, so the text shows a
        // stored userId.
        if (loggedIn) {
            SPUtils account = account();
            text = "个人中心(测试账号)\n userId: " + account.getString("userId", "")
                    + "\n username: " + account.getString("username", "");
        } else {
            text = "个人中心(测试账号)\n 未登录";
        }
        // The dialog shows at once with no listener, so its button only closes it; keeping the
        // reference lets onDestroy close it.
        accountCenter = ExtendDialog.createDialog(context, text, null);
    }

    /**
     * Accepts the game data only with its required fields.
     */
    public void submitGameData(Context context, UserExtraData data, final ISDKListener listener) {
        // Accepted only when data is present, dataType is above 0 and all seven strings are
        // non-empty; for example, dataType 0 or an empty vip answers ERROR_PARAMS.
        final boolean accepted = data != null && data.getDataType() > 0
                && !TextUtils.isEmpty(data.getRoleID()) && !TextUtils.isEmpty(data.getRoleName())
                && !TextUtils.isEmpty(data.getRoleLevel()) && !TextUtils.isEmpty(data.getServerID())
                && !TextUtils.isEmpty(data.getServerName()) && !TextUtils.isEmpty(data.getVip())
                && !TextUtils.isEmpty(data.getRoleGender());
        post(new Runnable() {
            @Override
            public void run() {
                if (accepted) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(ERROR_PARAMS);
                }
            }
        });
    }

    public void pay(Context context, final PayParams params, final ISDKPayListener listener) {
        // Read now, not when the callback runs, so setPaySuccess after pay does not change this
        // answer.
        final boolean paid = paySuccess;
        post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onSuccess(params.getOrderID());
                } else {
                    listener.onFailed(ERROR_UNPAID);
                }
            }
        });
    }

    /**
     * Closes the account centre when it shows.
     */
    public void onDestroy(Context context) {
        if (accountCenter != null && accountCenter.isShowing()) {
            accountCenter.dismiss();
        }
        accountCenter = null;
    }

    private SPUtils account() {
        SPUtils account = SPUtils.getInstance(STORE);
        // An empty stored userId means no account yet, so the first call creates one and later
        // calls reuse it.
        return TextUtils.isEmpty(account.getString("userId", "")) ? newAccount() : account;
    }

    private SPUtils newAccount() {
        SPUtils account = SPUtils.getInstance(STORE);
        // A UUID without dashes is 32 hex characters: characters 0-9 form the userId, 10-15 the
        // username and all 32 the token, e.g. 0123456789abcdef... gives test_0123456789 and
        // tester_abcdef.
        String id = UUID.randomUUID().toString().replace("-", "");
        account.put("userId", "test_" + id.substring(0, 10));
        account.put("username", "tester_" + id.substring(10, 16));
        account.put("token", id);
        return account;
    }

    /**
     * The handler is bound to the main looper, so callbacks run there whichever thread made the
     * call.
     */
    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
