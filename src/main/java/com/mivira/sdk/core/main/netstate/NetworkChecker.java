/*
 * Gates an action on network connectivity: with a connection the caller's NetworkCallback gets
 * onSuccess at once, otherwise a dialog is shown and connectivity is checked again when the user
 * responds. The two entry points differ only in which dialog they show, a confirm tip or
 * NetworkDialog, and both report through the same two-method callback.
 */
package com.mivira.sdk.core.main.netstate;

import android.app.Activity;

import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.utils.NetworkUtils;
import com.mivira.sdk.framework.view.common.TipsDialog;
import com.mivira.sdk.framework.view.common.ViewUtils;

/**
 * 网络检测工具
 */
public class NetworkChecker {

    // 有网络：立即回调 success，无网络：显示提示框，用户点击后重新判断是否有网络
    public static void requireNetworkWithTips(Activity activity, final NetworkCallback callback) {
        if (NetworkUtils.isConnected()) {
            callback.onSuccess();
            return;
        }
        // The connection is checked again inside onConfirm, so a network restored while the tip
        // was open yields onSuccess, and otherwise onFailure.
        ViewUtils.showTipsConfirm(activity, ResUtil.getString("network_error", activity), new TipsDialog.TipsConfirmCallback() {
            @Override
            public void onConfirm() {
                if (NetworkUtils.isConnected()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    // 有网络：立即回调 onSuccess，无网络：显示 NetworkDialog，失败回调时重新判断是否有网络
    public static void requireNetworkWithDialog(Activity activity, final NetworkCallback callback) {
        if (NetworkUtils.isConnected()) {
            callback.onSuccess();
            return;
        }
        // NetworkDialog's success is passed straight through.
        NetworkDialog.show(activity, new NetworkDialog.NetworkDialogCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                // A failure from the dialog is rechecked against the current connection before it
                // is reported, so a network that came back still counts as success.
                if (NetworkUtils.isConnected()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    // 定义回调
    public interface NetworkCallback {
        void onSuccess();
        void onFailure();
    }

}
