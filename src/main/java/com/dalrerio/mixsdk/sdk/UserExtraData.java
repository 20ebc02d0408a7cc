/*
 * Mutable holder for the role snapshot the game submits through EagleUserAdapter.submitExtraData:
 * role identity and level, server, currency, timestamps, VIP, gender, profession, power and party.
 * Each getter returns what its setter stored with no validation, so text defaults to null and
 * numbers to 0.
 */
package com.dalrerio.mixsdk.sdk;

/**
 * The game's role data, submitted through the user plugin.
 */
public class UserExtraData {
    /**
     * Any int is stored; what each value means is up to the sender and the user plugin, as no
     * constants are defined here.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    /**
     * moneyNum is an int while power is text, so only moneyNum is bounded by the int range.
     */
    private int moneyNum;
    /**
     * Both times are longs whose unit is not fixed here, and each stays 0 until set, which a
     * plugin cannot tell apart from a real 0.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    /**
     * vip is text here as in PayParams, so both holders pass VIP values through as given.
     */
    private String vip;
    private String roleGender;
    private String professionID;
    private String professionName;
    /**
     * Kept as a string, so any formatting the game uses passes through unchanged.
     */
    private String power;
    /**
     * The party fields are independent strings; a role with no party leaves all four null.
     */
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public String getProfessionID() {
        return professionID;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPartyID() {
        return partyID;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyMasterID() {
        return partyMasterID;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public String getPartyMasterName() {
        return partyMasterName;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }
}
