/*
 * Drives authorize login. It starts the WAuthorizeApi flow with the box package and game id from
 * SDKConfig, checks the returned JSON, caches its optional ext object, and exchanges the ticket
 * for a game login through UserNetwork. Results go back to the view: login success or failure, a
 * toast on cancel, and on any error the loading state closes, with a browser opened only for code
 * -2.
 */
package com.seldenix.component.mvp.presenter.login;

import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.sdk.common.config.SDKConfig;
import com.gamesdk.sdk.common.sdk.GameSDKListener;
import com.gamesdk.sdk.common.utils.LogUtil;
import com.gamesdk.sdk.user.network.UserNetwork;
import com.lorradex.authorize.OnAuthorizeCallback;
import com.lorradex.authorize.WAuthorizeApi;
import com.seldenix.component.core.api.SDKEventPost;
import com.seldenix.component.mvp.view.AuthorizeLoginView;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeLoginPresenter {

    private final AuthorizeLoginView mView;

    public AuthorizeLoginPresenter(AuthorizeLoginView view) {
        this.mView = view;
    }

    public void doAuthorizeLogin(Context context){
        final String targetPackageName = SDKConfig.getBoxPackageName();

        WAuthorizeApi.getInstance().doAuthorize(context, SDKConfig.getBoxGameId(), targetPackageName, new OnAuthorizeCallback() {
            @Override
            public void onSuccess(String resultJson) {
                LogUtil.e(resultJson);
                // Local codes are -100 for an empty result, -101 for a missing "ticket" key and
                // -102 for unparseable JSON; they call this callback's own onError, so the loading
                // view closes too.
                if (TextUtils.isEmpty(resultJson)){
                    onError(-100 ,"no resultJson in authorize login");
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        if(!jsonObject.has("ticket")){
                            onError(-101 ,"no ticket in authorize login");
                        }else {
                            // For {"ticket":"t1","ext":{"k":1}}, the cache receives
                            // {"k":1,"boxAppPackage":<target package>} and login proceeds with
                            // "t1".
                            String ticket = jsonObject.getString("ticket");
                            JSONObject ext = jsonObject.optJSONObject("ext");
                            if(ext != null){//保存box平台信息缓存
                                ext.put("boxAppPackage", targetPackageName);
                                SDKConfig.saveBoxCacheExt(ext.toString());
                            }
                            doTicketLogin(ticket);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(-102, "bad resultJson in authorize login");
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(msg);
                mView.closeLoadingDialog();
                // WAuthorizeApi sends -2 when the target app is not installed.
                if(code == -2){
                    mView.openBrowser();
                }
            }

            @Override
            public void onCancel() {
                LogUtil.e("onCancel");
                mView.showToastMessage(false, "已取消授权");
                mView.closeLoadingDialog();
            }
        });

    }

    /**
     * 通过ticket登录游戏
     * @param ticket 票据信息
     */
    public void doTicketLogin(String ticket){
        // An empty ticket is only logged; no view method is called, so the loading view stays as
        // it is.
        if(TextUtils.isEmpty(ticket)){
            LogUtil.e("ticket 不能为空");
        }else{
            // 15 is the same login type that is passed to the view callbacks below.
            SDKEventPost.postTrack(8194, 15);

            UserNetwork.getInstance().ticketLogin(ticket, new GameSDKListener() {
                @Override
                public void onSuc(com.alibaba.fastjson.JSONObject jsonObject, String msg) {
                    //登录成功
                    mView.onLoginSuccess(15, msg);
                }

                @Override
                public void onFail(String msg, int code) {
                    //登录失败，关闭dialog，提示错误
                    mView.closeLoadingDialog();
                    mView.onLoginFailed(15, code, msg);
                }
            });
        }
    }
}
