/*
 * Collects a game's order fields through setters and turns them into the SDK's string map with
 * toHash. Setters store values as given, with no checks or trimming, so any format for money or
 * the ids passes straight through. A later call to the same setter replaces the earlier value.
 * toHash always writes all thirteen keys, so the map has 13 entries whatever was set. A value set
 * after a toHash call shows up only in the next map.
 */
package com.mivira.sdk.core.api.entity;

import com.mivira.sdk.core.api.ZdzqConstants;

import java.util.HashMap;

/**
 * The order a game hands to sdkPay. Each field is sent under its ZdzqConstants.PAY_* key; a field
 * left unset is sent as null and left out of the order request. goodsType and goodsId, when set,
 * must be whole numbers.
 */
public class ZdzqPayInfo {

    private String orderId;
    private String orderName;
    private String productId;
    private String money;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String ext;
    private String notifyUrl;
    private String goodsType;
    private String goodsId;

    /**
     * Returns a new map on every call, so the SDK can add its own keys to it.
     */
    public HashMap<String, String> toHash() {
        // HashMap accepts null values, so an unset field becomes a key mapped to null, not a
        // missing key. A caller testing containsKey finds every key present.
        HashMap<String, String> hash = new HashMap<>();
        hash.put(ZdzqConstants.PAY_ORDER_ID, orderId);
        hash.put(ZdzqConstants.PAY_ORDER_NAME, orderName);
        hash.put(ZdzqConstants.PAY_PRODUCT_ID, productId);
        hash.put(ZdzqConstants.PAY_MONEY, money);
        hash.put(ZdzqConstants.PAY_SERVER_ID, serverId);
        hash.put(ZdzqConstants.PAY_SERVER_NAME, serverName);
        hash.put(ZdzqConstants.PAY_ROLE_ID, roleId);
        hash.put(ZdzqConstants.PAY_ROLE_NAME, roleName);
        hash.put(ZdzqConstants.PAY_ROLE_LEVEL, roleLevel);
        hash.put(ZdzqConstants.PAY_EXT, ext);
        hash.put(ZdzqConstants.PAY_NOTIFY_URL, notifyUrl);
        // These are stored as plain strings here even though they must be whole numbers. A value
        // such as "3.5" is not rejected at this point.
        hash.put(ZdzqConstants.PAY_GOODS_TYPE, goodsType);
        hash.put(ZdzqConstants.PAY_GOODS_ID, goodsId);
        return hash;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
