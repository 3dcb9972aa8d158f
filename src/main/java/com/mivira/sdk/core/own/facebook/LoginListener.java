/*
 * Receives a login's result: a UserInfo on success, else code and message.
 */
package com.mivira.sdk.core.own.facebook;

public interface LoginListener {
  int CODE_CANCEL = 1;
  int CODE_ERROR = 2;
  int CODE_SUCCESS = 3;
  int CODE_LOGOUT = 4;
  int CODE_TIMEOUT = 5;

  void onSuccess(UserInfo userInfo);

  void onFailure(int code, String msg);
}
