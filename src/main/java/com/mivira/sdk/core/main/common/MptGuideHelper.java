/*
 * Reads the guide block under "qw__ydea" from a config JSON and, after a delay, shows an
 * AnnouncementDialog for mode 1 or a MessageDialog for mode 2. showGuide and showGuideAfterLogin
 * read and schedule in the same way. showGuide also runs its onComplete, but it does so right
 * after posting the show task, not after the dialog closes, so the caller moves on while the
 * dialog is still pending. Both show helpers are given a null callback.
 */
package com.mivira.sdk.core.main.common;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mivira.sdk.framework.view.dialog.FadeEnter.FadeEnter;
import com.mivira.sdk.framework.view.dialog.FadeExit.FadeExit;

import org.json.JSONObject;

/**
 * mptguide 弹窗调度器。
 *
 * 将引导配置转换为公告弹窗或消息弹窗展示。
 */
public final class MptGuideHelper {
    private static final String TAG = "MptGuideHelper";

    private MptGuideHelper() {}

    public static void showGuide(final Activity activity, final JSONObject config,
                                  final Handler handler, final Runnable onComplete) {
        // Without a completion callback nothing is shown at all, unlike showGuideAfterLogin, which
        // needs no callback.
        if (onComplete == null) {
            return;
        }
        // Each early exit below still runs onComplete, so the caller does not wait forever.
        if (activity == null || config == null) {
            onComplete.run();
            return;
        }

        final JSONObject guide = config.optJSONObject("qw__ydea");
        if (guide == null || guide.length() == 0) {
            onComplete.run();
            return;
        }

        // A missing key gives 0, which means no guide. Values other than 1 and 2 still post a
        // task, but that task shows nothing.
        final int mode = guide.optInt("u__fadw", 0);
        if (mode == 0) {
            onComplete.run();
            return;
        }

        // The delay is in seconds and defaults to 3. Negative values clamp to 0, which posts right
        // away. For example, 5 becomes postDelayed with 5000 ms.
        final int delay = Math.max(0, guide.optInt("qudb", 3));
        // When no handler is given, one is created on the main looper, so the dialog is always
        // built on the UI thread.
        final Handler targetHandler = handler != null ? handler : new Handler(activity.getMainLooper());
        Runnable showTask = () -> {
            // The activity is checked when the task runs, not when it is scheduled, because it may
            // finish during the delay.
            if (activity.isFinishing()) {
                return;
            }
            try {
                if (mode == 2) {
                    showMessageGuide(activity, guide, null);
                } else if (mode == 1) {
                    showAnnouncement(activity, guide, null);
                }
            } catch (Exception e) {
                Log.e(TAG, "show mptguide", e);
            }
        };
        if (delay > 0) {
            targetHandler.postDelayed(showTask, delay * 1000L);
        } else {
            targetHandler.post(showTask);
        }

        onComplete.run();
    }

    private static void showAnnouncement(Activity activity, JSONObject guide, Runnable onComplete) {
        String title = guide.optString("taa_rbztpi", "");
        String content = guide.optString("jm_niaao", "");
        // i_a defaults to 1, so the dialog is closable unless the config sets some other value.
        boolean cancelable = guide.optInt("i_a", 1) == 1;
        String buttonText = guide.optString("xbfkjzxlz", "");
        // An empty button text keeps the layout's label. An empty URL makes the confirm button do
        // nothing in AnnouncementDialog.
        String buttonUrl = guide.optString("jjni_h_nq", "");

        AnnouncementDialog dialog = new AnnouncementDialog(activity, title, content, cancelable,
                buttonText, buttonUrl, onComplete);
        dialog.showAnim(new FadeEnter())
              .dismissAnim(new FadeExit())
              .dimEnabled(true)
              .show();
    }

    private static void showMessageGuide(Activity activity, JSONObject guide, Runnable onConfirm) {
        String messages = guide.optString("v_i_xmxc", "");
        // An empty message string shows no dialog.
        if (TextUtils.isEmpty(messages)) {
            if (onConfirm != null) {
                onConfirm.run();
            }
            return;
        }

        boolean cancelable = guide.optInt("i_a", 1) == 1;
        String title = guide.optString("taa_rbztpi", "");
        // The confirm lambda only forwards to onConfirm, which both callers pass as null.
        new MessageDialog(activity, title, messages, cancelable, () -> {
            if (onConfirm != null) {
                onConfirm.run();
            }
        }).showAnim(new FadeEnter()).dismissAnim(new FadeExit()).dimEnabled(true).show();
    }

    /**
     * Reads and schedules the same way as showGuide, but has no completion callback, so every
     * early exit simply returns.
     */
    public static void showGuideAfterLogin(final Activity activity, final JSONObject config, final Handler handler) {
        if (activity == null || config == null) {
            return;
        }

        final JSONObject mptguide = config.optJSONObject("qw__ydea");
        if (mptguide == null || mptguide.length() == 0) {
            return;
        }

        final int mode = mptguide.optInt("u__fadw", 0);
        if (mode == 0) {
            return;
        }

        final int delay = Math.max(0, mptguide.optInt("qudb", 3));
        final Handler targetHandler = handler != null ? handler : new Handler(activity.getMainLooper());
        Runnable showTask = () -> {
            if (activity.isFinishing()) {
                return;
            }
            try {
                if (mode == 2) {
                    showMessageGuide(activity, mptguide, null);
                } else if (mode == 1) {
                    showAnnouncement(activity, mptguide, null);
                }
            } catch (Exception e) {
                Log.e(TAG, "show mptguide after login", e);
            }
        };
        if (delay > 0) {
            targetHandler.postDelayed(showTask, delay * 1000L);
        } else {
            targetHandler.post(showTask);
        }
    }
}
