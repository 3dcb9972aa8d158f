/*
 * Bundles the request code, result code and Intent of an activity result together with an
 * Activity, so they can travel as one object. All four values are set once in the constructor and
 * are only read through getters.
 */
package event;

import android.app.Activity;
import android.content.Intent;

/**
 * activity结果
 */
public class ActivityResult {

    private int requestCode;

    private int resultCode;

    private Intent data;

    private Activity activity;

    public ActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        this.activity = activity;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Intent getData() {
        return data;
    }


    public Activity getActivity() {
        return activity;
    }
}
