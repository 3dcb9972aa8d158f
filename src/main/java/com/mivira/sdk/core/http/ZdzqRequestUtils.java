/*
 * Runs one server check, identified by an integer interface id, and turns its outcome into a
 * success callback or a failure action on the UI thread. The public entry points return early on a
 * null activity or callback and short-circuit ids that need no network. Otherwise they hand off to
 * sendRequest, which optionally shows a loading dialog, posts an IntValueParam and decodes the
 * response's data string. Success requires that data to parse as a JSON object whose success flag
 * equals 1. Every other outcome shows a tip and runs the failure action if one was given.
 */
package com.mivira.sdk.core.http;

import android.app.Activity;
import android.text.TextUtils;

import com.mivira.sdk.core.http.params.IntValueParam;
import com.mivira.sdk.core.main.common.LoadingDialog;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZdzqRequestUtils {

    private ZdzqRequestUtils() {
    }

    /**
     * Delivers the parsed data object to callback; for ids that need no network it passes an empty
     * JSONObject instead. A null activity or callback drops the call, and neither path runs.
     */
    public static void requestWithCallback(final Activity activity,
                                           final int interfaceId,
                                           final boolean showLoading,
                                           final ResponseCallback callback,
                                           final Runnable failAction) {
        if (activity == null || callback == null) {
            return;
        }

        if (!isNetworkRequired(interfaceId)) {
            activity.runOnUiThread(() -> callback.onResult(new JSONObject()));
            return;
        }

        sendRequest(activity, interfaceId, showLoading, data -> callback.onResult(data), failAction);
    }

    /**
     * Same as requestWithFailure with no failure action, so a failed check only shows a tip.
     */
    public static void requestDefault(Activity activity, int interfaceId, boolean showLoading, Runnable successAction) {
        requestWithFailure(activity, interfaceId, showLoading, successAction, null);
    }

    public static void requestWithFailure(final Activity activity,
                                          final int interfaceId,
                                          final boolean showLoading,
                                          final Runnable successAction,
                                          final Runnable failAction) {
        if (activity == null || successAction == null) {
            return;
        }

        if (!isNetworkRequired(interfaceId)) {
            activity.runOnUiThread(successAction);
            return;
        }

        sendRequest(activity, interfaceId, showLoading, data -> successAction.run(), failAction);
    }

    private static void sendRequest(final Activity activity,
                                    final int interfaceId,
                                    final boolean showLoading,
                                    final ResponseCallback callback,
                                    final Runnable failAction) {
        if (showLoading) {
            LoadingDialog.show(activity);
        }

        IntValueParam params = new IntValueParam(interfaceId);

        x.http().post(params, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
                // Cancellation dismisses the dialog even when showLoading was false. It runs the
                // failure action without showing any tip.
                LoadingDialog.dismiss();
                if (failAction != null) {
                    activity.runOnUiThread(failAction);
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                LoadingDialog.dismiss();

                // An ApiException raised by the parser shows its own message; any other error
                // shows the network_anomaly resource string.
                activity.runOnUiThread(() -> {
                    if (error instanceof ApiException) {
                        ViewUtils.sdkShowTips(activity, ((ApiException) error).getMessage());
                    } else {
                        ViewUtils.sdkShowTips(activity, ResUtil.getString("network_anomaly", activity));
                    }
                    if (failAction != null) {
                        failAction.run();
                    }
                });
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(ZdzqResponse result) {
                if (showLoading) {
                    LoadingDialog.dismiss();
                }

                try {
                    // data defaults to an empty string, which is not valid JSON. A reply with no
                    // payload therefore lands in the JSONException branch below.
                    JSONObject json = new JSONObject(result.data);
                    if (json.optInt(ParamKeys.keySuccessFlag, 0) == 1) {
                        activity.runOnUiThread(() -> callback.onResult(json));
                    } else {
                        // Dismissed again here because the check above closes the dialog only when
                        // showLoading was true.
                        LoadingDialog.dismiss();
                        String errorMsg = json.optString(ParamKeys.keyErrorTip, "");

                        String displayMsg;
                        if (TextUtils.isEmpty(errorMsg)) {
                            displayMsg = ResUtil.getString("network_anomaly", activity);
                        } else {
                            displayMsg = errorMsg;
                        }
                        activity.runOnUiThread(() -> {
                            ViewUtils.sdkShowTips(activity, displayMsg);
                            if (failAction != null) {
                                failAction.run();
                            }
                        });
                    }
                } catch (JSONException e) {
                    LoadingDialog.dismiss();
                    activity.runOnUiThread(() -> {
                        ViewUtils.sdkShowTips(activity, ResUtil.getString("network_anomaly", activity));
                        if (failAction != null) {
                            failAction.run();
                        }
                    });
                }
            }
        });
    }

    // Interface ids 1 and 4 skip the server check and succeed at once
    public static boolean isNetworkRequired(int interfaceId) {
        return interfaceId != 1 && interfaceId != 4;
    }

    public interface ResponseCallback {
        void onResult(JSONObject json);
    }
}
