/*
 * Routes the game's SDK calls to one PlatformPlugin chosen at construction: the own-SDK
 * implementation on the MG platform, otherwise the class named in the platform config, built by
 * reflection. The plugin is registered on the default Bus when it is built and unregistered on
 * destroy, or when a finishing activity stops. Besides forwarding calls, the class drives the
 * shared PollingController: login, account switch and logout stop it, role entry and coming to the
 * foreground start it, and going to the background pauses it. It also stores role data in SDKData,
 * submits tracking, and runs payment through MultiPlatformOrder, branching on the order's
 * tips_type.
 */
package com.mivira.sdk.core.platform;

import static com.mivira.sdk.core.api.ZdzqConstants.Status.USER_CANCEL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.mivira.sdk.core.main.MultiPlatformOrder;
import com.mivira.sdk.core.main.SDKApplication;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.LoadingDialog;
import com.mivira.sdk.core.main.polling.ForegroundTracker;
import com.mivira.sdk.core.main.polling.PollingController;
import com.mivira.sdk.core.main.track.TrackManager;
import com.mivira.sdk.core.open.OpenBean;
import com.mivira.sdk.core.open.event.OExitEv;
import com.mivira.sdk.core.own.OwnSdkPlatform;
import com.mivira.sdk.core.own.pay.PayOrderHandler;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.common.SdkLocaleHelper;
import com.mivira.sdk.framework.utils.ReflectUtils;
import com.mivira.sdk.framework.view.common.TipsDialog;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.xbus.Bus;

import java.util.HashMap;

import org.json.JSONObject;

public class PlatformManager {

    /**
     * Created lazily on the first pay call and reused for later orders.
     */
    private MultiPlatformOrder payOrderManager;
    /**
     * 支付动作处理器
     */
    private PayOrderHandler payHandler;
    /**
     * The single plugin that every lifecycle, account and payment call is forwarded to; it is
     * assigned once, in the constructor.
     */
    private PlatformPlugin platform;
    private SdkImpl sdkCore;

    /**
     * The plugin is chosen before it is registered on the Bus, so its event subscriptions are
     * active from construction on.
     */
    public PlatformManager(SdkImpl sdk) {
        this.sdkCore = sdk;
        if (SDKApplication.isMGPlatform()) {
            this.platform = new OwnSdkPlatform();
        } else {
            this.platform = createPlatform();
        }

        Bus.getDefault().register(this.platform);
    }

    /**
     * Asks the plugin for extra payment data; pay attaches it under payPMData only when it is
     * non-empty.
     */
    private String fetchPrePayData(Activity activity) {
        return platform.prePay(activity);
    }

    /**
     * Polling is stopped before the plugin logs in. It resumes only on role entry or on returning
     * to the foreground while logged in.
     */
    public void login(Activity activity) {
        PollingController.getInstance().stop();
        platform.login(activity);
    }


    /**
     * Hands the activity to polling and subscribes foregroundListener before the plugin
     * initializes, so foreground and background changes control polling from then on.
     */
    public void init(Activity activity) {
        PollingController.getInstance().setActivity(activity);
        ForegroundTracker.get(activity).addListener(foregroundListener);
        platform.init(activity);
    }

    /**
     * 切换账号
     * 说明：切换账号时，停止轮询
     */
    public void switchAccount(Activity activity) {
        PollingController.getInstance().stop();
        platform.switchAccount(activity);
    }

    public void logout(Activity activity) {
        PollingController.getInstance().stop();
        platform.logout(activity);
    }

    public void onResume(Activity activity) {
        platform.onResume(activity);
    }

    /**
     * After forwarding, the plugin leaves the Bus only if the activity is finishing; an ordinary
     * stop keeps event delivery.
     */
    public void onStop(Activity activity) {
        platform.onStop(activity);
        if (platform != null && activity != null && activity.isFinishing()) {
            Bus.getDefault().unregister(platform);
        }
    }

    public void onCreate(Activity activity) {
        platform.onCreate(activity);
    }

    public void onStart(Activity activity) {
        platform.onStart(activity);
    }


    /**
     * Goes straight to TrackManager without the plugin; the activity is not used.
     */
    public void trackEvent(Activity activity, HashMap<String, String> data) {
        TrackManager.submit(data);
    }

    public void onPause(Activity activity) {
        platform.onPause(activity);
    }

