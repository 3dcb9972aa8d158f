package com.mivira.sdk.core.open.event;

/**
 * 登出回调事件
 */
public class OLogoutEv {

}
