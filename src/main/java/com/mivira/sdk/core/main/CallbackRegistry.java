/*
 * Sits between SdkImpl, which stores the game's callbacks here before each call, and the Bus,
 * which delivers each result event on the main thread. Every receiver logs the event, then
 * branches on getRet(). Beyond the callbacks, it writes state other classes read: SdkImpl's
 * initialised and logged-in flags, InitManager's init-started flag and SDKData's pending logout
 * reason. Nothing here removes a callback after use. The same callback therefore receives every
 * later result of its kind until it is replaced or cleared.
 */
package com.mivira.sdk.core.main;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.api.callback.ZdzqCallback;
import com.mivira.sdk.core.api.callback.ZdzqLogoutCallback;
import com.mivira.sdk.framework.log.LogFactory;
import com.mivira.sdk.framework.log.SDKLog;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xbus.annotation.BusReceiver;

import event.EmptyResult;
import event.EventResult;
import event.ExitGameEvents;
import event.InitEvent;
import event.LoginResult;
import event.PayResult;
import event.SdkInitStatus;
import event.SwitchResult;

/**
 * Keeps the game's callbacks that SdkImpl hands over and, registered on the Bus, relays each
 * public result to the callback of its call: ret 0 to onSuccess, anything else to onFail. Only the
 * latest callback of each kind is kept, and a result arriving with no callback stored is dropped.
 * It also makes the state changes that follow a result: the SDK counts as initialised after a
 * successful init, which then replays a login parked before init, and as logged in after a
 * successful login or switch.
 */
public class CallbackRegistry {

    private static final SDKLog log = LogFactory.getLog("callback", true);

    /**
     * Used only to replay a login that was parked before init.
     */
    private final SdkImpl sdk;

    /**
     * Each slot holds the callback of the latest call of its kind. Passing null to a setter stops
     * delivery for that kind.
     */
    private ZdzqCallback initCallback;
    private ZdzqCallback loginCallback;
    private ZdzqCallback switchCallback;
    private ZdzqCallback payCallback;
    private ZdzqCallback submitCallback;
    private ZdzqCallback exitCallback;
    private ZdzqLogoutCallback logoutCallback;

    public CallbackRegistry(SdkImpl sdk) {
        this.sdk = sdk;
    }

    public void setInitCallback(ZdzqCallback callback) {
        this.initCallback = callback;
    }

    public void setLoginCallback(ZdzqCallback callback) {
        this.loginCallback = callback;
    }

    public void setSwitchCallback(ZdzqCallback callback) {
        this.switchCallback = callback;
    }

    public void setPayCallback(ZdzqCallback callback) {
        this.payCallback = callback;
    }

    public void setSubmitCallback(ZdzqCallback callback) {
        this.submitCallback = callback;
    }

    public void setExitCallback(ZdzqCallback callback) {
        this.exitCallback = callback;
    }

    public void setLogoutCallback(ZdzqLogoutCallback callback) {
        this.logoutCallback = callback;
    }

    /**
     * Drops every stored callback.
     */
    public void clear() {
        // After clear, the receivers still log and change state but deliver nothing.
        // onLogoutResult still consumes the pending logout reason.
        initCallback = null;
        loginCallback = null;
        switchCallback = null;
        payCallback = null;
        submitCallback = null;
        exitCallback = null;
        logoutCallback = null;
    }

    /**
     * A successful init marks the SDK initialised before the game hears of it, then replays a
     * login made before init. A failed one lets the next sdkInit start the init request again.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onInitEvent(InitEvent event) {
        log.print("init result --> " + event.toString());
        if (event.getRet() == 0) {
            SdkImpl.setInitialized(true);
            if (initCallback != null) {
                // The success string comes from SdkInitStatus, not from the event, so the event's
                // code and message go unused on success.
                initCallback.onSuccess(SdkInitStatus.create().getMessage());
            }
            // Runs after the game's onSuccess, and also when no init callback is stored, so a
            // parked login is replayed either way.
            if (SdkImpl.isLoginPending()) {
                sdk.resumePendingLogin();
            }
        } else {
            InitManager.setInitStarted(false);
            if (initCallback != null) {
                initCallback.onFail(event.getInitCode(), event.getInitMsg());
            }
        }
    }

    /**
     * Success hands the game the user JSON.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onLoginResult(LoginResult result) {
        log.print("login result --> " + result.toString());
        if (result.getRet() == 0) {
            // The flag is set before the callback is called and whether or not a callback is
            // stored. A failed login leaves the flag as it was.
            SdkImpl.setLoggedIn(true);
            if (loginCallback != null) {
                loginCallback.onSuccess(result.getUserInfo());
            }
        } else if (loginCallback != null) {
            loginCallback.onFail(result.getLoginCode(), result.getLoginMsg());
        }
    }

    /**
     * Success hands the game the new user JSON.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onSwitchResult(SwitchResult result) {
        log.print("switch result --> " + result.toString());
        if (result.getRet() == 0) {
            // Same order as a login: the flag is set first, even with no switch callback stored.
            SdkImpl.setLoggedIn(true);
            if (switchCallback != null) {
                switchCallback.onSuccess(result.getUserInfo());
            }
        } else if (switchCallback != null) {
            switchCallback.onFail(result.getSwitchCode(), result.getSwitchMsg());
        }
    }

    /**
     * A pay result carries no code, so a failure is reported as SDK_ERR with its message.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onPayResult(PayResult result) {
        log.print("pay result --> " + result.toString());
        // Checked first, so with no callback stored the result is only logged. A pay result
        // changes no SDK state here.
        if (payCallback == null) {
            return;
        }
        if (result.getRet() == 0) {
            payCallback.onSuccess(result.getPayMsg());
        } else {
            payCallback.onFail(ZdzqConstants.Status.SDK_ERR, result.getPayMsg());
        }
    }

    /**
     * A confirmed exit hands the game the result JSON.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onExitResult(ExitGameEvents result) {
        log.print("exit result --> " + result.toString());
        if (exitCallback == null) {
            return;
        }
        if (result.getRet() == 0) {
            // The game gets the whole result as rendered by its toString, not a single field.
            exitCallback.onSuccess(result.toString());
        } else {
            exitCallback.onFail(result.getExitCode(), result.getExitMsg());
        }
    }

    /**
     * Result of sdkSubmitInfo; the game may have passed no callback.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onSubmitResult(EventResult result) {
        log.print("submit result --> " + result.toString());
        // Returns before the result is read, so without a callback the result is only logged.
        if (submitCallback == null) {
            return;
        }
        if (result.getRet() == 0) {
            submitCallback.onSuccess(result.getEventInfo());
        } else {
            submitCallback.onFail(result.getEventCode(), result.getEventMsg());
        }
    }

    /**
     * The pending logout reason is taken on every logout, so it never carries over to the next.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onLogoutResult(EmptyResult result) {
        // Consumed before the null check, so the reason is cleared even when no logout callback is
        // stored.
        int reason = SDKData.consumePendingLogoutReason();
        log.print("logout result --> reason " + reason);
        if (logoutCallback != null) {
            logoutCallback.onLogout(reason);
        }
    }
}
