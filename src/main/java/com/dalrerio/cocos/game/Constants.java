/*
 * String constants. TAG labels EagleManager's Android log lines, and the APP_AD_ values name the
 * events in the callbackJs strings that EagleManager builds for the game script.
 */
package com.dalrerio.cocos.game;

public class Constants {
    /**
     * Also used when the default JS observer logs a message because no real observer is
     * registered.
     */
    public static final String TAG = "EagleManager";

    public static final String APP_AD_VEDIO_SKIP = "APP_AD_VEDIO_SKIP";
    public static final String APP_AD_VEDIO_CLOSE = "APP_AD_VEDIO_CLOSE";
    public static final String APP_AD_VEDIO_PLAY_FINISH = "APP_AD_VEDIO_PLAY_FINISH";
    public static final String APP_AD_VEDIO_REWARD_DID_SUCCESS = "APP_AD_VEDIO_REWARD_DID_SUCCESS";
    public static final String APP_AD_VEDIO_ERROR = "APP_AD_VEDIO_ERROR";
    public static final String APP_AD_VEDIO_ON_SHOW = "APP_AD_VEDIO_ON_SHOW";
    public static final String APP_AD_VEDIO_LOAD_SUCCESS = "APP_AD_VEDIO_LOAD_SUCCESS";

    /**
     * The value is not the constant name. The script receives APP_AD_VEDIO_Init_SUCCESS, which
     * notifyInitResult sends.
     */
    public static final String APP_AD_INT_SUC = "APP_AD_VEDIO_Init_SUCCESS";
}
