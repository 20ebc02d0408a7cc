/*
 * Account login screen that inflates its named layout and sets up no views of its own.
 */
package com.seldenix.component.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.seldenix.component.core.base.BaseLoginFragment;

/**
 * Account login screen.
 */
public class LoginByAccountFragment extends BaseLoginFragment {

    /**
     * Stores the source event under "track_source" in the fragment arguments, which Android keeps
     * when it recreates the fragment.
     */
    public static LoginByAccountFragment getInstance(String event) {
        Bundle bundle = new Bundle();
        bundle.putString("track_source", event);
        LoginByAccountFragment fragment = new LoginByAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLayoutName() {
        return "x_fragment_login_by_account";
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
    }
}
