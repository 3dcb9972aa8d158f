package com.tiktok.open.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the TikTok OpenSDK's ShareApi. share needs a client key, the caller's package and
 * result Activity, and TikTok installed on the device (com.zhiliaoapp.musically or
 * com.ss.android.ugc.trill); otherwise it returns false. It then answers at once the way TikTok
 * returns after posting: it starts the caller's result Activity with the int extra
 * "tiktok_share_error_code" = 0. getShareResponseFromIntent reads that extra and the optional
 * "tiktok_share_sub_error_code" (int) and "tiktok_share_error_msg" (0 = shared, -2 = cancelled).
 */
public class ShareApi {
    private static final String[] TIKTOK_PACKAGES = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};
    private static final String EXTRA_ERROR_CODE = "tiktok_share_error_code";
    private static final String EXTRA_SUB_ERROR_CODE = "tiktok_share_sub_error_code";
    private static final String EXTRA_ERROR_MSG = "tiktok_share_error_msg";

    private final Activity activity;

    public ShareApi(Activity activity) {
        this.activity = activity;
    }

    public boolean share(ShareRequest request) {
        if (isEmpty(request.clientKey) || isEmpty(request.packageName) || isEmpty(request.resultActivityFullPath)
                || !isTikTokInstalled()) {
            return false;
        }
        // This stub reports success at once without opening TikTok or reading the media or format;
        // the TikTok SDK hands the media to TikTok, which answers after the user posts or cancels.
        Intent result = new Intent().setClassName(request.packageName, request.resultActivityFullPath)
                .putExtra(EXTRA_ERROR_CODE, 0);
        activity.startActivity(result);
        return true;
    }

    /** Null unless the Intent carries a share result. */
    public ShareResponse getShareResponseFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
            return null;
        }
        Integer subErrorCode = intent.hasExtra(EXTRA_SUB_ERROR_CODE) ? intent.getIntExtra(EXTRA_SUB_ERROR_CODE, 0) : null;
        return new ShareResponse(intent.getIntExtra(EXTRA_ERROR_CODE, 0), subErrorCode, intent.getStringExtra(EXTRA_ERROR_MSG));
    }

    private boolean isTikTokInstalled() {
        for (String packageName : TIKTOK_PACKAGES) {
            try {
                activity.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
