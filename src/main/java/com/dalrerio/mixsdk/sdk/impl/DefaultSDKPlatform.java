/*
 * Connects the game-facing EagleSDK to TestSdkManager through one shared instance. init registers
 * an activity-destroy hook and the login and logout listeners, then starts TestSdkManager; every
 * later result comes back through these listeners as EagleSDK result codes or JSON strings. pay
 * and submitGameData show an ExtendDialog with the request's fields: pay charges only after the
 * dialog confirms, while submitGameData shows its dialog only after a successful submit. The
 * certification listener is kept here so other code can read it back after it is set.
 */
package com.dalrerio.mixsdk.sdk.impl;

import android.util.Log;

import com.dalrerio.mixsdk.sdk.ActivityCallbackAdapter;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.listeners.EagleCertificationInfoListener;
import com.dalrerio.mixsdk.sdk.test.listeners.ISDKListener;
import com.dalrerio.mixsdk.sdk.test.listeners.ISDKLoginListener;
import com.dalrerio.mixsdk.sdk.test.listeners.ISDKLogoutListener;
import com.dalrerio.mixsdk.sdk.test.listeners.ISDKPayListener;
import com.dalrerio.mixsdk.sdk.test.services.TestSdkManager;
import com.dalrerio.mixsdk.sdk.test.widgets.CertificationInfoDialog;
import com.dalrerio.mixsdk.sdk.test.widgets.ExtendDialog;

import org.json.JSONObject;

public class DefaultSDKPlatform {
    /**
     * Created lazily on the first getInstance call and reused for every later call.
     */
    private static DefaultSDKPlatform instance;
    /**
     * Set only by setEagleCertificationInfoListener; null until then.
     */
    private EagleCertificationInfoListener certificationInfoListener;

    private DefaultSDKPlatform() {
    }

    public static DefaultSDKPlatform getInstance() {
        if (instance == null) {
            instance = new DefaultSDKPlatform();
        }
        return instance;
    }

    public void exitSDK() {
        EagleSDK.getInstance().exitDialog();
    }

    public EagleCertificationInfoListener getEagleCertificationInfoListener() {
        return certificationInfoListener;
    }

