package com.seldenix.component.core.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.doraemon.util.ResourceUtils;
import com.gamesdk.sdk.common.callback.SDKCallBackUtil;

/**
 * A login screen: its layout and views are found by name; it ends the login by handing the result
 * on and closing its host.
 */
public abstract class BaseLoginFragment extends Fragment {

    private View mRootView;

    protected abstract String getLayoutName();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(ResourceUtils.getLayoutIdByName(getLayoutName()), container, false);
        initView(mRootView, savedInstanceState);
        return mRootView;
    }

    protected <T extends View> T getViewByName(String name) {
        return mRootView.findViewById(ResourceUtils.getIdByName(name));
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /** Replaces this screen by the given one in the same container. */
    protected void startWithPop(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(getId(), fragment).commit();
    }

    protected void doAfterLoginSuc(int loginType, String stringJson) {
        SDKCallBackUtil.onLoginSuccess(loginType, stringJson);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
