/*
 * A dialog that hosts an SdkWebViewHolder loading one URL, with a JavaScript bridge named "fee"
 * that lets the page close the dialog, set the header and background, open external links, show a
 * message dialog or post an exit event. The constructor registers the dialog on the event bus.
 * onCreateView looks up the views, and setUiBeforeShow builds the web view and applies the title
 * and background. dismiss drops pending main-thread posts, destroys the web view and unregisters
 * from the bus, and activity results received on the bus are passed on to the holder.
 */
package com.mivira.sdk.core.own.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivira.sdk.core.main.common.MessageDialog;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.dialog.BaseDialog;
import com.mivira.sdk.framework.webview.SdkWebViewHolder;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xbus.annotation.BusReceiver;

import event.ActivityResult;
import event.ExitGameEvents;

public class SdkWebDialog extends BaseDialog<SdkWebDialog> {
    private String url;
    private String title;
    private Activity activity;
    private SdkWebViewHolder webViewHolder;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private RelativeLayout closeLayout;
    private RelativeLayout contentLayout;
    private Boolean whiteBackground = false;
    /**
     * WebView calls JavascriptInterface methods on a background thread, so each bridge method
     * posts its view work through this main-looper handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public SdkWebDialog(Activity activity, String title, String url) {
        super(activity, false);
        this.url = url;
        this.activity = activity;
        this.title = title;
        // Pairs with the unregister in dismiss; a dialog that is built but never dismissed stays
        // registered.
        Bus.getDefault().register(this);
    }

    public SdkWebDialog(Activity activity, String title, String url, boolean whiteBackground) {
        super(activity, false);
        this.url = url;
        this.activity = activity;
        this.title = title;
        this.whiteBackground = whiteBackground;
        Bus.getDefault().register(this);
    }

    /**
     * Needs contentLayout, so it may only run after onCreateView; setUiBeforeShow calls it.
     */
    private void setupWebView() {
        webViewHolder = new SdkWebViewHolder(activity, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(webViewHolder.getHolderView(), params);
        webViewHolder.getSdkWebView().addJavascriptInterface(new JsBridge(), "fee");
        // The holder's back action closes the whole dialog, and that in turn destroys this holder.
        webViewHolder.setBackGameCallback(new SdkWebViewHolder.BackGameCallback() {
            @Override
            public void onBack() {
                SdkWebDialog.this.dismiss();
            }
        });
        webViewHolder.loadUrl(url);
    }

    private class JsBridge {

        @JavascriptInterface
        public void close() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public void showTitle(final String str) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(str)) {
                        titleView.setText(str);
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void hideTitle() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    headerLayout.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void urlShow() {
            // Calls the page's urlShow function with this dialog's URL. The post puts
            // evaluateJavascript on the web view's own thread, and the returned value is ignored.
            final String script = "javascript:urlShow('" + SdkWebDialog.this.url + "')";
            webViewHolder.getSdkWebView().post(new Runnable() {
                @Override
                public void run() {

                    webViewHolder.getSdkWebView().evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });

                }
            });
        }

        @JavascriptInterface
        public void exitGame() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Bus.getDefault().post(ExitGameEvents.create());
                }
            });
        }

        @JavascriptInterface
        public void innerDialog(final String str) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new MessageDialog((Activity) mContext, str, new MessageDialog.ContentDialogListener() {
                        @Override
                        public void onConfirm() {

                        }
                    }).show();
                }
            });
        }

        @JavascriptInterface
        public void is_bom(final String value) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the exact string "0" makes the content transparent; any other value,
                    // null included, gives white.
                    if ("0".equals(value)) {
                        contentLayout.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        contentLayout.setBackgroundColor(Color.WHITE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void kefuUrl(final String url) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For an https URL, the store details prefix is removed and the rest is
                        // opened as a market details id; if the prefix is absent, replace leaves
                        // the whole URL after id=. Other schemes are opened as given, and a
                        // missing handler app is only printed.
                        if (url.startsWith("https:")) {
                            String packageName = url.replace("https://play.google.com/store/apps/details?id=", "");
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                            return;
                        }
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openUrl(final String url) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uses the dialog's context, and any exception is only printed.
                        mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void setCancelable(final boolean cancelable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls the dialog's own setCancelable, not this bridge method, so the page
                    // can turn back-key cancelling on or off.
                    SdkWebDialog.this.setCancelable(cancelable);
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (webViewHolder != null) {
            webViewHolder.destroy();
            webViewHolder = null;
        }

        Bus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView() {
        // Views are found by resource name through ResUtil; these fields stay null until this
        // runs, and the bridge and setUiBeforeShow depend on them.
        View inflate = ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("web_dialog", activity), null);
        headerLayout = inflate.findViewById(ResUtil.getID("header_rl", activity));
        titleView = inflate.findViewById(ResUtil.getID("title_tv", activity));
        closeLayout = inflate.findViewById(ResUtil.getID("close_rl", activity));
        contentLayout = inflate.findViewById(ResUtil.getID("rl_content", activity));
        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        setupWebView();
        // These defaults can later be changed by the page through the bridge's setCancelable.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The close button starts hidden but is still wired to dismiss, in case it is made visible
        // later.
        closeLayout.setVisibility(View.GONE);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // An empty title keeps the layout's own text; header visibility is left to the page
        // through showTitle and hideTitle.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (whiteBackground) {
            contentLayout.setBackgroundColor(Color.WHITE);
        } else {
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @BusReceiver(mode = Bus.EventMode.Main)
    public void handleNoticeActivityResult(ActivityResult activityResult) {
        // Guards against results that arrive once dismiss has destroyed the holder.
        if (webViewHolder != null) {
            webViewHolder.handleOnActivityResult(activityResult.getRequestCode(), activityResult.getResultCode(), activityResult.getData());
        }
    }

}
