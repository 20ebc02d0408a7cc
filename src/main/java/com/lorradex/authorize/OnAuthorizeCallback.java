package com.lorradex.authorize;

/**
 * Result of an authorize request to the box app: the ticket JSON, an error with its code, or the
 * player's cancel.
 */
public interface OnAuthorizeCallback {

    void onSuccess(String resultJson);

    void onError(int code, String msg);

    void onCancel();
}
