/*
 * Collects a game's role fields through setters and turns them into a string map with toHash.
 * Every value is a String stored as given, with no check here, so numbers such as level, balance
 * or fight value must already be text. Calling a setter again replaces the earlier value. toHash
 * writes all fourteen keys on each call, with null for any field never set, and reads the fields
 * at the moment it is called.
 */
package com.mivira.sdk.core.api.entity;

import com.mivira.sdk.core.api.ZdzqConstants;

import java.util.HashMap;

/**
 * The role data a game hands to sdkSubmitInfo. Each field is sent under its ZdzqConstants.SUBMIT_*
 * key. type must be set to one of the ZdzqConstants.SUBMIT_TYPE_* actions: it decides what is
 * reported.
 */
public class ZdzqSubmitInfo {

    private String type;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String balance;
    private String vip;
    private String partyName;
    private String ext;
    /**
     * Passed through as text like the other fields; no time format is enforced here.
     */
    private String createTime;
    private String gender;
    private String fightValue;
    private String profession;

    /**
     * Returns a new map on every call.
     */
    public HashMap<String, String> toHash() {
        HashMap<String, String> hash = new HashMap<>();
        // type is put like any other field. Nothing here checks it against the SUBMIT_TYPE_*
        // actions, so a missing type reaches the map as null.
        hash.put(ZdzqConstants.SUBMIT_TYPE, type);
        hash.put(ZdzqConstants.SUBMIT_ROLE_ID, roleId);
        hash.put(ZdzqConstants.SUBMIT_ROLE_NAME, roleName);
        hash.put(ZdzqConstants.SUBMIT_ROLE_LEVEL, roleLevel);
        hash.put(ZdzqConstants.SUBMIT_SERVER_ID, serverId);
        hash.put(ZdzqConstants.SUBMIT_SERVER_NAME, serverName);
        hash.put(ZdzqConstants.SUBMIT_BALANCE, balance);
        hash.put(ZdzqConstants.SUBMIT_VIP, vip);
        hash.put(ZdzqConstants.SUBMIT_PARTY_NAME, partyName);
        hash.put(ZdzqConstants.SUBMIT_EXT, ext);
        hash.put(ZdzqConstants.SUBMIT_CREATE_TIME, createTime);
        hash.put(ZdzqConstants.SUBMIT_GENDER, gender);
        hash.put(ZdzqConstants.SUBMIT_FIGHT_VALUE, fightValue);
        // profession is the one field stored under a key whose name differs from its own:
        // SUBMIT_ROLE_PROFESSION.
        hash.put(ZdzqConstants.SUBMIT_ROLE_PROFESSION, profession);
        return hash;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFightValue(String fightValue) {
        this.fightValue = fightValue;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
