/*
 * Holds one Activity set in the constructor and hands it back through getActivity.
 */
package event;

import android.app.Activity;

/**
 * 活动包装类
 */

public class ActivityWrapper {
    private Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
