/*
 * Holds two strings, a left and a right value, that are set only through the constructor and read
 * back through getters.
 */
package com.dalrerio.mixsdk.sdk.impl.activities.bean;

public class PayInfoBean {

    private String leftInfo;

    private String rightInfo;

    public PayInfoBean(String leftInfo, String rightInfo) {
        this.leftInfo = leftInfo;
        this.rightInfo = rightInfo;
    }

    public String getLeftInfo() {
        return leftInfo;
    }

    public String getRightInfo() {
        return rightInfo;
    }
}
