package com.lorradex.authorize.vacheck;

/**
 * Ticket result of the box module; onClassLoadError when the module is not in the app.
 */
public interface ITicketCallbackListener {

    void onGetTicketComplete(String result);

    void onFailed(String error);

    void onClassLoadError();
}