    /**
     * The activity callback and both account listeners are registered before TestSdkManager.init
     * is called, so they are in place before the init result or any login arrives.
     */
    public void init() {
        // Only onDestroy does any work; resume and pause are left as no-ops.
        EagleSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onDestroy() {
                TestSdkManager.getInstance().onDestroy(EagleSDK.getInstance().getContext());
            }
        });

        TestSdkManager.getInstance().setLoginListener(new ISDKLoginListener() {
            @Override
            public void onFailed(int error) {
                // The integer error becomes the message text, so error 3 is reported as
                // CODE_LOGIN_FAILED with message "3".
                EagleSDK.getInstance().onResult(EagleSDK.CODE_LOGIN_FAILED, "" + error);
            }

            @Override
            public void onSuccess(String userId, String token) {
                // The pair is packed into a JSON string, for example userId "42" gives
                // {"userId":"42","username":...}. If building it throws, the login is reported as
                // CODE_LOGIN_FAILED with the exception message instead.
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", userId);
                    data.put("username", token);
                    EagleSDK.getInstance().onLoginResult(data.toString());
                } catch (Exception e) {
                    EagleSDK.getInstance().onResult(EagleSDK.CODE_LOGIN_FAILED, e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        TestSdkManager.getInstance().setLogoutListener(new ISDKLogoutListener() {
            @Override
            public void onLogout() {
                // Only the logout event is forwarded; onFail reports nothing.
                EagleSDK.getInstance().onLogout();
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onSwitch(String userId, String username) {
                // The new account goes out as the same userId/username JSON as a login. A failure
                // while building it is reported under CODE_LOGIN_FAILED, since there is no
                // separate switch-failure code.
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", userId);
                    data.put("username", username);
                    EagleSDK.getInstance().onSwitchAccount(data.toString());
                } catch (Exception e) {
                    EagleSDK.getInstance().onResult(EagleSDK.CODE_LOGIN_FAILED, e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        // Init outcome maps to CODE_INIT_SUCCESS or CODE_INIT_FAILED with fixed text; the integer
        // error is not passed on.
        TestSdkManager.getInstance().init(EagleSDK.getInstance().getContext(), new ISDKListener() {
            @Override
            public void onSuccess() {
                Log.d("EagleSDK", "default sdk init success");
                EagleSDK.getInstance().onResult(EagleSDK.CODE_INIT_SUCCESS, "init success");
            }

            @Override
            public void onFailed(int error) {
                Log.e("EagleSDK", "default sdk inti failed.");
                EagleSDK.getInstance().onResult(EagleSDK.CODE_INIT_FAILED, "init failed");
            }
        });
    }

    /**
     * Thin delegates: login and account switching need the EagleSDK context, but logout does not.
     */
    public void onLogin() {
        TestSdkManager.getInstance().login(EagleSDK.getInstance().getContext());
    }

    public void onLogout() {
        TestSdkManager.getInstance().logout();
    }

    public void onSwitchLogin() {
        TestSdkManager.getInstance().switchAccount(EagleSDK.getInstance().getContext());
    }

    /**
     * Builds a readable summary of the order, shows it in a confirmation dialog on the main
     * thread, and starts TestSdkManager.pay only from the dialog's onResult callback.
     */
    public void pay(final PayParams data) {
        // Final so the nested anonymous classes can capture it; each PayParams field gets its own
        // line with an English and a Chinese label.
        final String msg = "gameName(游戏名):" + data.getGameName()
                + "\n productId(商品ID):" + data.getProductId()
                + "\n productName(商品名称):" + data.getProductName()
                + "\n productDesc(商品描述):" + data.getProductDesc()
                + "\n price(金额):" + data.getPrice()
                + "\n ratio(兑换比率):" + data.getRatio()
                + "\n buyNum(购买数量):" + data.getBuyNum()
                + "\n coinNum(当前玩家拥有的金币数量):" + data.getCoinNum()
                + "\n serverId(服务器ID):" + data.getServerId()
                + "\n serverName(服务器名称):" + data.getServerName()
                + "\n roleId(角色ID):" + data.getRoleId()
                + "\n roleName(角色名称):" + data.getRoleName()
                + "\n roleLevel(角色等级):" + data.getRoleLevel()
                + "\n payNotifyUrl(支付回调地址):" + data.getPayNotifyUrl()
                + "\n vip(VIP等级):" + data.getVip()
                + "\n orderID(订单号):" + data.getOrderID()
                + "\n extension(扩展参数):" + data.getExtension();
        // The dialog is UI, so its creation is posted to the main thread whatever thread pay was
        // called on.
        EagleSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ExtendDialog.createDialog(EagleSDK.getInstance().getContext(), msg, new ExtendDialog.ExtendDialogListener() {
                    @Override
                    public void onResult() {
                        // The order id and the integer error are dropped; callers get only
                        // CODE_PAY_SUCCESS or CODE_PAY_FAILED with fixed text.
                        TestSdkManager.getInstance().pay(EagleSDK.getInstance().getContext(), data, new ISDKPayListener() {
                            @Override
                            public void onSuccess(String orderId) {
                                EagleSDK.getInstance().onResult(EagleSDK.CODE_PAY_SUCCESS, "pay success");
                            }

                            @Override
                            public void onFailed(int error) {
                                EagleSDK.getInstance().onResult(EagleSDK.CODE_PAY_FAILED, "pay failed.");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Stores the listener, then closes any certification dialog already open before showing a new
     * one that is given the same listener.
     */
    public void setEagleCertificationInfoListener(EagleCertificationInfoListener listener) {
        this.certificationInfoListener = listener;
        CertificationInfoDialog.dismissDialog();
        CertificationInfoDialog.showDialog(EagleSDK.getInstance().getContext(), listener);
    }

    public void showAccountCenter() {
        TestSdkManager.getInstance().showAccountCenter();
    }

    /**
     * Submits role data and, on success, echoes every field back in a dialog on the main thread;
     * onFailed does nothing.
     */
    public void submitGameData(final UserExtraData data) {
        TestSdkManager.getInstance().submitGameData(EagleSDK.getInstance().getContext(), data, new ISDKListener() {
            @Override
            public void onSuccess() {
                EagleSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Labels mark each field as required (必传) or optional (选传).
                        String msg = "你的提交数据为:dataType(上报类型)(必传):" + data.getDataType()
                                + "\n roleID(角色ID)(必传):" + data.getRoleID()
                                + "\n roleName(角色名称)(必传):" + data.getRoleName()
                                + "\n roleLevel(角色等级)(必传):" + data.getRoleLevel()
                                + "\n serverID(服务器ID)(必传):" + data.getServerID()
                                + "\n serverName(服务名称)(必传):" + data.getServerName()
                                + "\n moneyNum(角色金币数)(必传):" + data.getMoneyNum()
                                + "\n roleCreateTime(角色创建时间)(必传):" + data.getRoleCreateTime()
                                + "\n roleLevelUpTime(角色等级升级时间)(必传):" + data.getRoleLevelUpTime()
                                + "\n vip(VIP等级)(必传):" + data.getVip()
                                + "\n roleGender(性别)(必传):" + data.getRoleGender()
                                + "\n professionID(职业ID)(选传):" + data.getProfessionID()
                                + "\n professionName(职业名称)(选传):" + data.getProfessionName()
                                + "\n power(战力)(选传):" + data.getPower()
                                + "\n partyID(工会ID)(选传):" + data.getPartyID()
                                + "\n partyName(工会名称)v:" + data.getPartyName()
                                + "\n partyMasterID(工会会长ID)(选传):" + data.getPartyMasterID()
                                + "\n partyMasterName(工会会长名称)(选传):" + data.getPartyMasterName();
                        // A null listener means the dialog has no follow-up action.
                        ExtendDialog.createDialog(EagleSDK.getInstance().getContext(), msg, null);
                    }
                });

            }

            @Override
            public void onFailed(int error) {

            }
        });

    }
}