    public void onRestart(Activity activity) {
        platform.onRestart(activity);
    }

    public void bindAccount(Activity activity) {
        platform.bindAccount(activity);
    }

    /**
     * Unregisters the plugin from the Bus after every destroy, whether or not the activity is
     * finishing.
     */
    public void onDestroy(Activity activity) {
        platform.onDestroy(activity);
        if (platform != null) {
            Bus.getDefault().unregister(platform);
        }
    }

    /**
     * The SDK's own confirm dialog appears only when the show-exit setting is not "1" and the SDK
     * is not initialized. For example, showExit "0" with the SDK uninitialized shows the dialog,
     * while showExit "1" always goes to the plugin's exitGame.
     */
    public void exit(Activity activity) {
        if (!SDKApplication.getPlatformConfig().getShowExit().equals("1") && !SdkImpl.isInitialized()) {
            showExitConfirm(activity);
        } else {
            platform.exitGame(activity);
        }

    }

    public void unbindAccount(Activity activity, int status) {
        platform.unbindAccount(activity, status);
    }

    public void onInitResult(Activity activity, JSONObject res) {
        platform.onInitResult(activity, res);
    }

    /**
     * Copies each role field into SDKData (a missing key stores null), submits tracking for known
     * actions, then forwards the same map to the plugin.
     */
    public void submitRoleInfo(final Activity activity, final HashMap<String, String> data) {
        SDKData.setGameRoleId(data.get("role_id"));
        SDKData.setGameRoleName(data.get("role_name"));
        SDKData.setGameRoleLevel(data.get("role_level"));
        SDKData.setGameServerId(data.get("server_id"));
        SDKData.setGameServerName(data.get("server_name"));
        SDKData.setGameBalance(data.get("role_balance"));
        SDKData.setGameVip(data.get("role_vip"));
        SDKData.setGamePartyName(data.get("role_partyname"));
        SDKData.setGameExt(data.get("role_extra"));
        SDKData.setGameCreateTime(data.get("role_createtime"));
        SDKData.setGameRoleGender(data.get("role_gender"));
        SDKData.setGameRoleFightValue(data.get("role_fightvalue"));
        SDKData.setGameRoleProfession(data.get("role_profession"));

        // Each action maps to a track type (1, 2, 3, 5, 6, 7, 8). Unlisted or missing actions are
        // not tracked but are still passed to the plugin.
        switch (String.valueOf(data.get("action"))) {
            // String.valueOf turns a missing action into the text "null", which matches no case
            // instead of throwing. Role entry also starts polling at once, but only when a user is
            // logged in.
            case "roleEnter":
                if (SdkImpl.isLoggedIn()) {
                    PollingController.getInstance().startImmediately();
                }
                TrackManager.submitWithRetry(data, 1);
                break;
            case "roleCreate":
                TrackManager.submitWithRetry(data, 2);
                break;
            case "roleUpgrade":
                TrackManager.submitWithRetry(data, 3);
                break;
            case "roleExitGame":
                TrackManager.submitWithRetry(data, 5);
                break;
            case "roleUpdate":
                TrackManager.submitWithRetry(data, 6);
                break;
            case "roleLoadResCompleted":
                TrackManager.submitWithRetry(data, 7);
                break;
            case "roleGuidanceCompleted":
                TrackManager.submitWithRetry(data, 8);
                break;
        }

        // Runs for every action, tracked or not, after the SDKData fields have been updated.
        platform.submitInfo(activity, data);
    }


