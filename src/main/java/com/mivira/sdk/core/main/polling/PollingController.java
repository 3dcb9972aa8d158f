/*
 * Polls a server from one process-wide instance and turns each response into purchase reports, a
 * guide display and a one-time dialog. start or startImmediately gives PollingScheduler a listener
 * whose every tick posts a GameRoleParam request, and the next tick is requested only after that
 * request succeeds or fails. handleResponse parses the JSON, forwards purchase records to
 * Facebook, ReportManager and Firebase, may show the guide, and shows PollingDialog on status 2.
 * The running flag makes repeated start calls, and pause or stop while idle, return without
 * touching the scheduler.
 */
package com.mivira.sdk.core.main.polling;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.GameRoleParam;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.common.MptGuideHelper;
import com.mivira.sdk.core.main.report.ReportManager;
import com.mivira.sdk.core.own.facebook.FacebookManager;
import com.mivira.sdk.core.own.firebase.FirebaseManager;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollingController {
    /**
     * Bound to the main looper and shared by every response; handed to MptGuideHelper when the
     * guide is shown.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PollingScheduler scheduler;
    /**
     * Passed to the scheduler only when start or startImmediately runs, but read again for every
     * GameRoleParam, so setIntervalMillis changes requests at once and the scheduler only on its
     * next start.
     */
    private int intervalMillis = 300;
    /**
     * Never cleared by this class, so PollingDialog is shown at most once for the singleton's
     * lifetime.
     */
    private boolean dialogShown = false;
    private boolean running = false;
    private Activity activity;

    private PollingController() {
        scheduler = new PollingScheduler();
    }

    /**
     * INSTANCE is created when getInstance first loads this holder, and class initialization runs
     * only once.
     */
    private static class SingletonHolder {
        private static final PollingController INSTANCE = new PollingController();
    }

    public static PollingController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void start() {
        if (running) return;
        running = true;
        scheduler.withInterval(intervalMillis)
                .setListener(new PollingScheduler.PollingListener() {
                    @Override
                    public void onTick(PollingScheduler scheduler) {
                        fetchPollData();
                    }
                })
                .start();
    }

    public void startImmediately() {
        if (running) return;
        running = true;
        scheduler.withIntervalNow(intervalMillis)
                .setListener(new PollingScheduler.PollingListener() {
                    @Override
                    public void onTick(PollingScheduler scheduler) {
                        fetchPollData();
                    }
                })
                .start();
    }

    public void pause() {
        if (!running) return;
        running = false;
        scheduler.pause();
    }

    public void stop() {
        if (!running) return;
        running = false;
        scheduler.stop();
    }

    private void fetchPollData() {
        GameRoleParam param = new GameRoleParam(intervalMillis);
        x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse response) {
                handleResponse(response);
                // handleResponse catches its own exceptions, so even a malformed response still
                // leads to the next poll.
                scheduler.scheduleNext();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors reschedule too, so one failed request does not end polling; a cancelled
                // request schedules nothing.
                scheduler.scheduleNext();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void handleResponse(ZdzqResponse response) {
        try {
            JSONObject root = new JSONObject(response.data);
            // Read first with getInt, so a missing or non-numeric status throws, and the outer
            // catch then skips event dispatch, the guide and the dialog alike.
            int status = root.getInt("e_f__cge_j");

            // ── Pdfm 事件分发 ──
            Object pdfmObj = root.opt("pdfm");
            if (pdfmObj instanceof JSONObject) {
                JSONObject pdfm = (JSONObject) pdfmObj;

                // 1. aee → FacebookManager.logPurchase()
                JSONArray aeeArray = pdfm.optJSONArray("aee");
                if (aeeArray != null) {
                    for (int i = 0; i < aeeArray.length(); i++) {
                        JSONObject item = aeeArray.optJSONObject(i);
                        // Non-object entries are skipped; missing fields become empty strings
                        // through optString.
                        if (item == null) continue;
                        String orderId = item.optString("lmi");
                        String price = item.optString("u_fy_kny");
                        String productId = item.optString("jdp_pfk");
                        FacebookManager.getInstance().logPurchase(orderId, price, productId);
                    }
                }

                // 2. pdrisv_l → ReportManager.logPurchasedEvent()
                JSONArray amptArray = pdfm.optJSONArray("pdrisv_l");
                if (amptArray != null) {
                    for (int i = 0; i < amptArray.length(); i++) {
                        JSONObject item = amptArray.optJSONObject(i);
                        if (item == null) continue;
                        String orderId = item.optString("lmi");
                        String price = item.optString("u_fy_kny");
                        String productId = item.optString("jdp_pfk");
                        ReportManager.getInstance().logPurchasedEvent(orderId, price, productId);
                    }
                }

                // 3. bp_dfxn → FirebaseManager.reportPurchase()
                JSONArray fbArray = pdfm.optJSONArray("bp_dfxn");
                if (fbArray != null) {
                    for (int i = 0; i < fbArray.length(); i++) {
                        JSONObject item = fbArray.optJSONObject(i);
                        if (item == null) continue;
                        String orderId = item.optString("lmi");
                        String price = item.optString("u_fy_kny");
                        String productId = item.optString("jdp_pfk");
                        FirebaseManager.getInstance().reportPurchase(orderId, price, productId);
                    }
                }
            }

            // ── 引导（qw__ydea） ──
            try {
                JSONObject mptGuide = root.optJSONObject("qw__ydea");
                if (mptGuide != null && mptGuide.length() > 0
                        && mptGuide.optInt("u__fadw", 0) != 0) {
                    // Prefers the activity from setActivity and falls back to SdkImpl's init
                    // activity; with neither available the guide is skipped.
                    Activity guideActivity = activity;
                    if (guideActivity == null) {
                        guideActivity = SdkImpl.getInitActivity();
                    }
                    if (guideActivity != null) {
                        MptGuideHelper.showGuideAfterLogin(guideActivity, root, mainHandler);
                    }
                }
            } catch (Exception ignored) {
            }

            // Example: two responses with status 2 show the dialog only for the first, since
            // dialogShown is then true.
            if (status == 2 && !dialogShown) {
                dialogShown = true;
                PollingDialog.show(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
