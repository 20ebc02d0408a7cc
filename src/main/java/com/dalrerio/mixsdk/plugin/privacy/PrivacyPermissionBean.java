/*
 * Data for one permission row: a display name, a description and a drawable resource name for the
 * icon, plus choose, key and must flags. Each setter returns the bean so calls can be chained.
 */
package com.dalrerio.mixsdk.plugin.privacy;

/**
 * @describe 权限列表项
 */

public class PrivacyPermissionBean {

    private String name;
    private String description;
    private String icon;
    private boolean mChoose;
    private String mKey;//keyName
    private boolean must;

    public String getDescription() {
        return description;
    }

    public PrivacyPermissionBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Holds a drawable resource name, not an ID; PrivacyAdapter resolves it with
     * ResourceUtils.getDrawableIdByName.
     */
    public PrivacyPermissionBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public boolean isChoose() {
        return mChoose;
    }

    public PrivacyPermissionBean setChoose(boolean choose) {
        mChoose = choose;
        return this;
    }

    public String getKey() {
        return mKey;
    }

    public PrivacyPermissionBean setKey(String key) {
        mKey = key;
        return this;
    }

    public boolean isMust() {
        return must;
    }

    public PrivacyPermissionBean setMust(boolean must) {
        this.must = must;
        return this;
    }

    public String getName() {
        return name;
    }

    public PrivacyPermissionBean setName(String name) {
        this.name = name;
        return this;
    }
}