    /**
     * Changes the caller's map in place by adding pre-pay data. The order is then created, and the
     * callback branches on tips_type.
     */
    public void pay(final Activity activity, final HashMap<String, String> data) {
        String prePayData = fetchPrePayData(activity);

        if (!TextUtils.isEmpty(prePayData)) {
            data.put("payPMData", prePayData);
        }

        // Lazily created so that repeated payments share one order manager.
        if (payOrderManager == null) {
            payOrderManager = new MultiPlatformOrder();
        }

        payOrderManager.createOrder(activity, data, new MultiPlatformOrder.OrderCallback() {
            @Override
            public void onOrderCreated(HashMap<String, String> params) {
                // Records the order id before branching, so every branch, including those that end
                // the payment, leaves SDKData pointing at this order.
                SDKData.setCurrentMPayOrder(params.get("payMOrderId"));
                // tips_type must be numeric text; Integer.parseInt throws NumberFormatException on
                // null or non-numeric values.
                int type = Integer.parseInt(params.get("tips_type"));
                String tips = params.get("tips");
                switch (type) {
                    // Types 1, 2 and 6 pass the order params to the plugin to complete the
                    // payment.
                    case 1:
                    case 2:
                    case 6:
                        platform.pay(activity, params);
                        break;
                    // Type 3 replaces payHandler with a new handler bound to this activity, which
                    // shows the order tips.
                    case 3:
                        LoadingDialog.dismiss();
                        payHandler = new PayOrderHandler(activity);
                        payHandler.showTips(activity, params);
                        break;
                    case 4:
                        // 打开h5页面支付

                        LoadingDialog.dismiss();
                        // For type 4, tips carries the payment page URI opened with ACTION_VIEW.
                        // The in-progress flag is cleared first, because control then leaves for
                        // whatever app handles the link.
                        SDKData.setPayInProgress(false);
                        if (!TextUtils.isEmpty(tips)) {
                            try {
                                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(tips));
                                activity.startActivity(it);
                            } catch (Exception e) {
                                // startActivity throws when no app can handle the URI; a tip is
                                // shown instead of a crash.
                                ViewUtils.sdkShowTips(activity, "Unable to open payment page");
                            }
                        }
                        break;
                    // Any other type, such as 0 or 5, ends the payment and at most shows the tips
                    // in a dialog whose confirm does nothing further.
                    default:
                        LoadingDialog.dismiss();
                        SDKData.setPayInProgress(false);
                        if (!TextUtils.isEmpty(tips)) {
                            ViewUtils.showZdzqTipConfirm(activity, tips, new TipsDialog.TipsConfirmCallback() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        platform.onActivityResult(activity, requestCode, resultCode, intent);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        platform.onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration conf) {
        platform.onConfigurationChanged(activity, conf);
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        platform.sdkOnRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Instantiates the configured platform class through the constructor that takes an OpenBean
     * built from the SDK and platform configs.
     */
    private PlatformPlugin createPlatform() {
        return ReflectUtils.reflect(SDKApplication.getPlatformConfig().getPlatformClass())
                .newInstance(OpenBean.init(SDKApplication.getSdkConfig(), SDKApplication.getPlatformConfig())).get();
    }

    private void showExitConfirm(final Context context) {
        // Wrapping with the SDK locale makes the dialog strings resolve in the SDK's language
        // rather than the activity's.
        Context ct = SdkLocaleHelper.wrap(context);
        // Not cancelable, so the dialog closes only through yes or cancel, and each posts an exit
        // result event.
        new AlertDialog.Builder(ct)
                .setMessage(ResUtil.getStringID("confirm_exit_game", ct))
                .setCancelable(false)
                .setPositiveButton(ResUtil.getStringID("yes", ct), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event type follows the same MG-platform check the constructor used
                        // to pick the plugin, so it reaches the matching plugin's subscribers.
                        if (SDKApplication.isMGPlatform()) {
                            Bus.getDefault().post(accountevent.ExitEvent.success());
                        } else {
                            Bus.getDefault().post(OExitEv.getSucc());
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(ResUtil.getStringID("cancel", ct), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (SDKApplication.isMGPlatform()) {
                            // Cancel is reported as a failure with USER_CANCEL instead of being
                            // dropped.
                            Bus.getDefault().post(accountevent.ExitEvent.failure(USER_CANCEL, "user cancel."));
                        } else {
                            Bus.getDefault().post(OExitEv.getFail(USER_CANCEL, "user cancel."));
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Registered in init. Coming to the foreground restarts polling only while logged in; going to
     * the background pauses polling rather than stopping it.
     */
    ForegroundTracker.Listener foregroundListener = new ForegroundTracker.Listener() {
        @Override
        public void onBecameForeground() {
            SdkImpl.log.print("SDK --> onBecomeForeground");
            if (PollingController.getInstance() != null && SdkImpl.isLoggedIn()) {
                PollingController.getInstance().start();
            }
        }

        @Override
        public void onBecameBackground() {
            SdkImpl.log.print("SDK --> onBecameBackground");
            if (PollingController.getInstance() != null) {
                PollingController.getInstance().pause();
            }
        }
    };

}
