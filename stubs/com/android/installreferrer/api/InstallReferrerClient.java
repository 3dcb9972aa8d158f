package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Stand-in for Play Install Referrer's InstallReferrerClient: it connects when the Play Store
 * (com.android.vending) is installed on the device, else it answers SERVICE_UNAVAILABLE. The
 * referrer is that of an organic install (no click), and the install began at the package's first
 * install time. The listener is called later on the main looper.
 */
public class InstallReferrerClient {

    /** Response codes of the setup. */
    public @interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
    }

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static final String ORGANIC_REFERRER = "utm_source=google-play&utm_medium=organic";

    private final Context context;
    private boolean connected;

    private InstallReferrerClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        // The listener's onInstallReferrerServiceDisconnected is never called here, while the real
        // client calls it when the Play Store service connection drops.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
                return;
            }
            connected = true;
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("Service not connected. Please start a connection before using the service.");
        }
        try {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // The referrer is always the fixed organic one with click time 0 here, while the real
            // client returns what the Play Store recorded for this install.
            return new ReferrerDetails(ORGANIC_REFERRER, 0, firstInstallTime / 1000);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    public void endConnection() {
        connected = false;
    }

    /** Builds the client. */
    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }
}
