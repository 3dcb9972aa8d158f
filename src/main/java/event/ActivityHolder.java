/*
 * Wraps one Activity, fixed at construction and returned unchanged by getActivity.
 */
package event;

import android.app.Activity;

/**
 * 持有Activity
 */
public class ActivityHolder {

    private Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
