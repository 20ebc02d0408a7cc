/*
 * Shows the authorize-login screen. It has a button that starts the presenter's flow, a button
 * that replaces this screen with account login, and a loading area that hides both buttons while a
 * request runs. As the presenter's view, it turns success into a brief confirmation before
 * finishing login, failure into the SDK failure callback, and a missing target app into opening a
 * configured web page. Destroying it unregisters the shared authorize receiver.
 */
package com.seldenix.component.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doraemon.util.SizeUtils;
import com.gamesdk.sdk.common.callback.SDKCallBackUtil;
import com.gamesdk.sdk.common.config.SDKConfig;
import com.gamesdk.sdk.common.utils.LogUtil;
import com.lorradex.authorize.WAuthorizeApi;
import com.seldenix.component.core.base.BaseLoginFragment;
import com.seldenix.component.mvp.presenter.login.AuthorizeLoginPresenter;
import com.seldenix.component.mvp.view.AuthorizeLoginView;
import com.seldenix.component.utils.ResourceUtil;
import com.seldenix.doraemon.utils.ImageUtil;
import com.seldenix.doraemon.utils.UiCalculateUtil;

/**
 * @Description: 认证登录
 */
public class AuthorizeLoginFragment extends BaseLoginFragment implements AuthorizeLoginView {

    private LinearLayout llContains;
    private AuthorizeLoginPresenter presenter;
    private TextView btnAuthorLogin;
    private View btnOtherLogin, llLoadingView,progressBar,ivLoginTips;
    private TextView tvLoginTips;

    /**
     * The event string is stored in the arguments under "track_source".
     */
    public static AuthorizeLoginFragment getInstance(String event){
        Bundle bundle = new Bundle();
        bundle.putString("track_source", event);
        AuthorizeLoginFragment fragment = new AuthorizeLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLayoutName() {
        return "x_fragment_authorize_login";
    }

    @Override
    protected void initView(View view,Bundle savedInstanceState) {
        llContains = getViewByName("ll_contains");
        btnAuthorLogin = getViewByName("btn_author_login");
        btnOtherLogin = getViewByName("btn_other_login");
        llLoadingView = getViewByName("ll_loading_views");
        progressBar = getViewByName("progressBar_authorize");
        ivLoginTips = getViewByName("iv_authorize_suc");
        tvLoginTips = getViewByName("tv_authorize_tips");

        btnOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWithPop(LoginByAccountFragment.getInstance("main"));
            }
        });

        btnAuthorLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAuthorizeLogin();
            }
        });

        autoInflaterUI();

        presenter = new AuthorizeLoginPresenter(this);

        // An empty config value falls back to a built-in name, which fills the button's format
        // string from resources.
        String box_name = SDKConfig.getGameConfig("box_name");
        if(TextUtils.isEmpty(box_name)){
            box_name = "玩呗";
        }

        btnAuthorLogin.setText(ResourceUtil.getStringContainFormat("xf_box_authorize", box_name));
    }

    /**
     * The loading area appears at once, and the presenter starts 300 ms later only if the fragment
     * still has an activity to pass.
     */
    private void doAuthorizeLogin(){
        doShowLoadingDialog();
        //延迟300毫秒再跳转到玩呗
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    presenter.doAuthorizeLogin(getActivity());
                }
            }
        }, 300);
    }


    private void autoInflaterUI() {
        //自适应宽度
        int expectedWidth = UiCalculateUtil.calculateTheLayoutWidth(getActivity(), 0.45f, 0.85f);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(expectedWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        llContains.setLayoutParams(rlp);

        ImageView ivBg = getViewByName("iv_author_bg");
        Drawable drawable = ResourceUtil.getDrawable("ic_bg_authorize");
        // The cast expects the resource to be a bitmap drawable; any other drawable type throws
        // ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ivBg.setImageBitmap(ImageUtil.roundBottomBitmapByShader(
                bitmap, bitmap.getWidth(), SizeUtils.dp2px(60),SizeUtils.dp2px(10)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that the WAuthorizeApi fallback may have registered; it does
        // nothing when none exists.
        WAuthorizeApi.getInstance().onDestroy();
    }

    @Override
    public void onLoginSuccess(final int loginType, final String stringJson) {
        // The spinner is swapped for a success icon and text, and doAfterLoginSuc runs 800 ms
        // later so the message can be seen.
        progressBar.setVisibility(View.GONE);
        ivLoginTips.setVisibility(View.VISIBLE);
        tvLoginTips.setText("登录成功");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //登录成功后的一系列动作
                doAfterLoginSuc(loginType, stringJson);
            }
        }, 800);

    }

    @Override
    public void onLoginFailed(int loginType, int errorCode, String errorMsg) {
        // The presenter closes the loading area before calling this, so only the SDK failure
        // callback and its tracking remain.
        SDKCallBackUtil.onLoginFailWithCallTrack(loginType, errorCode, errorMsg);
    }

    @Override
    public void showToastMessage(boolean isFromRes, String msg) {
        showToast(msg);
    }

    @Override
    public void doShowLoadingDialog() {
        // INVISIBLE keeps the buttons' space, so the layout does not shift; closeLoadingDialog
        // reverses each change and removes the loading area with GONE.
        llLoadingView.setVisibility(View.VISIBLE);
        btnAuthorLogin.setVisibility(View.INVISIBLE);
        btnOtherLogin.setVisibility(View.INVISIBLE);
    }

    @Override
    public void closeLoadingDialog() {
        llLoadingView.setVisibility(View.GONE);
        btnAuthorLogin.setVisibility(View.VISIBLE);
        btnOtherLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void openBrowser() {
        // The page address comes from game config; when it is empty, the failure is only logged
        // and nothing opens.
        String host = SDKConfig.getGameConfig("box_host");
        if(TextUtils.isEmpty(host)){
            LogUtil.e("no box host config");
        }else{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(host));
            startActivity(intent);
        }
    }
}
