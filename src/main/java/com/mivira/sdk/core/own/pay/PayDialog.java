/*
 * Shows a payment web page inside a dialog and lets that page drive payment through a JavaScript
 * bridge registered as "fee". setUiBeforeShow builds the web view through loadWebView, then wires
 * the close button and the dismiss listener. Bridge calls arrive off the main thread and are
 * posted to a main-looper handler before they touch dialog state. The bridge and the dismiss
 * listener share cancelOnDismiss: starting a payment sets it false, so the later onDismiss
 * callback reports the close as not canceled. dismiss drops queued bridge work and destroys the
 * web view, and later bridge calls check for the released holder.
 */
package com.mivira.sdk.core.own.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.common.ToastUtil;
import com.mivira.sdk.framework.view.dialog.BaseDialog;
import com.mivira.sdk.framework.webview.SdkWebViewHolder;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xbus.annotation.BusReceiver;

import java.util.HashMap;

import org.json.JSONObject;

import event.ActivityResult;

public class PayDialog extends BaseDialog<PayDialog> {
    private Activity activity;

    // url地址
    private String url;
    private RelativeLayout webContainer;
    private RelativeLayout closeLayout;
    private RelativeLayout contentLayout;
    private boolean fullScreen;
    private PayDialogCallback callback;
    /**
     * Handed unchanged to callback.startPay or WalletPay.placeOrder, and the latter adds a payWay
     * entry to this same map.
     */
    HashMap<String, String> payParams;
    /**
     * JavascriptInterface methods run on a WebView background thread, so every bridge method hops
     * to the UI thread through this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean dismissed = false;
    /**
     * Reported to PayDialogCallback.onDismiss; it starts true and only gpPay or walletPay set it
     * false, so any close before a payment path counts as canceled.
     */
    private boolean cancelOnDismiss = true;

    private SdkWebViewHolder webViewHolder;

    public interface PayDialogCallback {
        void startPay(HashMap<String, String> payParams);

        void onDismiss(boolean canceled);
    }

    public PayDialog(Activity context, String url, boolean fullscreen, HashMap<String, String> payParams, PayDialogCallback callback) {
        super(context, false);
        this.url = url;
        this.activity = context;
        this.payParams = payParams;
        this.callback = callback;
        fullScreen = fullscreen;
    }

    /**
     * Looks up the platform dimension by name and returns 0 when the resource is absent or the
     * lookup throws.
     */
    public static int getStatusBarHeight(Context context) {

        int result = 0;

        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Registered under the name "fee", so page scripts call these as fee.gpPay(), fee.closePay()
     * and so on.
     */
    private class JsBridge {
        @JavascriptInterface
        public void gpPay() { //谷歌支付
            Log.e("TAG", "gpPay() ");
            handler.post(new Runnable() {
                public void run() {
                    // Cleared before handing off, so the dismiss that follows a payment start
                    // reports canceled=false.
                    cancelOnDismiss = false;
                    callback.startPay(payParams);
                }
            });
        }

        @JavascriptInterface
        public void walletPay() {  //钱包支付
            Log.e("TAG", "walletPay() ");
            handler.post(new Runnable() {
                public void run() {
                    cancelOnDismiss = false;
                    WalletPay pay = new WalletPay();
                    // Uses the SDK's init activity rather than this dialog's activity, so the
                    // order flow and app launch do not depend on the dialog staying open.
                    pay.placeOrder(SdkImpl.getInitActivity(), payParams);
                }
            });
        }

        @JavascriptInterface
        public void hideTitle() {
            handler.post(new Runnable() {
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void closePay(String menuId) {
            handler.post(new Runnable() {
                public void run() {
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public void closePay() {
            handler.post(new Runnable() {
                public void run() {
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public void close() {
            handler.post(new Runnable() {
                public void run() {
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public void openUrl(String link) {
            Log.e("TAG", "openUrl: " + link);
            handler.post(new Runnable() {
                public void run() {
                    try {
                        // A link with no app to handle it throws ActivityNotFoundException, which
                        // is caught and turned into a toast.
                        mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showLong(mContext, "Please contact the game administrator");
                    }
                }
            });
        }


        @JavascriptInterface
        public void urlPay(String param) {
            // JSONObject.quote wraps and escapes the argument as a JS string literal, so a"b
            // becomes "a\"b" and cannot end the call early.
            final String script = "javascript:urlShow(" + JSONObject.quote(param) + ")";
            // Posted to the web view's own queue because evaluateJavascript must run on the UI
            // thread.
            webViewHolder.getSdkWebView().post(new Runnable() {
                @Override
                public void run() {
                    // dismiss may have come first and released the web view
                    if (webViewHolder == null) {
                        return;
                    }
                    webViewHolder.getSdkWebView().evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            });


        }

        @JavascriptInterface
        public void openAPP(final String packageName, final String className) {
            Log.e("TAG", "openAPP: " + packageName + "/" + className);
            handler.post(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent();
                        intent.setClassName(packageName, className);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // The system refuses another app's unexported screens; this app's own are refused here
                        ActivityInfo info = intent.resolveActivityInfo(mContext.getPackageManager(), 0);
                        if (info != null && !info.exported) {
                            throw new SecurityException("not exported: " + packageName + "/" + className);
                        }
                        // When nothing resolves, info is null and this throws
                        // ActivityNotFoundException, which the catch below turns into the same
                        // toast.
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showLong(mContext, "Please contact the game administrator");
                    }
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (webViewHolder != null) {
            webViewHolder.destroy();
            webViewHolder = null;
        }
    }

    // 初始化视图
    @Override
    public View onCreateView() {
        // Layout and view ids are resolved by name through ResUtil; webContainer must be set here
        // before setUiBeforeShow runs loadWebView.
        View view = ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("pay_dialog", activity), null);
        contentLayout = view.findViewById(ResUtil.getID("content_rlt", activity));
        webContainer = view.findViewById(ResUtil.getID("content_rl", activity));
        closeLayout = view.findViewById(ResUtil.getID("close_rl", activity));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        loadWebView();
        setCanceledOnTouchOutside(false);
        // Back press still closes the dialog and, unless a payment was started, reports it as
        // canceled.
        setCancelable(true);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss(cancelOnDismiss);
                }
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // In full-screen mode the content area drops its background and stretches to match its
        // parent in both directions.
        if (fullScreen) {
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(lp);
        }
    }

    // 加载WebView
    private void loadWebView() {

        webViewHolder = new SdkWebViewHolder(activity, false);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webViewHolder.getHolderView(), layoutParams);

        // 监听页面 js 交互回调事件
        webViewHolder.getSdkWebView().addJavascriptInterface(new JsBridge(), "fee");

        webViewHolder.loadUrl(url);

    }

    @BusReceiver(mode = Bus.EventMode.Main)
    public void handleNoticeActivityResult(ActivityResult event) {
        if (webViewHolder != null) {
            webViewHolder.handleOnActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
        }
    }

}
